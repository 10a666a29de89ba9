package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings by id, typed by range: ids 64..127 are ints, 128..191 booleans, all others strings.
 * save() writes them with the 27 colour slots to one RMS record; revert() goes back to that record.
 */
public class Settings {

	public static Vector accountIds;

	public static Vector accountPasswords;

	public static Vector accountNicks;

	public static String emptyValue = "";

	/** The 27 colour slots of the colour editor, saved and reverted with the settings. */
	public static int[] colors = new int[27];

	/**
	 * defaults also serves as the type table: read() picks the reader from the class of the
	 * default, so every default must keep the type of its id range.
	 */
	private static final Object[] defaults = new Object[256];

	private static final Object[] values = new Object[256];

	static {
		// The ranges are ints 64..127, booleans 128..191 and strings for the rest, so a set or get
		// of the wrong type throws ClassCastException.
		for (int id = 0; id < defaults.length; id++) {
			defaults[id] = id >= 64 && id < 128 ? (Object) new Integer(0)
					: id >= 128 && id < 192 ? (Object) Boolean.FALSE : "";
		}
		defaults[3] = "en";
		defaults[8] = "localhost";
		defaults[9] = "7070";
		defaults[34] = "none";
		defaults[43] = "/";
		// Until section 11 is set, the time is the device's: its zone, no correction.
		int zone = TimeZone.getDefault().getRawOffset() / 3600000;
		defaults[87] = new Integer(zone);
		// A zone of +3 gives 87 = 3 and 90 = -3, so TimeUtil.now(false) adds 3 h and takes 3 h
		// away, which leaves the device clock. Integer division drops half hours, so +5:30 gives
		// 5.
		defaults[90] = new Integer(-zone);
		// These are pairs of id and value: 67 gets 50, 72 gets 1024, and so on.
		int[] ints = {67, 50, 72, 1024, 91, 10, 93, 50, 95, 5, 102, 5, 103, 5, 104, 5, 105, 5,
				107, 1, 109, 5, 115, 20, 116, 10, 117, 5, 119, 50, 126, 100};
		for (int i = 0; i < ints.length; i += 2) {
			defaults[ints[i]] = new Integer(ints[i + 1]);
		}
		int[] on = {164, 174, 175, 156};
		for (int i = 0; i < on.length; i++) {
			defaults[on[i]] = Boolean.TRUE;
		}
		// values starts as a copy so that defaults stays untouched; saveOptions compares against
		// it.
		System.arraycopy(defaults, 0, values, 0, values.length);
		// This fills the account Vectors before anything can read them.
		splitAccounts();
	}

	public static String get(int id) {
		return getString(id);
	}

	public static String getString(int id) {
		return (String) values[id];
	}

	public static int getInt(int id) {
		return ((Integer) values[id]).intValue();
	}

	public static boolean getBool(int id) {
		return ((Boolean) values[id]).booleanValue();
	}

	public static void setString(int id, String value) {
		values[id] = value;
	}

	public static void setInt(int id, int value) {
		values[id] = new Integer(value);
	}

	public static void setBool(int id, boolean value) {
		values[id] = value ? Boolean.TRUE : Boolean.FALSE;
	}

	public static void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The record holds only settings that differ from the defaults, so changing a default
			// here also changes every stored setting left at it.
			saveOptions(out, false);
			saveColors(out);
			write("settings", bytes.toByteArray());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/** Stores data as the one record of a record store. */
	static void write(String name, byte[] data) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(name, true);
		// The single record is the first one added, and RMS numbers that record 1, which is why
		// setRecord(1) works.
		if (store.getNumRecords() == 0) {
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}
		store.closeRecordStore();
	}

	/** Splits strings 0, 228 and 28 into the account Vectors, then saves. */
	public static void saveAccounts() {
		splitAccounts();
		save();
	}

	/** Back to the defaults and the last saved record; startApp calls it to load the settings. */
	public static void revert() {
		// Defaults go in first because the record lacks every setting that was at its default when
		// saved.
		System.arraycopy(defaults, 0, values, 0, values.length);
		for (int i = 0; i < colors.length; i++) {
			colors[i] = AppUtil.defaultColor(i);
		}
		try {
			RecordStore store = RecordStore.openRecordStore("settings", true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				read(in);
				// The colour lines follow the -1 end marker in the same record.
				readColors(in);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		splitAccounts();
	}

	/** Called after new colours are applied: without a background image (64 px or less) string 34 goes back to "none". */
	public static void updateBackground(boolean hasImage) {
		if (!hasImage && !"none".equals(getString(34))) {
			setString(34, "none");
			save();
		}
	}

	/** Reads an options file written by saveOptions. */
	public static void load(DataInputStream in) throws IOException {
		// This applies on top of the current values; ids the file lacks keep theirs.
		read(in);
		splitAccounts();
	}

	/** Reads the colour slots of a colour file written by saveColors into colors and saves them. */
	public static void loadColors(DataInputStream in) throws IOException {
		readColors(in);
		save();
	}

	/** One line per colour slot, the colour (24 bits) in hex. */
	public static void saveColors(DataOutputStream out) throws IOException {
		for (int i = 0; i < colors.length; i++) {
			// The top byte is dropped and the hex is lower case without padding: 0xFF00A0B0 writes
			// "a0b0".
			out.write((Integer.toHexString(colors[i] & 0xffffff) + "\n").getBytes());
		}
	}

	/**
	 * Writes (id, value) pairs ended by id -1; all: every setting (the options file), otherwise
	 * only those that differ from their defaults (the record that save() stores).
	 */
	public static void saveOptions(DataOutputStream out, boolean all) throws IOException {
		for (int id = 0; id < values.length; id++) {
			Object value = values[id];
			// Every value must be non-null, because equals is called on it.
			if (!all && value.equals(defaults[id])) {
				continue;
			}
			// Ids 0..255 fit in a short; -1 is reserved as the end marker.
			out.writeShort(id);
			if (value instanceof Integer) {
				out.writeInt(((Integer) value).intValue());
			} else if (value instanceof Boolean) {
				out.writeBoolean(((Boolean) value).booleanValue());
			} else {
				out.writeUTF((String) value);
			}
		}
		out.writeShort(-1);
	}

	private static void read(DataInputStream in) throws IOException {
		int id;
		// A stream without the -1 marker ends in EOFException, and an id of 256 or more throws.
		while ((id = in.readShort()) >= 0) {
			Object type = defaults[id];
			if (type instanceof Integer) {
				setInt(id, in.readInt());
			} else if (type instanceof Boolean) {
				setBool(id, in.readBoolean());
			} else {
				setString(id, in.readUTF());
			}
		}
	}

	private static void readColors(DataInputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < colors.length; i++) {
			byte c;
			line.setLength(0);
			// Fewer than 27 lines ends in EOFException, with the slots read so far already
			// replaced.
			while ((c = in.readByte()) != '\n') {
				line.append((char) c);
			}
			// Long.parseLong also takes eight hex digits such as "ff123456", which would overflow
			// Integer.parseInt; only the low 24 bits are kept.
			colors[i] = (int) Long.parseLong(line.toString().trim(), 16) & 0xffffff;
		}
	}

	private static void splitAccounts() {
		accountIds = split(0);
		accountPasswords = split(228);
		accountNicks = split(28);
		// Padding keeps the same index across id, password and nick; extra passwords or nicks
		// beyond the ids are kept.
		while (accountPasswords.size() < accountIds.size()) {
			accountPasswords.addElement(emptyValue);
		}
		while (accountNicks.size() < accountIds.size()) {
			accountNicks.addElement(emptyValue);
		}
	}

	private static Vector split(int id) {
		// An empty setting yields one empty entry, not none.
		String[] parts = StringUtil.split(getString(id), '\t');
		Vector list = new Vector();
		for (int i = 0; i < parts.length; i++) {
			list.addElement(parts[i]);
		}
		return list;
	}
}
