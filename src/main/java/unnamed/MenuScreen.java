package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import jimm.Jimm;

/**
 * Base of every screen. A screen wraps one LCDUI Displayable (given by its subclass through
 * setScreen), remembers the screen it was opened from (its back screen) and passes its commands to
 * the command handler.
 */
public abstract class MenuScreen {

	static Image background;

	Displayable screen;

	MenuScreen backScreen;

	CommandListener handler;

	ChatItem bottomIcon;

	final Vector commands = new Vector();

	/** Makes d the Displayable of this screen; its commands come to onCommand. */
	protected final void setScreen(Displayable d) {
		screen = d;
		// Each screen installs its own listener, so subclasses override onCommand rather than set
		// an LCDUI listener.
		d.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable s) {
				onCommand(c);
			}
		});
	}

	void onCommand(Command c) {
		// A command is dropped when no handler is set.
		if (handler != null) {
			handler.commandAction(c, screen);
		}
	}

	/** The screen shown before this one becomes its back screen, unless it has one already. */
	public void show() {
		MenuScreen top = DisplayHolder.current;
		// Keeps the first back screen, so showing the screen again does not change where back
		// goes. The top != this check stops a screen from becoming its own back screen.
		if (backScreen == null && top != this) {
			backScreen = top;
		}
		DisplayHolder.current = this;
		DisplayHolder.show(screen);
	}

	public void back() {
		if (backScreen != null) {
			backScreen.show();
		}
	}

	void repaint() {
	}

	/** Black or white, whichever stands out against the colour. */
	public static int contrastColor(int color) {
		int r = (color >> 16) & 0xff;
		int g = (color >> 8) & 0xff;
		int b = color & 0xff;
		// Weights 0.299/0.587/0.114 are scaled by 1000, and 128000 is mid-grey. Pure red scores
		// 76245, so it gets white; white scores 255000, so it gets black.
		return r * 299 + g * 587 + b * 114 > 128000 ? 0 : 0xffffff;
	}

	/** The image drawn behind lists; a blank 1x1 image when there is none. */
	public static Image getBackground() {
		// With no background, a new image is made on each call.
		return background != null ? background : Image.createImage(1, 1);
	}

	/** null removes the background. */
	public static void setBackground(Image image) {
		background = image;
	}

	/** Repaints the screen now shown; the others paint with the new values when shown. */
	public static void repaintAll() {
		if (DisplayHolder.current != null) {
			DisplayHolder.current.repaint();
		}
	}

	/** The size of the main screen, e.g. "176x208". */
	public static String screenInfo() {
		Displayable d = Jimm.getMainScreen().screen;
		return d.getWidth() + "x" + d.getHeight();
	}

	public void setBottomText(ChatItem icon) {
		bottomIcon = icon;
		repaint();
	}

	public void setCommandHandler(CommandListener listener) {
		handler = listener;
	}

	/** slot: 1 the left soft key, 2 the right; LCDUI places commands by their type, so it is a hint only. */
	public void addCommand(Command c, int slot) {
		screen.addCommand(c);
		// commands mirrors the screen's commands, so ScreenForm.clearCommands can remove them all.
		commands.addElement(c);
	}

	/** The number of text rows that fit on the screen. */
	public int getRowCount() {
		// Integer division drops a partial row: 208 px with a 13 px font gives 16 rows.
		return screen.getHeight() / Font.getDefaultFont().getHeight();
	}

	/** The uin of the contact of the current chat (ScreenRegistry.current), or null; both directions give it. */
	public String promptText(boolean next) {
		// next is not used.
		return ScreenRegistry.current == null ? null : Integer.toString(ScreenRegistry.current.getContact().id);
	}

	/** Whether c is the contact of the current chat (ScreenRegistry.current). */
	public boolean isCurrentContact(Contact c) {
		return ScreenRegistry.current != null && ScreenRegistry.current.getContact() == c;
	}
}
