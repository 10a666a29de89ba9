package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * The own info: the account's profile as the server keeps it, with commands to edit it and to
 * change the password.
 */
public class ProfileData extends OwnerScreen {

	private static final Command editCommand = new Command(Strings.get(376), Command.SCREEN, 1);

	private static final Command passwordCommand = new Command(Strings.get(388), Command.SCREEN, 2);

	public ProfileData(Connection connection) {
		super(connection, connection.getLocalUin());
		addCommand(editCommand, 1);
		addCommand(passwordCommand, 1);
		// the editor starts from an empty profile until the server's reply gives the stored one
		if (ProfileEditor.profileFields == null) {
			// Filled with empty strings rather than nulls, so setString and the length checks in
			// commandAction can read them.
			ProfileEditor.profileFields = new String[43];
			for (int i = 0; i < 43; i++) {
				ProfileEditor.profileFields[i] = "";
			}
		}
	}

	/** Also gives the editor a copy of the fields, which it saves with its own changes. */
	public void setInfo(String[] fields) {
		super.setInfo(fields);
		String[] copy = new String[43];
		// Only the first 43 fields are copied, so fields must hold at least 43. Later changes to
		// the caller's array do not reach the editor.
		System.arraycopy(fields, 0, copy, 0, 43);
		ProfileEditor.profileFields = copy;
	}

	/** Opens the editor; the profile editor starts from the stored fields. */
	public void commandAction(Command c, Displayable d) {
		if (c == editCommand || c == passwordCommand) {
			ProfileEditor e = new ProfileEditor(c == passwordCommand, this, connection);
			String[] f = ProfileEditor.profileFields;
			if (c == editCommand && f != null) {
				TextField[] text = {e.nickField, e.emailField, e.homeField, e.cityField, e.phoneField, e.aboutField,
						e.firstNameField, e.lastNameField};
				// Slot i is read into text[i], so the two arrays must stay in step.
				int[] slots = {1, 3, 4, 12, 13, 22, 37, 38};
				for (int i = 0; i < slots.length; i++) {
					text[i].setString(f[slots[i]]);
				}
				if (f[11] != null && f[11].length() > 0) {
					// The stored gender is the choice index itself: 0 for "---", then 1 and 2 as
					// in OwnerScreen.
					e.genderChoice.setSelectedIndex(Integer.parseInt(f[11]), true);
				}
				SelectChoice[] choices = {e.dayChoice, e.monthChoice, e.yearChoice, e.countryChoice};
				TextField[] values = {e.dayValueField, e.monthValueField, e.yearValueField, e.countryValueField};
				for (int i = 0; i < 4; i++) {
					if (f[39 + i] != null && f[39 + i].length() >= 2) {
						// Option n sits at index n + 1 of each choice. The text after the
						// two-character prefix goes to the matching value field.
						choices[i].setSelectedIndex(ProfileEditor.parseAge(f[39 + i]) + 1, true);
						values[i].setString(f[39 + i].substring(2));
					}
				}
			}
			// The password command opens the editor without filling any field.
			Jimm.show(e.form);
		} else {
			super.commandAction(c, d);
		}
	}
}
