package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import jimm.Jimm;

public class AppUtil {

	/**
	 * Labels are taken from Strings once, at class load.
	 */
	public static Command backCommand = new Command(Strings.text(460), Command.BACK, 2);

	public static Command menuCommand = new Command(Strings.text(461), Command.SCREEN, 1);

	public static Command selectCommand = new Command(Strings.text(462), Command.OK, 1);

	/** The chat's close command on screens 128 pixels wide or less. */
	public static Command compactCommand = new Command(Strings.text(463), Command.BACK, 2);

	/** The status choices of the chat's status pick (bindSelect): online, away, busy. */
	public static Object selectTarget = new String[] {Strings.text(464), Strings.text(465), Strings.text(466)};

	/** The screen marked by markActive; ColorEditor reports to its listener. */
	static MenuScreen active;

	/** The accounts of the settings as AccountEntry objects, in the order of Settings.accountIds. */
	private static Vector entries = new Vector();

	public static AccountEntry current() {
		// Setting 86 is the index of the current account in entries. An index outside the entries
		// throws.
		return (AccountEntry) entries.elementAt(Settings.getInt(86));
	}

	/** Accounts whose connection is connecting or connected (AccountEntry.isActive). */
	public static int activeCount() {
		int count = 0;
		for (int i = 0; i < entries.size(); i++) {
			if (((AccountEntry) entries.elementAt(i)).isActive()) {
				count++;
			}
		}
		return count;
	}

	/** Rebuilds the entries from the settings; an unchanged login keeps its entry and connection. */
	public static void refreshAccounts() {
		// A new vector is filled so that find still searches the old entries during the loop. The
		// three account vectors must be the same length.
		Vector rebuilt = new Vector();
		for (int i = 0; i < Settings.accountIds.size(); i++) {
			String login = (String) Settings.accountIds.elementAt(i);
			String password = (String) Settings.accountPasswords.elementAt(i);
			String nick = (String) Settings.accountNicks.elementAt(i);
			AccountEntry entry = find(login);
			// A new login reads its stored profile. An existing one keeps its options, flags and
			// connection.
			if (entry == null) {
				entry = new AccountEntry(login, password, nick);
			} else {
				entry.password = password;
				entry.nick = nick;
			}
			rebuilt.addElement(entry);
		}
		// Logins no longer in the settings leave the entries here.
		entries = rebuilt;
	}

	public static AccountEntry find(String login) {
		// The first entry with this login wins; the result is null when there is none.
		for (int i = 0; i < entries.size(); i++) {
			AccountEntry entry = (AccountEntry) entries.elementAt(i);
			if (entry.login.equals(login)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Default colour of each of the 27 slots: 0 background, 1 text, 2 cursor, 3 title bar,
	 * 4 title, 5 bottom bar, 8 and 9 incoming and outgoing message text, 10 and 17 their headers;
	 * the other slots are left for other screens.
	 */
	private static final int[] PALETTE = {0xffffff, 0x000000, 0xc0d8f0, 0x3060a0, 0xffffff, 0xe0e0e0, 0x000000,
			0x000000, 0x000000, 0x000060, 0xc00000, 0x008000, 0x808080, 0xc08000, 0x800080, 0xc00000, 0x000000,
			0x0000c0, 0x000000, 0x000000, 0x000000, 0x000000, 0x000000, 0x000000, 0x000000, 0x000000, 0x000000};

	/** Sets a new chat list up as prepare does. */
	public static void initScreen(TextList list) {
		prepare(list);
	}

	public static void showScreen(MenuScreen screen) {
		screen.show();
	}

	/** Opens the message editor for c, holding text (null: empty); sending shows it in c's chat. */
	public static void openChat(Contact c, String text) {
		c.session.getRoster().openEditor(c, text, false);
	}

	/** Fills menu with c's contact menu (write a message, info), handled by the main screen. */
	public static void openMenu(Contact c, ActionMenu menu) {
		Roster roster = c.session.getRoster();
		// Set before the menu is used, so the roster knows which contact the actions 10 and 11 are
		// for.
		roster.menuContact = c;
		menu.add(410, (byte) 10);
		menu.add(13, (byte) 11);
		menu.setListener(roster);
	}

	/** Opens the editor of an authorisation request to c; its text is the reason. */
	public static void openAuthRequestScreen(Contact c) {
		// true makes it an authorisation request; openChat passes false.
		c.session.getRoster().openEditor(c, null, true);
	}

	/** Asks the phone to open the first link in text (MIDlet.platformRequest), then shows screen again. */
	public static void openUrl(String text, MenuScreen screen) {
		try {
			// Any failure, including one from findLink, is ignored, and the screen is shown again
			// either way.
			Jimm.instance.platformRequest(StringUtil.findLink(text));
		} catch (Exception e) {
		}
		Jimm.show(screen);
	}

	/** Deletes c's saved history (its record store) and its contact history. */
	public static void clearHistory(Contact c) {
		// The session history is cleared even when the store is absent and its deletion throws.
		c.history.removeAllElements();
		try {
			RecordStore.deleteRecordStore(IncomingMessage.storeName(c));
		} catch (Exception e) {
		}
	}

	/** True while the current account is not connected: the chat then offers no list changes. */
	public static boolean isReadOnly() {
		// current() makes the connection when there is none yet, which counts as not connected.
		return !current().getConnection().isConnected();
	}

	/** Picks one of items (a String[], such as selectTarget) in a list titled by string id title. */
	public static void bindSelect(int title, Object items, SelectionListener listener) {
		new Pick(Strings.text(title), (String[]) items, listener);
	}

	public static void chooseItem(String[] items, SelectionListener listener) {
		new Pick(null, items, listener);
	}

	/** The contact flag a toggle action works on: 32 (on the own list) when first, else 64 (ignored). */
	public static int flagAction(boolean first) {
		// For example, flagAction(true) gives 32 and flagAction(false) gives 64.
		return first ? 32 : 64;
	}

	/** Toggles the contact flag that flagAction gave; the contact's row shows it. */
	public static void toggleAction(Contact c, int flag) {
		c.setFlag(flag, !c.hasFlag(flag));
		c.session.getRoster().refreshView();
	}

	/** The applied colour of a slot (Settings.colors). */
	public static int getColor(int slot) {
		return Settings.colors[slot];
	}

	public static int defaultColor(int slot) {
		return PALETTE[slot];
	}

	/** Stores c (when not null) as the applied colours, then repaints with them. */
	public static void applyColors(int[] c) {
		if (c != null) {
			// Exactly Settings.colors.length entries are copied, so c must be at least that long.
			// They are saved before the repaint.
			System.arraycopy(c, 0, Settings.colors, 0, Settings.colors.length);
			Settings.save();
		}
		refreshColors();
	}

	/** Screens paint with Settings.colors, so a repaint recolours them. */
	public static void refreshColors() {
		MenuScreen.repaintAll();
	}

	public static void setBackground(Image image) {
		MenuScreen.setBackground(image);
	}

	/** The plain list look: title bar and cursor on. */
	public static void prepare(TextList list) {
		list.setTitleMode(0);
		list.setMode(0);
	}

	public static void addItem(TextList list, int labelId, ChatItem icon, int id) {
		addTextItem(list, Strings.text(labelId), icon, id, true);
	}

	/** Adds a row with item id id; endLine ends its text with a line break. */
	public static void addTextItem(TextList list, String text, ChatItem icon, int id, boolean endLine) {
		// The new row goes after the last one, so rows keep the order they were added in.
		int row = list.size();
		list.insertItem(icon, row, id);
		list.insertText(endLine ? text + "\n" : text, list.getDefaultIndex(), Font.STYLE_PLAIN, row);
	}

	public static void markActive(MenuScreen screen) {
		active = screen;
	}

	/** Whether the screen is the one now shown. */
	public static boolean isShown(MenuScreen screen) {
		// This compares with the MenuScreen shown last, not with the Display's current
		// Displayable.
		return screen != null && DisplayHolder.current == screen;
	}

	/**
	 * The pick list of chooseItem and bindSelect: select (command or key) reports
	 * onStatusChosen(0, row, row text with its line break); back returns.
	 */
	private static final class Pick implements CommandListener, ScreenListener {

		private final TextList list;

		private final SelectionListener listener;

		Pick(String title, String[] items, SelectionListener listener) {
			this.listener = listener;
			list = new TextList(title);
			for (int i = 0; i < items.length; i++) {
				// The item's index is its id, and each item ends with a line break so it sits on
				// its own line.
				addTextItem(list, items[i], null, i, true);
			}
			list.addCommand(selectCommand, 1);
			list.addCommand(backCommand, 2);
			list.setCommandHandler(this);
			list.setScreenListener(this);
			list.show();
		}

		public void commandAction(Command c, Displayable d) {
			if (c == selectCommand) {
				onScreenAction(list);
			} else {
				// Every command except select goes back.
				list.back();
			}
		}

		public void onScreenAction(MenuScreen screen) {
			listener.onStatusChosen(0, list.getCursor(), list.getItemText(0, false, list.getCursor()));
		}

		public void onScreenEvent(MenuScreen screen, int keyCode, int type, int gameAction) {
		}

		public void onScreenShown(MenuScreen screen) {
		}
	}
}
