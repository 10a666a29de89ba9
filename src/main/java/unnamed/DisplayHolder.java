package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** The program's Display, the Displayable set on it last and the MenuScreen shown last. */
public class DisplayHolder {

	private static Display display;

	private static Displayable shown;

	/** The alert now up; the screens shown meanwhile wait behind it. */
	private static Alert alert;

	static MenuScreen current;

	/** Dismissing the alert, or its timeout, shows the screen shown last. */
	private static final CommandListener dismiss = new CommandListener() {
		public void commandAction(Command c, Displayable d) {
			alert = null;
			display.setCurrent(shown);
		}
	};

	public static void init(Display d) {
		display = d;
	}

	/** Shows a plain LCDUI screen (an Alert, a TextBox); the current MenuScreen stays. */
	public static void show(Displayable d) {
		// An alert leaves shown unchanged, so dismissing it returns to the screen behind.
		if (d instanceof Alert) {
			alert = (Alert) d;
			// This replaces the alert's default dismiss, so it returns to the screen shown last.
			alert.setCommandListener(dismiss);
			display.setCurrent(d);
			return;
		}
		shown = d;
		// While an alert is up, the screen is only recorded, so the alert stays visible.
		if (alert == null) {
			display.setCurrent(d);
		}
	}

	public static Object get() {
		return shown;
	}

	public static MenuScreen getCurrent() {
		return current;
	}
}
