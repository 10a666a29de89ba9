package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Edits one colour with a gauge per component. OK hands the colour to the PathListener of the
 * screen marked active (AppUtil.markActive, the colour list); back changes nothing.
 */
public class ColorEditor extends MenuScreen {

	private final Command okCommand = new Command(Strings.text(470), Command.OK, 1);

	private final Gauge[] gauges = new Gauge[3];

	/**
	 * The owner is taken at construction, so markActive must come before the editor is made.
	 */
	private final MenuScreen owner = AppUtil.active;

	public ColorEditor(int color) {
		Form form = new Form(Strings.text(471));
		for (int i = 0; i < 3; i++) {
			// Gauge i takes byte 16 - 8i, high byte first. For example, 0x3060a0 gives 0x30, 0x60
			// and 0xa0.
			gauges[i] = new Gauge(Strings.text(467 + i), true, 255, (color >> (16 - 8 * i)) & 0xff);
			form.append(gauges[i]);
		}
		setScreen(form);
		addCommand(okCommand, 1);
		addCommand(AppUtil.backCommand, 2);
	}

	void onCommand(Command c) {
		if (c == okCommand) {
			int color = 0;
			for (int i = 0; i < 3; i++) {
				// The value is rebuilt high byte first: 0x30, 0x60, 0xa0 give 0x3060a0.
				color = color << 8 | gauges[i].getValue();
			}
			((PathListener) ((TextList) owner).listener).onColorPicked(color);
		} else {
			back();
		}
	}
}
