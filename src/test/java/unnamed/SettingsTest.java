/*
 * Checks the settings store through a SettingsScreen built directly: open shows its section menu,
 * selects the row carrying the wanted action and waits for the section's form. One test follows
 * the zone and clock values through OK, back and a MIDlet restart; the other follows the account
 * form into the id, password and nick lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

import jimm.Jimm;

public class SettingsTest {

	private static SettingsScreen open(int section) throws Exception {
		Emulator.start();
		SettingsScreen screen = new SettingsScreen(AppUtil.current().getConnection());
		screen.loadSettings();
		ActionMenu menu = (ActionMenu) Jimm.getDisplay();
		Emulator.waitFor(() -> Emulator.current() == menu.screen);
		// The current row is tested first, then rows 0, 1 and on are selected in turn.
		for (int i = 0; menu.getSelectedAction() != section; i++) {
			menu.setSelectedIndex(i);
		}
		Emulator.command(List.SELECT_COMMAND);
		Emulator.waitFor(() -> Emulator.current() instanceof Form);
		return screen;
	}

	/** Section 11 stores zone and clock; the local time and the chat header follow them. */
	@Test
	public void zoneSettingsSurviveSaveRevertAndRestart() throws Exception {
		open(11);
		Form form = (Form) Emulator.current();
		((ChoiceGroup) form.get(0)).setSelectedIndex(15, true);
		// Clock rows are hours, set five ahead: at 21 o'clock the row is (21 + 5) % 24 = 2.
		int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 5) % 24;
		((ChoiceGroup) form.get(1)).setSelectedIndex(hour, true);
		Emulator.command(SettingsScreen.okCommand);
		// Zone row 15 is stored as 3 in setting 87.
		assertEquals(3, Settings.getInt(87));
		assertEquals(hour, TimeUtil.toFields(TimeUtil.now(false))[2]);
		long ten = 10 * 3600000L;
		assertEquals("13:00", TimeUtil.format(true, false, ten));
		// Ten hours after the epoch, 36000000 ms, shows as 13:00 under that zone, three hours
		// later.
		assertEquals("01.01.1970 13:00:00", TimeUtil.format(false, true, ten));
		ChatScreen chat = new ChatScreen(null, new Contact(AppUtil.current().getConnection(), 7, "Bob"));
		chat.addEntry("Bob", "hi", "", ten, true, false, null, 0L);
		assertTrue(chat.getItemText(0, false, 0), chat.getItemText(0, false, 0).indexOf("(13:00)") >= 0);

		// Unsaved values go when settings are left and when the MIDlet restarts.
		Settings.setInt(87, -5);
		Emulator.waitFor(() -> Emulator.current() == Jimm.getDisplay().screen);
		Emulator.command(AppUtil.backCommand);
		assertEquals(3, Settings.getInt(87));
		Settings.setInt(87, 7);
		// The MIDlet's own stop and start (the emulator's context stays).
		Jimm midlet = (Jimm) MIDletBridge.getCurrentMIDlet();
		// destroyApp and startApp are protected in MIDlet, hence the reflection; after the restart
		// the unsaved 7 is gone and 3 comes back from the store.
		lifecycle("destroyApp", boolean.class).invoke(midlet, true);
		lifecycle("startApp").invoke(midlet);
		Emulator.waitFor(() -> Jimm.getMainScreen() != null && Jimm.getDisplay() == Jimm.getMainScreen());
		assertEquals(3, Settings.getInt(87));
		assertEquals(hour, TimeUtil.toFields(TimeUtil.now(false))[2]);
	}

	/** The account form writes strings 0, 228, 28; the lists follow them, one empty account at least. */
	@Test
	public void accountListsFollowTheAccountSection() throws Exception {
		open(0);
		Form form = (Form) Emulator.current();
		// The last three fields are the login, password and nick of an empty entry.
		int first = form.size() - 3;
		((TextField) form.get(first)).setString("123");
		((TextField) form.get(first + 1)).setString("secret1234");
		((TextField) form.get(first + 2)).setString("Ann");
		Emulator.command(SettingsScreen.okCommand);
		assertEquals("123", Settings.accountIds.lastElement());
		// The password keeps only its first eight characters: secret1234 becomes secret12.
		assertEquals("secret12", Settings.accountPasswords.lastElement());
		assertEquals("Ann", Settings.accountNicks.lastElement());
		Settings.setString(0, "1\t2");
		Settings.setString(228, "");
		Settings.setString(28, "");
		Settings.saveAccounts();
		// With empty password and nick strings, both lists still get one entry per id.
		assertEquals(2, Settings.accountPasswords.size());
		assertEquals(2, Settings.accountNicks.size());
		Settings.setString(0, "");
		Settings.saveAccounts();
		// An empty id string leaves one empty account.
		assertEquals(1, Settings.accountIds.size());
		assertEquals("", Settings.accountIds.elementAt(0));
	}

	private static Method lifecycle(String name, Class<?>... types) throws Exception {
		Method m = Jimm.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m;
	}
}
