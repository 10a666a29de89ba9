/*
 * Starts the program: the first startApp wires the Display into DisplayHolder, loads settings,
 * resources and accounts, builds the Roster main screen and shows it; destroyApp clears that
 * screen. show hands a MenuScreen to its own show and anything else, cast to Displayable, to
 * DisplayHolder.
 */
package jimm;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AppUtil;
import unnamed.DisplayHolder;
import unnamed.MenuScreen;
import unnamed.Resources;
import unnamed.Roster;
import unnamed.Settings;

public class Jimm extends MIDlet {

	public static Jimm instance;

	private static Roster mainScreen;

	protected void startApp() {
		// Set once setup has run, so a resume after pauseApp changes nothing.
		if (mainScreen != null) {
			return;
		}
		instance = this;
		DisplayHolder.init(Display.getDisplay(this));
		// revert() reads the stored settings, as it does after an unsaved edit.
		Settings.revert();
		Resources.reload();
		// Needs the settings read first, since it builds the accounts from them.
		AppUtil.refreshAccounts();
		mainScreen = new Roster();
		Jimm.show(mainScreen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		mainScreen = null;
	}

	public static void show(Object screen) {
		if (screen instanceof MenuScreen) {
			((MenuScreen) screen).show();
		} else {
			DisplayHolder.show((Displayable) screen);
		}
	}

	public static MenuScreen getDisplay() {
		return DisplayHolder.getCurrent();
	}

	public static Roster getMainScreen() {
		return mainScreen;
	}

	public static boolean hasSoftKeyFlag() {
		return false;
	}

	public static boolean isExtended() {
		return false;
	}

	public static boolean isLite() {
		return false;
	}
}
