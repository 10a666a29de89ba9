/*
 * Drives each settings section from the main menu's row 1 and checks what OK stores. cmd waits
 * before and after each command until the emulator shows what DisplayHolder.get() returns, because
 * commands act on the shown displayable and the next step reads the result. menu opens the section
 * list; section walks it to a row by action number; pick chooses list rows by text; change selects
 * a choice and notifies the form. Most tests follow OK with Settings.revert, so their checks pass
 * only for values that were saved rather than held in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import jimm.Jimm;

/** Jobs 11-20 through the settings screen of the main menu. */
public class SettingsSectionsTest {

	static {
		// Set while the class loads, before any screen reads it; the camera test expects row 1 of
		// the size choice to read "320 x 240", from the second entry.
		System.setProperty("video.snapshot.encodings", "encoding=jpeg&width=160&height=120 encoding=png&width=320&height=240");
	}

	private static void sync() throws Exception {
		Emulator.waitFor(() -> Emulator.current() == DisplayHolder.get());
	}

	private static void cmd(Command c) throws Exception {
		sync();
		Emulator.command(c);
		sync();
	}

	private static void ok() throws Exception {
		cmd(SettingsScreen.okCommand);
	}

	private static ActionMenu menu() throws Exception {
		Emulator.start();
		Settings.save(); // keeps start's server port through reverts
		Jimm.show(Jimm.getMainScreen());
		menuItem(1);
		return (ActionMenu) Jimm.getDisplay();
	}

	private static void menuItem(int index) throws Exception {
		cmd(AppUtil.menuCommand);
		((ActionMenu) Jimm.getDisplay()).setSelectedIndex(index);
		cmd(List.SELECT_COMMAND);
	}

	private static Form open(int section) throws Exception {
		return section(menu(), section);
	}

	private static Form section(ActionMenu m, int section) throws Exception {
		// The current row is tested first, then rows 1, 2 and on are selected until one carries
		// the wanted action; action numbers are not row positions.
		for (int i = 0; m.getSelectedAction() != section; m.setSelectedIndex(++i)) {
		}
		cmd(List.SELECT_COMMAND);
		// Sections shown as lists, such as 8 and 14, give null; their tests use Jimm.getDisplay
		// instead.
		return Emulator.current() instanceof Form ? (Form) Emulator.current() : null;
	}

	/** null: the chooser's folder command. */
	private static void pick(String row) throws Exception {
		sync();
		List l = (List) Emulator.current();
		for (int i = 0; i < l.size(); i++) {
			if (l.getString(i).equals(row)) {
				l.setSelectedIndex(i, true);
			}
		}
		cmd(row == null ? FolderChooser.folderCommand : List.SELECT_COMMAND);
	}

	private static void change(Item item, int index) {
		((ChoiceGroup) item).setSelectedIndex(index, true);
		// setSelectedIndex does not notify listeners, so notifyStateChanged lets the form react as
		// it would to a user's pick.
		item.notifyStateChanged();
	}

	@Test
	public void menuShowsSectionsAndBackReverts() throws Exception {
		List l = (List) menu().screen;
		assertEquals(16, l.size());
		assertEquals("ICQ", l.getString(2));
		String nick = Settings.getString(1);
		Settings.setString(1, "unsaved");
		// Leaving by back restores the unsaved nick in setting 1 to its stored value.
		cmd(AppUtil.backCommand);
		assertEquals(Jimm.getMainScreen(), Jimm.getDisplay());
		assertEquals(nick, Settings.getString(1));
	}

	/** Empty entries are dropped; the chosen empty one gives way to the kept one before it. */
	@Test
	public void accountsAreEditedAddedAndDeleted() throws Exception {
		Form f = open(0);
		((TextField) f.get(0)).setString("");
		for (int i = 0; i < 3; i++) {
			cmd(AppUtil.menuCommand);
			pick(Strings.text(210));
		}
		f = (Form) Emulator.current();
		String[] names = {"200", "", "2001"};
		for (int i = 0; i < 3; i++) {
			// After adding, the form is rebuilt: each entry takes four items, and the added
			// entries' name fields are items 6, 10 and 14.
			TextField name = (TextField) f.get(6 + 4 * i);
			name.setString(names[i]);
			name.notifyStateChanged();
			// Entry i is listed at row i + 1 of the account choice at item 0, and an empty name
			// shows there as "---".
			assertEquals(i == 1 ? "---" : names[i], ((ChoiceGroup) f.get(0)).getString(i + 1));
		}
		((ChoiceGroup) f.get(0)).setSelectedIndex(2, true);
		ok();
		// Only 200 and 2001 are kept; row 2 was chosen but left empty, so the current account
		// becomes 200.
		assertEquals("200\t2001", Settings.getString(0));
		assertEquals("200", AppUtil.current().login);
		open(0);
		cmd(AppUtil.menuCommand);
		// The row titled Strings.shortText(197) opens a list; choosing its row 0 and saving leaves
		// only 200 in setting 0.
		pick(Strings.shortText(197));
		((TextList) Jimm.getDisplay()).setCursor(0);
		cmd(AppUtil.selectCommand);
		ok();
		assertEquals("200", Settings.getString(0));
		// the current account renamed and an empty one added: both are listed, "---" goes
		((TextField) open(0).get(0)).setString("201");
		cmd(AppUtil.menuCommand);
		pick(Strings.text(210));
		cmd(AppUtil.menuCommand);
		pick(Strings.shortText(197));
		((TextList) Jimm.getDisplay()).setCursor(1);
		cmd(AppUtil.selectCommand);
		Emulator.waitFor(() -> ((TextField) ((Form) Emulator.current()).get(0)).getString().equals("201"));
	}

	@Test
	public void formSectionsKeepTheirValues() throws Exception {
		for (int round = 0; round < 2; round++) {
			// Round 0 writes 3 into every gauge, "v" plus the item index into each ANY-constrained
			// text field outside sections 2 and 10, and row 1 into item 2 of section 1; round 1
			// checks those values came back and writes them again.
			for (int s : new int[] {1, 2, 5, 7, 9, 10, 11, 12, 13}) {
				Form f = open(s);
				for (int i = 0; i < f.size(); i++) {
					Item it = f.get(i);
					if (it instanceof Gauge) {
						assertTrue(round == 0 || ((Gauge) it).getValue() == 3);
						((Gauge) it).setValue(3);
					} else if (it instanceof TextField && ((TextField) it).getConstraints() == 0 && s != 2 && s != 10) {
						assertTrue(round == 0 || ((TextField) it).getString().equals("v" + i));
						((TextField) it).setString("v" + i);
					} else if (s == 1 && i == 2) {
						change(it, 1);
					}
				}
				ok();
			}
			// Revert reloads the stored values, so round 1 sees only what OK saved.
			Settings.revert();
		}
		// the time section, OK unchanged, keeps the clock while the device zone is on summer time
		TimeZone zone = TimeZone.getDefault();
		// Picks a zone that is on summer time now: Berlin while it is in daylight time, else
		// Sydney.
		boolean north = TimeZone.getTimeZone("Europe/Berlin").inDaylightTime(new Date());
		TimeZone.setDefault(TimeZone.getTimeZone(north ? "Europe/Berlin" : "Australia/Sydney"));
		long before = TimeUtil.now(false);
		open(11);
		ok();
		long moved = TimeUtil.now(false) - before;
		TimeZone.setDefault(zone);
		// 1800000 ms is half an hour, so a clock moved by a one-hour summer offset fails.
		assertTrue(Math.abs(moved) < 1800000);
	}

	/** An account added in the same visit gets the client section's values; connected, a change is sent. */
	@Test
	public void clientSectionSendsInfoWhileConnected() throws Exception {
		menu();
		// Clearing setting 0 with chosen index 0 leaves one empty account, which the form then
		// fills as 1001 with password alice1.
		Settings.setString(0, "");
		Settings.setInt(86, 0);
		Settings.saveAccounts();
		AppUtil.refreshAccounts();
		Form f = open(0);
		((TextField) f.get(0)).setString("1001");
		((TextField) f.get(1)).setString("alice1");
		ok();
		// OK returns to the settings menu, so the next section is opened from the shown
		// ActionMenu.
		f = section((ActionMenu) Jimm.getDisplay(), 3);
		change(f.get(1), 5);
		ok();
		assertEquals(5, new AccountEntry("1001", "", "").getOption((byte) 3));
		Jimm.show(Jimm.getMainScreen());
		menuItem(0);
		Emulator.waitFor(() -> AppUtil.current().getConnection().isConnected());
		f = open(3);
		change(f.get(0), 0);
		ok();
		assertTrue(new AccountEntry("1001", "", "").getFlag((byte) 1));
		// The server rewrites its accounts file after storing what a client sends; the two
		// client-section choices show up there as 1,5 between tabs.
		Emulator.waitFor(() -> new String(Files.readAllBytes(Emulator.dataFile.toPath())).contains("\t1,5\t"));
	}

	/** Options opened twice in a visit; Hide offline (group 0, row 1) takes offline contacts off the list. */
	@Test
	public void optionsSectionStoresGroupsAndPing() throws Exception {
		Jimm.getMainScreen().addContact(new Contact(AppUtil.current().getConnection(), 7, "Zed"));
		open(4);
		cmd(AppUtil.backCommand);
		Form f = section((ActionMenu) Jimm.getDisplay(), 4);
		change(f.get(0), 1);
		boolean sound = Settings.getBool(175);
		((ChoiceGroup) f.get(f.size() - 2)).setSelectedIndex(0, !sound);
		((TextField) f.get(f.size() - 1)).setString("7");
		ok();
		Settings.revert();
		assertEquals(!sound, Settings.getBool(175));
		// The interval field is in minutes: 7 gives 420000 ms.
		assertEquals(7 * 60000, Connection.pingInterval);
		for (int i = 0; i < Jimm.getMainScreen().size(); i++) {
			assertTrue(Jimm.getMainScreen().getItemText(0, false, i).indexOf("Zed") < 0);
		}
		// a cleared interval keeps the stored one, and the rest of the section is saved
		f = open(4);
		((ChoiceGroup) f.get(f.size() - 2)).setSelectedIndex(0, sound);
		((TextField) f.get(f.size() - 1)).setString("");
		ok();
		Settings.revert();
		assertEquals(sound, Settings.getBool(175));
		assertEquals(7 * 60000, Connection.pingInterval);
	}

	@Test
	public void backgroundFromCatalogueFileAndFolder() throws Exception {
		change(open(6).get(0), 1);
		ok();
		assertEquals("skins/grey.png", Settings.getString(34));
		assertEquals(96, MenuScreen.getBackground().getHeight());
		// Copies blue.png into the emulator's root1 folder so that the file chooser lists it as
		// bg.png.
		Files.write(new File(System.getProperty("user.home"), ".microemulator/filesystem/root1/bg.png").toPath(),
				Files.readAllBytes(new File("src/main/resources/skins/blue.png").toPath()));
		// Opening section 0 and going back returns to the settings menu, so section 6 is opened a
		// second time in this visit.
		open(0);
		cmd(AppUtil.backCommand);
		Form f = section((ActionMenu) Jimm.getDisplay(), 6);
		// Row 1 of item 4 opens a file chooser, and row 1 of item 7 opens a folder chooser that
		// ends with the folder command.
		change(f.get(4), 1);
		pick("root1/");
		pick("bg.png");
		change(f.get(7), 1);
		pick("root1/");
		pick(null);
		ok();
		assertEquals("/root1/bg.png", Settings.getString(34));
		assertEquals("/root1/", Settings.getString(43));
		assertEquals(96, MenuScreen.getBackground().getHeight());
	}

	/** Key '5' (setting 79) bound to own info (12) opens it from the contact list. */
	@Test
	public void hotkeyRunsItsBoundAction() throws Exception {
		open(8);
		((TextList) Jimm.getDisplay()).setSelectedIndex(79);
		// The first select opens the choices for row 79; the second binds row 12 to it.
		cmd(AppUtil.selectCommand);
		((TextList) Jimm.getDisplay()).setSelectedIndex(12);
		cmd(AppUtil.selectCommand);
		ok();
		Settings.revert();
		assertEquals(12, Settings.getInt(79));
		cmd(AppUtil.backCommand);
		Emulator.key('5');
		// not connected: the "Not connected" alert stands over own info
		Emulator.waitFor(() -> Jimm.getDisplay() instanceof ProfileData
				&& (Emulator.current() instanceof Alert || Emulator.current() == Jimm.getDisplay().screen));
		if (Emulator.current() instanceof Alert) {
			Emulator.command(Alert.DISMISS_COMMAND);
		}
	}

	@Test
	public void colorEditorCopiesPastesAppliesAndBackDiscards() throws Exception {
		open(14);
		TextList colors = (TextList) Jimm.getDisplay();
		colors.setSelectedIndex(2);
		sync();
		Emulator.key(((Canvas) Emulator.current()).getKeyCode(Canvas.FIRE));
		Emulator.waitFor(() -> Jimm.getDisplay() instanceof ColorEditor);
		// Row 2's gauges get 0x12, 0x34 and 0x56, which together make 0x123456.
		for (int i = 0; i < 3; i++) {
			((Gauge) ((Form) Jimm.getDisplay().screen).get(i)).setValue(0x12 + 0x22 * i);
		}
		// The editor's first command is sent; going by the assertions, the menu rows used after it
		// are 1 to copy, 2 to paste and 0 to apply.
		cmd((Command) Jimm.getDisplay().commands.elementAt(0));
		menuItem(1);
		colors.setSelectedIndex(3);
		menuItem(2);
		menuItem(0);
		assertTrue(Settings.colors[2] == 0x123456 && Settings.colors[3] == 0x123456);
		// reopened, the list starts from the applied colours; a paste before any copy stores white
		open(14);
		menuItem(2);
		menuItem(0);
		Settings.revert();
		// Row 0 was pasted before any copy in this visit, so it holds white, 0xffffff.
		assertTrue(Settings.colors[0] == 0xffffff && Settings.colors[2] == 0x123456);
		open(14);
		((TextList) Jimm.getDisplay()).setSelectedIndex(2);
		menuItem(2);
		cmd(AppUtil.backCommand);
		assertEquals(0x123456, Settings.colors[2]);
	}

	@Test
	public void cameraSectionListsEncodingsAndSizes() throws Exception {
		Form f = open(15);
		assertEquals("320 x 240", ((ChoiceGroup) f.get(1)).getString(1));
		change(f.get(0), 1);
		change(f.get(1), 1);
		ok();
		Settings.revert();
		assertTrue(Settings.getInt(111) == 1 && Settings.getInt(110) == 1);
	}

	private static void file(int item, String row) throws Exception {
		// Each file item's label names a form command; running it opens a chooser, in which root1/
		// and then the given row, or the folder command for null, are picked.
		String label = open(17).get(item).getLabel();
		for (Object c : Jimm.getDisplay().commands) {
			if (((Command) c).getLabel().equals(label)) {
				cmd((Command) c);
			}
		}
		pick("root1/");
		pick(row);
		Emulator.waitFor(() -> Jimm.getDisplay() instanceof ActionMenu);
		sync();
	}

	@Test
	public void filesExportAndImportOptionsAndColors() throws Exception {
		open(17);
		cmd(AppUtil.backCommand);
		assertTrue(section((ActionMenu) Jimm.getDisplay(), 17).size() == 4);
		int count = Settings.getInt(116);
		int color = Settings.colors[1];
		accounts("1001\t1002", 1);
		// Items 2 and 3 run with the folder command while the first account list and values are in
		// place; items 0 and 1 later read options.opt and color_scheme.txt from the same folder.
		file(2, null);
		file(3, null);
		accounts("1001", 0);
		Settings.setInt(116, count + 1);
		Settings.colors[1] = color + 1;
		Settings.save();
		file(0, "options.opt");
		file(1, "color_scheme.txt");
		// After revert, the values from before the changes are back, and the current login 1002,
		// chosen index 1, shows that the account list was restored too.
		Settings.revert();
		assertEquals(count, Settings.getInt(116));
		assertEquals(color, Settings.colors[1]);
		assertEquals("1002", AppUtil.current().login);
	}

	private static void accounts(String ids, int chosen) {
		Settings.setString(0, ids);
		Settings.setInt(86, chosen);
		Settings.saveAccounts();
		AppUtil.refreshAccounts();
	}
}
