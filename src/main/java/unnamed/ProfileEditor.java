/*
 * Edits the user's own profile or changes the password in one ScreenForm; the constructor flag
 * decides which fields are shown and which submit command is offered. Saving copies the form
 * values into the shared static profileFields array by fixed index, sends a ProfilePacket and then
 * posts event 385. Changing the password first builds a byte request, then validates the three
 * fields, sends the request and stores the new password in the session handler. parseAge is a
 * standalone helper that reads a number from the first two characters of a string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

public final class ProfileEditor implements CommandListener {
	ScreenForm form;

	private Connection session;

	TextField 			nickField = new TextField(Strings
			.get(377), null, 20, TextField.ANY);

	TextField					firstNameField = new TextField(Strings
			.get(373), null, 20, TextField.ANY);

	TextField 				lastNameField  = new TextField(Strings
			.get(374),  null, 20, TextField.ANY);

	TextField					emailField     = new TextField(Strings
			.get(389),      null, 50, TextField.EMAILADDR);

	TextField					phoneField     = new TextField(Strings
			.get(386),      null, 15, TextField.ANY);

	TextField					cityField      = new TextField(Strings
			.get(383),       null, 70, TextField.ANY);

	TextField					aboutField     = new TextField(Strings
			.get(378),      null, 1024, TextField.ANY);

	TextField					homeField	   = new TextField(Strings
			.get(380),  null, 50, TextField.ANY);

	SelectChoice 		dayChoice;
	SelectChoice 		monthChoice;
	SelectChoice 		yearChoice;
	SelectChoice 		countryChoice;

	TextField dayValueField     = new TextField(null, null, 60, TextField.ANY);
	TextField monthValueField   = new TextField(null, null, 60, TextField.ANY);
	TextField yearValueField    = new TextField(null, null, 60, TextField.ANY);
	TextField  countryValueField = new TextField(null, null, 60, TextField.ANY);
	SelectChoice 		genderChoice  = new SelectChoice(Strings.get(384), ChoiceGroup.EXCLUSIVE);
	TextField						passwordField		  = new TextField(Strings.get(381), null, 16, TextField.PASSWORD);
	TextField						newPasswordField	= new TextField(Strings.get(382), null, 8, TextField.PASSWORD);
	TextField 		repeatPasswordField	= new TextField(Strings.get(390), null, 8, TextField.PASSWORD);
	private Command				backCommand  = AppUtil.backCommand;
	private Command				saveCommand   = new Command(Strings.get(331), Command.ITEM, 1);
	private Command				changePasswordCommand  		 = new Command(Strings.get(379), Command.ITEM, 1);
	private OwnerScreen parentScreen;

	/**
	 * Shared across editors and filled only by save; it must already hold at least 43 slots before
	 * save is pressed.
	 */
	static String[] profileFields;

	ProfileEditor(boolean changePassword, OwnerScreen parent, Connection session) {
		this.session = session;
		this.form = new ScreenForm(changePassword ? Strings.get(388) : Strings.get(376),
				changePassword ? changePasswordCommand : saveCommand,
				backCommand);
		this.parentScreen = parent;
		if (changePassword) {
			this.form.append(passwordField);
			this.form.append(newPasswordField);
			this.form.append(repeatPasswordField);
		} else {
			// The options are "---" followed by 51 names read from the parent, so index 0 means no
			// choice; the parent must be a ProfileData or the cast throws.
			StringBuffer optionList = new StringBuffer("---");
			// In profile mode this replaces the gender choice built by the field initializer.
			this.genderChoice = SettingsScreen.newChoice(
					Strings.get(384), "---|54|53");
			int i = 0;
			while (i < 51) {
				optionList.append('|').append(((ProfileData) parent).getOptionName(i));
				++i;
			}
			final String options = optionList.toString();
			String label = Strings.get(387);
			this.dayChoice = SettingsScreen.newChoice(label, options);
			this.monthChoice = SettingsScreen.newChoice(label, options);
			this.yearChoice = SettingsScreen.newChoice(label, options);
			this.countryChoice = SettingsScreen
					.newChoice(label, options);
			this.form.append(this.nickField);
			this.form.append(this.firstNameField);
			this.form.append(this.lastNameField);
			this.form.append(this.genderChoice);
			this.form.append(this.emailField);
			this.form.append(this.phoneField);
			this.form.append(this.cityField);
			this.form.append(this.aboutField);
			this.form.append(this.homeField);
			this.form.append(this.dayChoice);
			this.form.append(this.dayValueField);
			this.form.append(this.monthChoice);
			this.form.append(this.monthValueField);
			this.form.append(this.yearChoice);
			this.form.append(this.yearValueField);
			this.form.append(this.countryChoice);
			this.form.append(this.countryValueField);
		}
		this.form.setCommandHandler(this);
	}

	public final void commandAction(final Command command, Displayable screen) {
		if (command == this.backCommand) {
			Jimm.show(this.parentScreen);
		} else if (command == this.saveCommand) {
			ProfileEditor.profileFields[1] = TextCodec.encode(this.nickField
					.getString());
			ProfileEditor.profileFields[3] = TextCodec.encode(this.emailField
					.getString());
			ProfileEditor.profileFields[13] = TextCodec.encode(this.phoneField
					.getString());
			ProfileEditor.profileFields[37] = TextCodec
					.encode(this.firstNameField.getString());
			ProfileEditor.profileFields[38] = TextCodec
					.encode(this.lastNameField.getString());
			ProfileEditor.profileFields[12] = TextCodec.encode(this.cityField
					.getString());
			ProfileEditor.profileFields[22] = TextCodec.encode(this.aboutField
					.getString());
			ProfileEditor.profileFields[4] = TextCodec.encode(this.homeField
					.getString());
			// Gender is stored as its selected index. Day, month, year and country each combine a
			// prefix derived from their choice index with the free text typed beneath it.
			ProfileEditor.profileFields[11] = StringUtil.formatInt(this.genderChoice.getSelectedIndex());
			ProfileEditor.profileFields[39] = StringUtil.prefixFor(this.dayChoice.getSelectedIndex())
					+ this.dayValueField.getString();
			ProfileEditor.profileFields[40] = StringUtil.prefixFor(this.monthChoice.getSelectedIndex())
					+ this.monthValueField.getString();
			ProfileEditor.profileFields[41] = StringUtil.prefixFor(this.yearChoice.getSelectedIndex())
					+ this.yearValueField.getString();
			ProfileEditor.profileFields[42] = StringUtil.prefixFor(this.countryChoice.getSelectedIndex())
					+ this.countryValueField.getString();
			final ByteArrayOutputStream update = new ByteArrayOutputStream();
			StringUtil.writeTag(update, 3130, false);
			StringUtil.writeField(320, update, ProfileEditor.profileFields[37], false);
			// The form is closed before sending, so it closes even when the send fails.
			Jimm.getDisplay().back();
			final ProfilePacket profile = new ProfilePacket(
					ProfileEditor.profileFields);
			// Non-fatal send errors are reported and the event is still posted; only a fatal error
			// skips it.
			try {
				this.session.send(profile);
			} catch (ProtocolException e) {
				ProtocolException.report(e);
				if (e.fatal) {
					return;
				}
			}
			this.session.getHandler().post(
					385, profile);
		}
		if (command == this.changePasswordCommand) {
			String password = passwordField.getString();

			String newPassword = newPasswordField.getString();

			String repeatedNewPassword = repeatPasswordField.getString();

			int len = newPassword.length();

			byte[] passwordBytes = StringUtil.toBytes(newPassword);

			// The layout is a short at offset 0, a length header at offset 2, the new password
			// bytes from offset 4, and a trailing 0 byte. For "abc" this gives 4 + 3 + 1 = 8
			// bytes.
			byte[] request = new byte[4 + len + 1];
			StringUtil.writeShort(request, 0, 11780);
			StringUtil.writeHeader(request, 2, len, false);
			System.arraycopy(passwordBytes, 0, request, 4, passwordBytes.length);            
				StringUtil.writeByte(request, 4+len, 0);
			// An empty new password, a mismatched repeat or a wrong current password shows a
			// 15-second error alert and keeps the form open; the request built above is then
			// dropped.
			if (len == 0 || !newPassword.equals(repeatedNewPassword)
					|| !password.equals(session.getPassword())) {
				Alert alert = new Alert("", Strings
						.get(375),
						null, AlertType.ERROR);
				alert.setTimeout(15000);
				Jimm.show(alert);
				return;

			}
			final RequestPacket packet = new RequestPacket(
					0,
					session.getSessionId(),
					new byte[0],
					request);
			try {
				session.send(packet);

			} catch (ProtocolException e) {
				ProtocolException.report(e);
				if (e.fatal) {
					return;
				}
			}
			// The handler gets the new password after the send, including after a reported
			// non-fatal error.
			session.getHandler().setPassword(newPassword);
			Jimm.show(parentScreen);
		}
	}

	/**
	 * Returns -1 for null, empty or "60"-prefixed input. A leading '0' yields the second digit;
	 * otherwise the first two digits are used, so "07…" gives 7 and "25…" gives 25. One-character
	 * input throws, because substring reads past its end, and non-digits throw
	 * NumberFormatException.
	 */
	public static int parseAge(String value) {
		if (value == null) {
			return -1 ;
		}
		if (value.length() == 0) {
			return -1 ;
		}
		if (value.charAt(0) == '0') {
			return Integer.parseInt(value.substring(1, 2));
		}
		if (value.substring(0, 2).equals("60")) {
			return -1 ;
		}
		return Integer.parseInt(value.substring(0, 2));
	}
}
