package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * One account of the settings with its connection, and its profile: options (0 status, 3 client)
 * and flags (bits 1..32), kept in a record store of its own per login so they survive a restart.
 */
public class AccountEntry {

	public String login;

	public String password;

	public String nick;

	private Connection connection;

	/** Option 0 starts as 1 (online), the status sent when connected; the others as 0. */
	private int[] options = new int[] {1, 0, 0, 0};

	private int flags;

	public AccountEntry(String login, String password, String nick) {
		this.login = login;
		this.password = password;
		this.nick = nick;
		try {
			// Each login has its own store, "profile" + login, made on first open.
			RecordStore store = RecordStore.openRecordStore(storeName(), true);
			if (store.getNumRecords() > 0) {
				// Record 1 holds the four option ints, then the flags int, as save writes them (20
				// bytes). A short record throws, keeping the values read so far and the defaults
				// for the rest.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < options.length; i++) {
					options[i] = in.readInt();
				}
				flags = in.readInt();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// no stored profile: the defaults stay
		}
	}

	private String storeName() {
		return "profile" + login;
	}

	/** The account's one connection, made when first asked for. */
	public Connection getConnection() {
		if (connection == null) {
			connection = new Connection(this);
		}
		return connection;
	}

	/** True while the account's connection is connecting or connected. */
	public boolean isActive() {
		return connection != null && (connection.isConnecting() || connection.isConnected());
	}

	public int getOption(byte id) {
		// The id indexes options, so only 0..3 are valid; any other throws.
		return options[id];
	}

	public void setOption(byte id, int value) {
		options[id] = value;
	}

	public boolean getFlag(byte flag) {
		return (flags & flag) != 0;
	}

	/**
	 * The flag can hold several bits, and all of them are set or cleared together.
	 */
	public void setFlag(byte flag, boolean on) {
		flags = on ? flags | flag : flags & ~flag;
	}

	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < options.length; i++) {
				out.writeInt(options[i]);
			}
			out.writeInt(flags);
			// This is the same store name the constructor reads, so the profile comes back on the
			// next start.
			Settings.write(storeName(), bytes.toByteArray());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
