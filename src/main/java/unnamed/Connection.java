package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import jimm.Jimm;

/**
 * One account's session with the messaging server (stubs/MessageServer.java). Wire format, both
 * ways: frames of [type byte][2-byte big-endian length][payload]. Text payloads are UTF-8 fields
 * separated by tabs, each escaped as by TextCodec.encode; 'R' frames carry their bytes as built.
 * Client to server (fields in order): L login password; M to text; U to text url; N to type
 * accepted(1/0) reason; I uin (info request); P the 43 profile fields; F "flags,client"; S status;
 * X extra; R request type, then its bytes; K keep-alive. Server to client: O session id (login
 * accepted); E reason (login refused); C uin nick status auth (a contact, its presence, 1 when
 * its account does not list this one, so that it needs authorisation); M, U, N as
 * sent, with from and time in place of "to"; I uin, then the 43 stored profile fields.
 */
public class Connection implements Runnable {

	/** Keep-alive period in ms; 0 until set, then connect takes it from setting 109 (minutes). */
	public static int pingInterval;

	/** 0 offline, 1 connecting, 2 connected. */
	public int state;

	private final AccountEntry account;

	private String password;

	private int sessionId;

	private StreamConnection socket;

	private DataOutputStream out;

	private Timer pinger;

	/** Contacts by uin. */
	private final Hashtable contacts = new Hashtable();

	/** By uin: the info screen waiting for its reply, or the reply waiting for its screen. */
	private final Hashtable info = new Hashtable();

	private ProfileData ownInfo;

	public Connection(AccountEntry account) {
		this.account = account;
		this.password = account.password;
	}

	/** Logs in with the account's login and password on a thread of its own, which then reads. */
	public void connect() {
		// A call while connecting or connected does nothing.
		if (state != 0) {
			return;
		}
		state = 1;
		// The password is read again so that an account edit made since construction applies.
		password = account.password;
		if (pingInterval == 0) {
			// The interval is taken once while it is non-zero. For example, setting 109 = 5 gives
			// 300000 ms; 0 is read again on the next connect.
			pingInterval = Settings.getInt(109) * 60000;
		}
		new Thread(this).start();
	}

	public void run() {
		try {
			// Setting 8 is the host and setting 9 the port.
			socket = (StreamConnection) Connector.open("socket://" + Settings.getString(8) + ":"
					+ Settings.getString(9));
			DataInputStream in = socket.openDataInputStream();
			out = socket.openDataOutputStream();
			write('L', Packet.text(new String[] {account.login, password}, true));
			while (true) {
				int type = in.readByte();
				// The length is an unsigned 16-bit value, so a payload holds 0..65535 bytes.
				byte[] data = new byte[in.readUnsignedShort()];
				in.readFully(data);
				// one frame at a time on the main screen, whichever connection reads it
				synchronized (getRoster()) {
					// Each payload is decoded as UTF-8, then split at tabs and unescaped.
					receive(type, fields(new String(data, "UTF-8"), true));
				}
			}
		} catch (IOException e) {
			// After an 'E' refusal, state is already 0, so the stream ending is not reported a
			// second time.
			if (state != 0) {
				ProtocolException.report(new ProtocolException(e.toString()));
			}
		}
		state = 0;
		if (pinger != null) {
			pinger.cancel();
		}
		try {
			// socket is null when the open failed, and the resulting exception is caught here too.
			socket.close();
		} catch (Exception e) {
		}
	}

	private void receive(int type, String[] f) {
		switch (type) {
		case 'O':
			sessionId = Integer.parseInt(f[0]);
			state = 2;
			// Keep-alives run only for a positive interval. The first is sent one interval after
			// login.
			if (pingInterval > 0) {
				pinger = new Timer();
				pinger.schedule(new TimerTask() {
					public void run() {
						try {
							// A failed keep-alive is ignored here.
							write('K', new byte[0]);
						} catch (IOException e) {
						}
					}
				}, pingInterval, pingInterval);
			}
			return;

		case 'E':
			state = 0;
			Jimm.show(new Alert("", Strings.get(430) + ": " + f[0], null, AlertType.ERROR));
			return;

		case 'C':
			// The fields are uin, nick, status and auth, where "1" sets contact flag 2.
			getRoster().updateStatus(contact(f[0], f[1], f[3].equals("1")), Integer.parseInt(f[2]));
			return;

		case 'I':
			String[] fields = new String[43];
			// Fields 1..43 are copied, so a frame with fewer fields throws.
			System.arraycopy(f, 1, fields, 0, 43);
			// This is locked with dispatch so that a reply and its screen meet exactly once:
			// whichever comes first waits in info.
			synchronized (this) {
				Object screen = info.remove(f[0]);
				if (screen == null) {
					info.put(f[0], fields);
				} else {
					((OwnerScreen) screen).setInfo(fields);
				}
			}
			return;
		}
		// All other types land here, with fields from, time, and the rest. An unknown sender is
		// named by its uin.
		Contact contact = contact(f[0], f[0], false);
		long time = Long.parseLong(f[1]);
		Message message;
		if (type == 'M') {
			message = new TextMessage(f[2], time, false);
		} else if (type == 'U') {
			message = new UrlMessage(f[2], f[3], time, false);
		} else {
			int kind = Integer.parseInt(f[2]);
			// a refusal with an empty reason has none
			message = new NotifyMessage(kind, contact, f[3].equals("1"), kind == 2 && f[4].length() == 0 ? null : f[4]);
			message.time = time;
		}
		getRoster().onMessage(contact, message);
	}

	/** The contact with this uin; a new one, added to the main screen, when unknown (auth: flag 2). */
	private Contact contact(String uin, String name, boolean auth) {
		Contact c = (Contact) contacts.get(uin);
		if (c == null) {
			c = new Contact(this, Integer.parseInt(uin), name);
			c.setFlag(2, auth);
			contacts.put(uin, c);
			getRoster().addContact(c);
		}
		return c;
	}

	/** Undoes TextCodec.encode; split: tabs end fields, else the text is one field. */
	static String[] fields(String s, boolean split) {
		// There is one field per raw tab, plus one. For example, "a<TAB>b\tc" gives {"a",
		// "b<TAB>c"}, because an escaped tab is not a split.
		String[] f = new String[1 + (split ? count(s) : 0)];
		StringBuffer b = new StringBuffer();
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\t' && split) {
				f[n++] = b.toString();
				b.setLength(0);
			} else if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				b.append(c == 't' ? '\t' : c == 'n' ? '\n' : c);
			} else {
				b.append(c);
			}
		}
		f[n] = b.toString();
		return f;
	}

	private static int count(String s) {
		int n = 0;
		for (int i = s.indexOf('\t'); i >= 0; i = s.indexOf('\t', i + 1)) {
			n++;
		}
		return n;
	}

	/**
	 * Synchronized so that the pinger thread and senders never interleave the bytes of their
	 * frames.
	 */
	private synchronized void write(int type, byte[] data) throws IOException {
		out.writeByte(type);
		out.writeShort(data.length);
		out.write(data);
		out.flush();
	}

	public void send(Packet packet) throws ProtocolException {
		// Sending is allowed only while connected.
		if (state != 2) {
			throw new ProtocolException(Strings.get(432));
		}
		try {
			write(packet.type, packet.data);
		} catch (IOException e) {
			throw new ProtocolException(e.toString());
		}
	}

	/**
	 * Event 12 (info request, a FieldsPacket): shows an info screen for uin fields[0], the own
	 * ProfileData for the own uin; the server's reply fills it. Event 385 (profile saved, a
	 * ProfilePacket): the own info screen shows the saved fields.
	 */
	public synchronized void dispatch(int event, Packet packet) {
		if (event == 12) {
			String uin = ((FieldsPacket) packet).fields[0];
			// The own uin gets a ProfileData, kept for event 385.
			OwnerScreen screen = uin.equals(getLocalUin()) ? (ownInfo = new ProfileData(this))
					: new OwnerScreen(this, uin);
			Object reply = info.remove(uin);
			if (reply instanceof String[]) {
				screen.setInfo((String[]) reply);
			} else {
				info.put(uin, screen);
			}
			Jimm.show(screen);
		} else if (event == 385 && ownInfo != null) {
			String[] saved = ((ProfilePacket) packet).fields;
			String[] fields = new String[saved.length];
			for (int i = 0; i < saved.length; i++) {
				// Saved fields are stored escaped and are unescaped for display; null stays null.
				fields[i] = saved[i] == null ? null : fields(saved[i], false)[0];
			}
			ownInfo.setInfo(fields);
		}
	}

	public void post(int event, Packet packet) {
		dispatch(event, packet);
	}

	/** The new password goes to this connection, the account and setting 228. */
	public void setPassword(String newPassword) {
		password = newPassword;
		account.password = newPassword;
		// The login must be in Settings.accountIds, since indexOf gives -1 otherwise and the set
		// throws.
		Settings.accountPasswords.setElementAt(newPassword, Settings.accountIds.indexOf(account.login));
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < Settings.accountPasswords.size(); i++) {
			// The passwords are joined with tabs, in the order of accountIds.
			s.append(i > 0 ? "\t" : "").append(Settings.accountPasswords.elementAt(i));
		}
		Settings.setString(228, s.toString());
		Settings.saveAccounts();
	}

	public Roster getRoster() {
		return Jimm.getMainScreen();
	}

	public Connection getOutput() {
		return this;
	}

	public Connection getHandler() {
		return this;
	}

	public AccountEntry getProfile() {
		return account;
	}

	public String getLocalUin() {
		return account.login;
	}

	public String getLogin() {
		return account.login;
	}

	public String getPassword() {
		return password;
	}

	/** The number the server gave this session at login. */
	public int getSessionId() {
		return sessionId;
	}

	public boolean isConnecting() {
		return state == 1;
	}

	public boolean isConnected() {
		return state == 2;
	}
}
