// Stand-in messaging server for the client in src/main: java stubs/MessageServer.java [port] [accounts file]
// (defaults 7070 and stubs/accounts.txt). Frames as described at the top of Connection.java.

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks logins, sends each client its contacts and their presence, relays messages between
 * connected clients, tells contacts about presence changes, stores what clients send and answers
 * info requests. Text fields stay escaped as they came (TextCodec.encode) in memory and in the file.
 */
public class MessageServer {

	/** Account columns: login, password, nick, contacts, status, info, extra, then profile slots 0..42. */
	static final int PROFILE = 7;

	static final Map<String, String[]> accounts = new LinkedHashMap<>();

	static final Map<String, MessageServer> online = new HashMap<>();

	static final List<String> comments = new ArrayList<>();

	static Path file;

	static int sessions;

	final Socket socket;

	final DataOutputStream out;

	String login;

	MessageServer(Socket socket) throws IOException {
		this.socket = socket;
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	public static void main(String[] args) throws IOException {
		file = Paths.get(args.length > 1 ? args[1] : "stubs/accounts.txt");
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.startsWith("#")) {
				comments.add(line);
			} else if (!line.isEmpty()) {
				String[] columns = line.split("\t", -1);
				String[] a = Arrays.copyOf(columns, PROFILE + 43);
				Arrays.fill(a, PROFILE, a.length, "");
				for (int i = PROFILE; i < columns.length; i++) {
					int eq = columns[i].indexOf('=');
					a[PROFILE + Integer.parseInt(columns[i].substring(0, eq))] = columns[i].substring(eq + 1);
				}
				accounts.put(a[0], a);
			}
		}
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 7070);
		while (true) {
			MessageServer client = new MessageServer(server.accept());
			new Thread(client::serve).start();
		}
	}

	void serve() {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int type = in.readByte();
				byte[] data = new byte[in.readUnsignedShort()];
				in.readFully(data);
				synchronized (MessageServer.class) {
					handle(type, data);
				}
			}
		} catch (IOException e) {
			synchronized (MessageServer.class) {
				if (login != null && online.get(login) == this) {
					online.remove(login);
					presence(login);
				}
			}
		}
	}

	void handle(int type, byte[] data) throws IOException {
		String text = new String(data, StandardCharsets.UTF_8);
		String[] f = text.split("\t", -1);
		String[] me = accounts.get(login);
		switch (type) {
		case 'L':
			String[] a = accounts.get(f[0]);
			if (a == null || !a[1].equals(f[1])) {
				send('E', "wrong login or password");
				socket.close();
				return;
			}
			login = f[0];
			online.put(login, this);
			send('O', Integer.toString(++sessions));
			for (String uin : a[3].split(",")) {
				if (accounts.containsKey(uin)) {
					send('C', contact(login, uin));
				}
			}
			presence(login);
			return;
		case 'M':
		case 'U':
		case 'N':
			MessageServer to = online.get(f[0]);
			if (to != null) {
				to.send(type, login + "\t" + System.currentTimeMillis() + text.substring(f[0].length()));
			}
			return;
		case 'I':
			String[] asked = accounts.get(f[0]);
			send('I', f[0] + "\t" + String.join("\t", Arrays.copyOfRange(asked, PROFILE, PROFILE + 43)));
			return;
		case 'P':
			System.arraycopy(f, 0, me, PROFILE, 43);
			break;
		case 'F':
			me[5] = text;
			break;
		case 'X':
			me[6] = text;
			break;
		case 'S':
			me[4] = text;
			presence(login);
			break;
		case 'R':
			// Type 0, password change: short 11780 at 0, length at 2, the password's bytes at 4.
			if (data[0] == 0 && ((data[1] & 0xff) << 8 | data[2] & 0xff) == 11780) {
				int len = (data[3] & 0xff) << 8 | data[4] & 0xff;
				me[1] = new String(data, 5, len, StandardCharsets.UTF_8)
						.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
				break;
			}
			return;
		default:
			return;
		}
		save();
	}

	/** 0 offline, else the stored status (1 online, 2 away, 3 busy). */
	static String status(String uin) {
		return online.containsKey(uin) ? accounts.get(uin)[4] : "0";
	}

	/** Tells the connected clients that list uin as a contact its presence. */
	static void presence(String uin) {
		for (MessageServer c : online.values()) {
			if (lists(c.login, uin)) {
				c.send('C', contact(c.login, uin));
			}
		}
	}

	/** Contact uin as login's client sees it: uin, nick, presence, and 1 when uin does not list login back. */
	static String contact(String login, String uin) {
		return uin + "\t" + accounts.get(uin)[2] + "\t" + status(uin) + "\t" + (lists(uin, login) ? "0" : "1");
	}

	static boolean lists(String owner, String uin) {
		return Arrays.asList(accounts.get(owner)[3].split(",")).contains(uin);
	}

	static void save() throws IOException {
		List<String> lines = new ArrayList<>(comments);
		for (String[] a : accounts.values()) {
			StringBuilder s = new StringBuilder(String.join("\t", Arrays.copyOf(a, PROFILE)));
			for (int i = 0; i < 43; i++) {
				if (!a[PROFILE + i].isEmpty()) {
					s.append('\t').append(i).append('=').append(a[PROFILE + i]);
				}
			}
			lines.add(s.toString());
		}
		Files.write(file, lines, StandardCharsets.UTF_8);
	}

	/** A client that cannot be written to is dropped by its own reading thread. */
	void send(int type, String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		try {
			out.writeByte(type);
			out.writeShort(data.length);
			out.write(data);
			out.flush();
		} catch (IOException e) {
		}
	}
}
