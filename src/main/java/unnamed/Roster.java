package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import jimm.Jimm;

/**
 * The main screen: the contacts of every connected account, one row each, with the main menu.
 */
public class Roster extends TextList implements ScreenListener, MenuListener, CommandListener {

	/**
	 * Each row's item id is an index into this vector, so ids change whenever it is re-sorted.
	 */
	Vector contacts = new Vector();

	/**
	 * Keyed by the uin as text, with the contact's name as the value. muted has the same form.
	 */
	private Hashtable flagged = new Hashtable();

	private Hashtable muted = new Hashtable();

	/** The contact whose contact menu (AppUtil.openMenu) is open. */
	Contact menuContact;

	/** Each key of the hotkey list, with the setting that holds its action: digits, '*', call and soft keys. */
	private static final int[] HOTKEYS = {'1', 77, '2', 108, '3', 96, '4', 97, '5', 79, '6', 98, '7', 80, '8', 99, '9', 100,
			'0', 101, '*', 78, -10, 82, -6, 122, -7, 124};

	static final Command sendCommand = new Command(Strings.get(409), Command.OK, 1);

	/** The open message editor, the contact it writes to, and whether it asks for authorisation. */
	private TextBox editor;

	private Contact editorContact;

	private boolean editorAuth;

	public Roster() {
		super(Strings.get(408));
		reloadLayout();
	}

	/** Adds a contact from the server and shows it in its sorted place. */
	public void addContact(Contact c) {
		contacts.addElement(c);
		resort();
	}

	/** A message from c: its chat, created when absent, shows it. */
	public void onMessage(Contact c, Message message) {
		c.getChat().onPacket(message);
	}

	/** Builds the main menu (this screen is its listener); show true also shows it. */
	public ActionMenu createMenu(boolean show) {
		ActionMenu menu = new ActionMenu(this);
		menu.add(405, (byte) 0);
		menu.add(101, (byte) 1);
		menu.add(98, (byte) 2);
		menu.setListener(this);
		if (show) {
			Jimm.show(menu);
		}
		return menu;
	}

	/** Sets the list up anew from the settings: commands, title and rows. */
	public void reloadLayout() {
		refreshCommands();
		refreshTitle();
		refreshView();
	}

	/** Sorts the contacts by name and redraws the list. */
	public void resort() {
		// Insertion sort: each contact moves in front of the earlier names greater than its own.
		// Equal names keep their order, and the comparison is by char code, so "b" sorts after
		// "Z".
		for (int i = 1; i < contacts.size(); i++) {
			Contact c = (Contact) contacts.elementAt(i);
			int j = i;
			while (j > 0 && ((Contact) contacts.elementAt(j - 1)).name.compareTo(c.name) > 0) {
				j--;
			}
			// Removing at i before inserting at j <= i leaves the indexes before i unchanged.
			contacts.removeElementAt(i);
			contacts.insertElementAt(c, j);
		}
		refreshView();
	}

	/** The title: the list label and the number of contacts online. */
	public void refreshTitle() {
		int online = 0;
		for (int i = 0; i < contacts.size(); i++) {
			// Presence (state 1) 0 counts as offline.
			if (((Contact) contacts.elementAt(i)).getState(1) != 0) {
				online++;
			}
		}
		setTitle(Strings.get(408) + " (" + online + ")");
	}

	public void refreshCommands() {
		setListener(this);
		addCommand(AppUtil.menuCommand, 1);
		setCommandHandler(this);
	}

	/**
	 * Draws a row per contact: '*' when unread, '!' when flagged, '~' when muted, '+' when on the own
	 * list, 'x' when ignored, then the name and the presence (on a line of its own under setting
	 * 182). Setting 130 leaves out offline contacts; setting 136 puts the rows under a row per
	 * account, its login. The item id of a contact's row is the contact's index, of a login row -1.
	 */
	public synchronized void refreshView() {
		// The selection is restored by index, so it can land on another row once the rows change.
		int selected = getSelectedIndex();
		clear();
		boolean grouped = Settings.getBool(136);
		Vector groups = new Vector();
		for (int i = 0; i < contacts.size(); i++) {
			Connection session = ((Contact) contacts.elementAt(i)).session;
			if (!groups.contains(session)) {
				groups.addElement(session);
			}
		}
		// Without grouping, this loop runs once and lists every contact.
		for (int g = 0; g < (grouped ? groups.size() : 1); g++) {
			if (grouped) {
				AppUtil.addTextItem(this, ((Connection) groups.elementAt(g)).getLogin(), null, -1, false);
			}
			for (int i = 0; i < contacts.size(); i++) {
				Contact c = (Contact) contacts.elementAt(i);
				// && binds tighter than ||: a row is skipped when it belongs to another account,
				// or when it is offline and setting 130 is on.
				if (grouped && c.session != groups.elementAt(g) || Settings.getBool(130) && c.getState(1) == 0) {
					continue;
				}
				String uin = Integer.toString(c.id);
				AppUtil.addTextItem(this, (c.unread != 0 ? "* " : "") + (flagged.containsKey(uin) ? "! " : "")
						+ (muted.containsKey(uin) ? "~ " : "") + (c.hasFlag(32) ? "+ " : "") + (c.hasFlag(64) ? "x " : "")
						+ c.name + (Settings.getBool(182) ? "\n" : " - ") + Strings.get(400 + c.getState(1)), null, i, false);
			}
		}
		setSelectedIndex(selected);
	}

	/** "name - presence" for the chat title. */
	static String statusTitle(Contact c) {
		return c.name + " - " + Strings.get(400 + c.getState(1));
	}

	/** Sets the contact's presence (0-3; a negative status leaves it) and shows it in its open chat. */
	public void updateStatus(Contact c, int status) {
		if (status < 0) {
			return;
		}
		c.setValue(1, status);
		// chat is null while the contact has no chat open.
		if (c.chat != null) {
			c.chat.setStatus(statusTitle(c));
			c.chat.addLabeledMessage(404, Strings.get(400 + status), null);
		}
		refreshTitle();
		refreshView();
	}

	/** Flags (or unflags) the contact with this uin; flagged contacts are kept by uin with their name. */
	public void setFlagged(boolean on, String uin, String name) {
		mark(flagged, uin, name, on);
	}

	/** Mutes (or unmutes) the contact with this uin; muted contacts are kept by uin with their name. */
	public void setMuted(String uin, String name, boolean on) {
		mark(muted, uin, name, on);
	}

	private void mark(Hashtable table, String uin, String name, boolean on) {
		if (on) {
			table.put(uin, name);
		} else {
			table.remove(uin);
		}
		refreshView();
	}

	/** Redraws the list after a change to the contact with this uin. */
	public void refresh(String uin) {
		refreshView();
	}

	/** Opens c's chat: entered (which makes it current) and shown; its unread mark is cleared. */
	void openChat(Contact c) {
		ChatScreen chat = c.getChat();
		c.setUnread(0);
		chat.onEnter();
		Jimm.show(chat);
	}

	/** Sends an info request for uin and opens the screen that shows the reply (event 12). */
	static void requestInfo(Connection conn, String uin) {
		String[] fields = new String[10];
		fields[0] = uin;
		// fields[0] is the uin, and the other nine stay null.
		FieldsPacket request = new FieldsPacket(new PacketHeader(true, conn.getOutput()), fields);
		try {
			conn.getOutput().send(request);
		} catch (ProtocolException e) {
			ProtocolException.report(e);
		}
		// The reply screen is opened even when the send failed.
		conn.dispatch(12, request);
	}

	/** Opens the editor of a text to c (auth: the reason of an authorisation request). */
	void openEditor(Contact c, String text, boolean auth) {
		// 1000 is the largest text the box takes, in characters.
		editor = new TextBox(c.name, text, 1000, TextField.ANY);
		editor.addCommand(sendCommand);
		editor.addCommand(AppUtil.backCommand);
		editor.setCommandListener(this);
		editorContact = c;
		editorAuth = auth;
		Jimm.show(editor);
	}

	/**
	 * Send: a text goes out to the contact and shows in its chat as outgoing (saved when messages
	 * are saved); a reason goes out as an authorisation request (notice type 3). Either command
	 * then shows the contact's chat.
	 */
	private void send(Contact c, String text) {
		try {
			if (editorAuth) {
				c.session.send(new NotifyPacket(new NotifyMessage(3, c, false, text)));
				// Flag 4 is set only after the request is sent. A failed send skips it.
				c.setFlag(4, true);
				return;
			}
			c.session.send(new FieldsPacket(new PacketHeader(false, c.session.getOutput()),
					new String[] {Integer.toString(c.id), text}));
			// The chat and the saved history get the same time.
			long time = TimeUtil.now(false);
			c.getChat().addTimedMessage(text, time, 0);
			if (Settings.getBool(137) || c.hasOption(128)) {
				IncomingMessage.save(c, text, (byte) 1, Settings.get(28), time);
			}
		} catch (ProtocolException e) {
			ProtocolException.report(e);
		}
	}

	public void commandAction(Command cmd, Displayable d) {
		if (d == editor) {
			if (cmd == sendCommand) {
				send(editorContact, editor.getString());
			}
			// Back also returns to the chat. The editor is dropped either way, and editorContact
			// is kept.
			editor = null;
			openChat(editorContact);
		} else if (cmd == AppUtil.menuCommand) {
			createMenu(true);
		} else if (cmd == AppUtil.backCommand) {
			// Back from a contact menu opened over a chat returns to the chat.
			Jimm.getDisplay().back();
		}
	}

	public void onScreenAction(MenuScreen screen) {
		int i = getSelectedIndex();
		if (i >= 0) {
			openChat((Contact) contacts.elementAt(i));
		}
	}

	public void onScreenShown(MenuScreen screen) {
	}

	/**
	 * A key of the hotkey list (settings section 8) runs the action bound to it, as the list's
	 * choices number them: 5 settings, 7 and 8 the previous and the next open chat, 12 own info,
	 * 15 connect, 25 exit. The other actions do nothing here.
	 */
	public void onScreenEvent(MenuScreen screen, int key, int type, int act) {
		int action = 0;
		// The loop has no break, so when a key is listed twice the last pair wins. An unlisted key
		// leaves action 0, which does nothing.
		for (int i = 0; i < HOTKEYS.length; i += 2) {
			if (HOTKEYS[i] == key) {
				action = Settings.getInt(HOTKEYS[i + 1]);
			}
		}
		switch (action) {
		case 5:
			onMenuItem(null, (byte) 1);
			break;
		case 7:
		case 8:
			int n = contacts.size();
			// With no current chat, the search starts after index 0. A current contact not in the
			// list gives -1, so "next" starts at 0.
			int from = ScreenRegistry.current == null ? 0 : contacts.indexOf(ScreenRegistry.current.getContact());
			// k runs up to n, so the search wraps round and reaches the current chat itself last.
			// With no contacts the loop does not run, so n is never 0 in the modulo.
			for (int k = 1; k <= n; k++) {
				// The double modulo keeps negative values in 0..n-1. With n 5, from 0 and
				// "previous" at k 1: ((-1 % 5) + 5) % 5 = 4.
				Contact c = (Contact) contacts.elementAt(((from + (action == 8 ? k : -k)) % n + n) % n);
				if (c.chat != null) {
					openChat(c);
					return;
				}
			}
			break;
		case 12:
			onMenuItem(null, (byte) 2);
			break;
		case 15:
			onMenuItem(null, (byte) 0);
			break;
		case 25:
			Jimm.instance.notifyDestroyed();
			break;
		}
	}

	/** Main menu: 0 connect, 1 settings, 2 own info; contact menu: 10 message, 11 info. */
	public void onMenuItem(ActionMenu menu, byte action) {
		// The current account's connection, which the main menu actions act on.
		Connection conn = AppUtil.current().getConnection();
		switch (action) {
		case 0:
			conn.connect();
			break;
		case 1:
			new SettingsScreen(conn).loadSettings();
			break;
		case 2:
			requestInfo(conn, conn.getLocalUin());
			break;
		case 10:
			// menuContact must be set by the contact menu before action 10 or 11.
			AppUtil.openChat(menuContact, null);
			break;
		case 11:
			requestInfo(menuContact.session, Integer.toString(menuContact.id));
			break;
		}
	}
}
