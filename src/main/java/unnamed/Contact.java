package unnamed;

import java.util.Vector;

/**
 * One contact of a connected account: its id, name, session, flags and the chat opened with it.
 */
public class Contact {

	public Connection session;

	public int id;

	public String name;

	/**
	 * Contact flags: 2 authorisation needed, 4 authorisation asked for, 16 on the server list, 32 on
	 * the own list, 64 ignored.
	 */
	public int flags = 16;

	/** Client features: 4 takes notify messages; every client of this server does. */
	public int features = 4;

	/** Per-contact options: 128 saves this contact's messages to history whatever setting 137 says. */
	public int options;

	/** The kind of the newest unread entry (1 text, 2 URL, 3 notice, 4 notify), 0 when read. */
	public int unread;

	/** Texts received in this session, the contact history (counted by value 70). */
	public Vector history = new Vector();

	/**
	 * Keys are 0..127.
	 */
	private int[] values = new int[128];

	/** The open chat with this contact, null when none is open (see getChat). */
	ChatScreen chat;

	public Contact(Connection session, int id, String name) {
		this.session = session;
		this.id = id;
		this.name = name;
	}

	/** The chat with this contact, created on first use and kept until closeChat. */
	public ChatScreen getChat() {
		if (chat == null) {
			chat = new ChatScreen(name, this);
			// The status title is set only when the chat is created.
			chat.setStatus(Roster.statusTitle(this));
		}
		return chat;
	}

	/** Closes the chat: the screen is dropped (the next open makes a new one) and the mark cleared. */
	public void closeChat() {
		// The registry mark is cleared so it does not point at the dropped chat.
		if (ScreenRegistry.current == chat) {
			ScreenRegistry.current = null;
		}
		chat = null;
		// Unread is cleared before the refresh so the row loses its mark.
		setUnread(0);
		session.getRoster().refreshView();
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(int flag, boolean on) {
		flags = on ? flags | flag : flags & ~flag;
	}

	public boolean hasFeature(int feature) {
		return (features & feature) != 0;
	}

	public boolean hasOption(int option) {
		return (options & option) != 0;
	}

	/** Stores an int value by id: 1 is the presence status, 70 the count of history entries. */
	public void setValue(int key, int value) {
		values[key] = value;
	}

	public void setUnread(int kind) {
		unread = kind;
	}

	/** The value stored under id (see setValue); getState(1) is the presence status. */
	public int getState(int key) {
		return values[key];
	}

	/** Adds a received text to the contact history and counts it in value 70. */
	public void addHistory(String uin, int state, String text) {
		history.addElement(text);
		// Value 70 grows with each entry.
		values[70]++;
	}
}
