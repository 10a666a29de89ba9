package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** The program's Display, the Displayable set on it last and the MenuScreen shown last. */
public class DisplayHolder {

	private static Display display;

	private static Displayable shown;

	static MenuScreen current;

	public static void init(Display d) {
		display = d;
	}

	/** Shows a plain LCDUI screen (an Alert, a TextBox); the current MenuScreen stays. */
	public static void show(Displayable d) {
		shown = d;
		display.setCurrent(d);
	}

	public static Object get() {
		return shown;
	}

	public static MenuScreen getCurrent() {
		return current;
	}
}
