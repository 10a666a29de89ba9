/*
 * Drives the emulated app through chats, own info and profile editing, password changes and
 * parsing ages from choice prefixes. The @BeforeClass start saves two accounts and connects them,
 * connects a third account made directly, and waits for the roster. It then fixes the four shared
 * contacts that every test reads. The tests share these static connections and contacts. They also
 * share the roster, the settings and the stores, so a test can find state left by another and
 * checks changes relative to counts it reads first. The helpers wait for screens to come up before
 * pressing keys or commands, because the app switches displays asynchronously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.command;
import static unnamed.Emulator.current;
import static unnamed.Emulator.key;
import static unnamed.Emulator.waitFor;
import static unnamed.ProfileEditor.parseAge;
import static unnamed.Strings.get;

import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import jimm.Jimm;

/** Jobs 3 to 10: chats, own info and profile, password change. */
public class ChatTest {

	/**
	 * Carol's account is not in the saved account strings; it gets its connection from a new
	 * AccountEntry.
	 */
	static Connection alice, bob, carol;

	static Roster roster;

	/** Bob's Alice, Alice's Bob, Alice's Carol, Bob's Carol (who does not list Bob). */
	static Contact a, b, c, d;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		// Strings 0 and 228 hold the ids and passwords, tab-separated; saveAccounts splits them
		// into Settings' account vectors and saves the record.
		Settings.setString(0, "1001\t1002");
		Settings.setString(228, "alice1\tbob2");
		Settings.saveAccounts();
		AppUtil.refreshAccounts();
		(alice = AppUtil.find("1001").getConnection()).connect();
		(bob = AppUtil.find("1002").getConnection()).connect();
		(carol = new AccountEntry("1003", "carol3", "Carol").getConnection()).connect();
		roster = Jimm.getMainScreen();
		// Five contacts: Bob's Alice, Bob's Carol, Alice's Bob, Alice's Carol and Carol's Alice.
		waitFor(() -> roster.contacts.size() == 5);
		a = find(bob, "Alice");
		b = find(alice, "Bob");
		c = find(alice, "Carol");
		d = find(bob, "Carol");
	}

	/**
	 * The first roster contact of that session with that display name, or null.
	 */
	static Contact find(Connection session, String name) {
		for (Object o : roster.contacts) {
			if (((Contact) o).session == session && ((Contact) o).name.equals(name)) {
				return (Contact) o;
			}
		}
		return null;
	}

	/**
	 * Selects the contact's roster row, presses key -5 and waits until the contact has a chat and
	 * that chat is displayed.
	 */
	static ChatScreen open(Contact c) throws Exception {
		Jimm.show(roster);
		// not between a redraw's reading and restoring of the selection
		synchronized (roster) {
			roster.setSelectedIndex(roster.contacts.indexOf(c));
		}
		key(-5);
		waitFor(() -> c.chat != null);
		shown(c.chat);
		return c.chat;
	}

	static void shown(MenuScreen s) throws Exception {
		// Both must hold: the MenuScreen Jimm reports and the emulator's current displayable.
		waitFor(() -> Jimm.getDisplay() == s && current() == s.screen);
	}

	static String last(Contact c) {
		// On a chat with no entries, size() - 1 is -1.
		TextList l = c.chat;
		return l == null ? "" : l.getItemText(0, false, l.size() - 1);
	}

	static int count(Contact c) {
		return c.chat == null ? 0 : c.chat.getMessages().size();
	}

	static String row(Contact c) {
		return roster.getItemText(0, false, roster.contacts.indexOf(c));
	}

	static int records(Contact c) throws Exception {
		// Opening with create true means a contact without a store counts 0 instead of failing.
		RecordStore r = RecordStore.openRecordStore(IncomingMessage.storeName(c), true);
		int n = r.getNumRecords();
		r.closeRecordStore();
		return n;
	}

	static String info() {
		FormBase f = (FormBase) Jimm.getDisplay();
		String s = "";
		for (int i = 0; i < f.form.size(); i++) {
			s += ((StringItem) f.form.get(i)).getText() + "\n";
		}
		return s;
	}

	/** Back from the screen now shown, once it is up. */
	static void back() throws Exception {
		shown(Jimm.getDisplay());
		command(AppUtil.backCommand);
	}

	static void choose(int action) throws Exception {
		// ScreenRegistry.current is the chat entered last, so the menu opened is that chat's.
		shown(ScreenRegistry.current);
		command(AppUtil.menuCommand);
		pick(action);
	}

	static void pick(int action) throws Exception {
		ActionMenu m = (ActionMenu) Jimm.getDisplay();
		shown(m);
		// Tries rows 0 to 19; the assert fails when none of them holds the action.
		for (int i = 0; m.getSelectedAction() != action && i < 20; i++) {
			m.setSelectedIndex(i);
		}
		assertEquals(action, m.getSelectedAction());
		command(List.SELECT_COMMAND);
	}

	static void send(String text) throws Exception {
		waitFor(() -> current() instanceof TextBox);
		((TextBox) current()).setString(text);
		command(Roster.sendCommand);
	}

	static void pickStatus(int i, int id) throws Exception {
		// The status list replaces Bob's chat; the status change is confirmed by the chat's last
		// line ending in string 404, a space and the chosen status text.
		waitFor(() -> Jimm.getDisplay() != b.chat);
		shown(Jimm.getDisplay());
		((TextList) Jimm.getDisplay()).setCursor(i);
		key(-5);
		waitFor(() -> last(b).endsWith(get(404) + " " + get(id)));
	}

	@Test
	public void receive() throws Exception {
		Jimm.show(roster);
		shown(roster);
		int n = count(b);
		int r = records(b);
		Settings.setBool(137, true);
		Settings.setBool(178, true);
		bob.send(new FieldsPacket(new PacketHeader(false, bob), new String[] {"1001", "hi"}));
		bob.send(new Packet('U', Packet.text(new String[] {"1001", "see", "http://x.org"}, true)) {});
		for (int t : new int[] {1, 2, 3, 6, 5}) {
			bob.send(new NotifyPacket(new NotifyMessage(t, a, false, "r")));
		}
		// Seven entries: the text, the link message and the five notifications; one record is
		// added to Bob's store.
		waitFor(() -> count(b) == n + 7 && records(b) == r + 1);
		// In send order; the link line puts the URL before its text, and the type 5 notification,
		// sent last, shows as a bare "<- ".
		String[] want = {"-> hi", "-> URL: http://x.org\nsee", "<- " + get(48) + "Bob",
				"<- " + get(47) + "Bob. " + get(8) + ": r", "<- Bob" + get(51) + "r",
				"<- " + get(46) + " r" + get(50), "<- "};
		for (int i = 0; i < 7; i++) {
			assertEquals(want[i], b.chat.getItemText(0, false, n + i));
		}
		// Three of the arrivals count as unread, and the roster row then starts with "* ".
		waitFor(() -> b.unread == 3 && row(b).startsWith("* "));
	}

	@Test
	public void send() throws Exception {
		open(b);
		key(-5);
		send("hello");
		waitFor(() -> last(b).endsWith("hello") && last(a).endsWith("hello"));
	}

	@Test
	public void chatMenu() throws Exception {
		// saving from an empty chat, where nothing is selected, does nothing
		ChatScreen empty = open(find(carol, "Alice"));
		Settings.setBool(137, false);
		empty.onMenuItem(new ActionMenu(empty), (byte) 10);
		open(b);
		choose(3);
		assertTrue(row(b).startsWith("! "));
		choose(2);
		choose(5);
		assertTrue(row(b).startsWith("~ "));
		choose(4);
		int f = b.flags;
		choose(6);
		choose(7);
		// Actions 6 and 7 each toggle one bit: 96 is 32 | 64.
		assertEquals(f ^ 96, b.flags);
		assertTrue(b.hasFlag(32) == row(b).contains("+ ") && b.hasFlag(64) == row(b).contains("x Bob"));
		choose(1);
		pickStatus(1, 402);
		choose(8);
		waitFor(() -> info().indexOf("Shelbyville") >= 0);
		back();
		open(d);
		choose(9);
		send("pls");
		// Bob is not in Carol's list, so her side shows the sender as 1002.
		waitFor(() -> last(find(carol, "1002")).endsWith("1002" + get(51) + "pls") && d.hasFlag(4));
		open(b);
		int n = count(a);
		choose(12);
		waitFor(() -> count(a) == n + 1);
		Settings.setBool(137, false);
		int r = records(b);
		choose(10);
		assertEquals(r + 1, records(b));
		choose(13);
		// Action 13 empties Bob's store, whatever its count.
		assertEquals(0, records(b));
		choose(0);
		back();
		shown(b.chat);
		choose(0);
		pick(11);
		waitFor(() -> info().indexOf("Shelbyville") >= 0);
		back();
		String[] url = new String[1];
		// Catches the text the emulator gets for a platform request, where the opened link shows
		// up.
		org.microemu.app.ui.Message.addListener((l, t, m, e) -> url[0] = t + " " + m);
		shown(b.chat);
		key(-5);
		send("see http://u.org");
		choose(11);
		waitFor(() -> url[0] != null && url[0].indexOf("http://u.org") >= 0);
		// the selected message's link, not a sender name that reads like one
		Settings.setBool(174, true);
		Settings.setBool(178, false);
		// A name that reads like a link checks that action 11 takes the selected message's link.
		b.name = "www.bob.example";
		bob.send(new FieldsPacket(new PacketHeader(false, bob), new String[] {"1001", "see http://v.org"}));
		waitFor(() -> last(b).endsWith("http://v.org"));
		b.name = "Bob";
		choose(11);
		waitFor(() -> url[0].indexOf("http://v.org") >= 0);
	}

	@Test
	public void chatKeys() throws Exception {
		open(b);
		boolean f = b.hasFlag(64);
		key('#');
		waitFor(() -> b.hasFlag(64) != f);
		roster.setFlagged(true, "1002", "Bob");
		key('*');
		key('0');
		waitFor(() -> row(b).startsWith("~ "));
		key(-8);
		pickStatus(2, 403);
		key(-3);
		key(-4);
	}

	@Test
	public void closeChat() throws Exception {
		ChatScreen chat = open(c);
		carol.send(Packets.buildStatus(2, carol));
		waitFor(() -> last(c).endsWith(get(404) + " " + get(402)));
		assertEquals(0, c.unread);
		// a change while the chat menu hides the chat marks it unread; closing the chat clears the mark
		command(AppUtil.menuCommand);
		shown(Jimm.getDisplay());
		carol.send(Packets.buildStatus(1, carol));
		waitFor(() -> last(c).endsWith(get(404) + " " + get(401)) && row(c).startsWith("* "));
		back();
		shown(chat);
		// Command 1 of the chat closes it.
		command((Command) chat.commands.elementAt(1));
		waitFor(() -> Jimm.getDisplay() == roster && c.chat == null && !row(c).startsWith("* "));
	}

	/**
	 * Roster menu action 2 opens own info; the wait ends once the form shows the given text.
	 */
	static void ownInfo(String text) throws Exception {
		Jimm.show(roster);
		shown(roster);
		command(AppUtil.menuCommand);
		pick(2);
		waitFor(() -> Jimm.getDisplay() instanceof ProfileData && info().indexOf(text) >= 0);
	}

	/** Own info: command 1 edit, 2 change password. */
	static void run(int i, String... text) throws Exception {
		FormBase f = (FormBase) Jimm.getDisplay();
		shown(f);
		// Fills the first fields in form order; text may be empty, leaving every field as it is.
		for (int k = 0; k < text.length; k++) {
			((TextField) f.form.get(k)).setString(text[k]);
		}
		command((Command) f.commands.elementAt(i));
		// Waits for the screen to change, so the next step sees the screen the command leads to.
		waitFor(() -> current() != f.screen);
	}

	static boolean stored(String s) throws Exception {
		// Searches the emulator's data file as raw text.
		return new String(Files.readAllBytes(Emulator.dataFile.toPath())).indexOf(s) >= 0;
	}

	@Test
	public void editProfile() throws Exception {
		ownInfo("Springfield");
		run(1);
		run(0, "Al");
		// Only the first field changes; the stored line keeps its tab-separated fields.
		waitFor(() -> info().startsWith("Al\nAlice\nArcher\nalice@example.org\nSpringfield"));
		waitFor(() -> stored("\t1=Al\t3=alice@"));
	}

	@Test
	public void changePassword() throws Exception {
		// Three rejected tries (empty new password, two new passwords that differ, wrong old
		// password) and one that succeeds.
		String[][] tries = {{"alice1", "", ""}, {"alice1", "a", "b"}, {"x", "a", "a"}, {"alice1", "pw2", "pw2"}};
		for (int i = 0; i < 4; i++) {
			ownInfo("Archer");
			run(2);
			run(0, tries[i]);
			if (i < 3) {
				// Each rejection shows string 375 for 15000 ms and leaves alice1 stored.
				waitFor(() -> ((Alert) current()).getString().equals(get(375)));
				assertEquals(15000, ((Alert) current()).getTimeout());
				assertTrue(stored("1001\talice1\t"));
				command(Alert.DISMISS_COMMAND);
			}
		}
		waitFor(() -> stored("1001\tpw2\t"));
		// Only Alice's part of string 228 changes.
		assertEquals("pw2\tbob2", Settings.getString(228));
		// Logging in with the old password now brings an alert starting with string 430.
		new AccountEntry("1001", "alice1", "A").getConnection().connect();
		waitFor(() -> ((Alert) current()).getString().startsWith(get(430)));
		command(Alert.DISMISS_COMMAND);
	}

	@Test
	public void parseAgeResults() {
		// Null and empty give -1; "60" is the prefix StringUtil.prefixFor gives for no age, so
		// "60x" gives -1 too.
		assertEquals(-1, parseAge(null));
		assertEquals(-1, parseAge(""));
		assertEquals(7, parseAge("07"));
		assertEquals(-1, parseAge("60x"));
		assertEquals(25, parseAge("25x"));
	}
}
