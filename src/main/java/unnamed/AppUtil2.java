package unnamed;

import java.util.Vector;

/** The accounts of the settings as AccountEntry objects, in the order of Settings.accountIds. */
public class AppUtil2 {

	private static Vector entries = new Vector();

	public static AccountEntry current() {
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
		Vector rebuilt = new Vector();
		for (int i = 0; i < Settings.accountIds.size(); i++) {
			String login = (String) Settings.accountIds.elementAt(i);
			String password = (String) Settings.accountPasswords.elementAt(i);
			String nick = (String) Settings.accountNicks.elementAt(i);
			AccountEntry entry = find(login);
			if (entry == null) {
				entry = new AccountEntry(login, password, nick);
			} else {
				entry.password = password;
				entry.nick = nick;
			}
			rebuilt.addElement(entry);
		}
		entries = rebuilt;
	}

	public static AccountEntry find(String login) {
		for (int i = 0; i < entries.size(); i++) {
			AccountEntry entry = (AccountEntry) entries.elementAt(i);
			if (entry.login.equals(login)) {
				return entry;
			}
		}
		return null;
	}
}
