package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A user's info: the profile fields that the server returns for the uin, one labelled line each.
 */
public class OwnerScreen extends FormBase implements CommandListener {

	/** Profile slots shown, in the editor's order, and their labels. */
	private static final int[] SLOTS = {1, 37, 38, 11, 3, 13, 12, 22, 4, 39, 40, 41, 42};

	/**
	 * These label the first nine SLOTS by position. Slots 39 to 42 take their label from their
	 * option instead.
	 */
	private static final int[] LABELS = {377, 373, 374, 384, 389, 386, 383, 378, 380};

	Connection connection;

	public OwnerScreen(Connection connection, String uin) {
		super(uin);
		this.connection = connection;
		addCommand(AppUtil.backCommand, 2);
		setCommandHandler(this);
	}

	/**
	 * Shows the fields that have a value. Gender (11) is an index into "---", 54, 53; slots 39 to 42
	 * are an option prefix (read as by ProfileEditor.parseAge) followed by the text.
	 */
	public void setInfo(String[] fields) {
		removeAllItems();
		for (int i = 0; i < SLOTS.length; i++) {
			// fields must hold at least 43 entries, since the highest slot read is 42.
			String value = fields[SLOTS[i]];
			if (value == null || value.length() == 0) {
				continue;
			}
			String label;
			if (i >= LABELS.length) {
				// A value shorter than two characters has no prefix and gets the plain label 387.
				int option = value.length() < 2 ? -1 : ProfileEditor.parseAge(value);
				label = option < 0 ? Strings.get(387) : getOptionName(option);
				// Drops the two-character prefix. A shorter value becomes empty and is then
				// skipped.
				value = value.substring(Math.min(2, value.length()));
			} else if (SLOTS[i] == 11) {
				label = Strings.get(384);
				// Any other value, "0" included, becomes empty and is not shown.
				value = value.equals("1") ? Strings.get(54) : value.equals("2") ? Strings.get(53) : "";
			} else {
				label = Strings.get(LABELS[i]);
			}
			if (value.length() > 0) {
				appendLabel(label, value);
			}
		}
	}

	/** The name of option i (0-50) of the profile choices: label 387 numbered from 1. */
	public String getOptionName(int i) {
		return Strings.get(387) + " " + (i + 1);
	}

	public void commandAction(Command c, Displayable d) {
		back();
	}
}
