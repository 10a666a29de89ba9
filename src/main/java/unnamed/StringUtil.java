package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class StringUtil {

	/** The first http://, https:// or www. link in the text, up to the next white space; null when none. */
	public static String findLink(String text) {
		int start = -1;
		String[] marks = {"http://", "https://", "www."};
		for (int i = 0; i < marks.length; i++) {
			int at = text.indexOf(marks[i]);
			if (at >= 0 && (start < 0 || at < start)) {
				start = at;
			}
		}
		if (start < 0) {
			return null;
		}
		int end = start;
		// The link stops at a space or any control character.
		while (end < text.length() && text.charAt(end) > ' ') {
			end++;
		}
		return text.substring(start, end);
	}

	public static String formatInt(int value) {
		return Integer.toString(value);
	}

	/**
	 * The two-digit prefix of a choice position as ProfileEditor.parseAge reads it back: position 0
	 * ("---") gives "60" (none, -1) and position i gives i - 1.
	 */
	public static String prefixFor(int index) {
		// Position 1 gives "00" and position 26 gives "25".
		return index == 0 ? "60" : twoDigits(index - 1);
	}

	/** The tag as 2 bytes, big-endian (littleEndian: low byte first). */
	public static void writeTag(ByteArrayOutputStream out, int tag, boolean littleEndian) {
		byte[] buf = new byte[2];
		writeHeader(buf, 0, tag, littleEndian);
		out.write(buf, 0, 2);
	}

	/** The tag, the length of the UTF-8 value and the value, each number as writeTag writes it. */
	public static void writeField(int tag, ByteArrayOutputStream out, String value, boolean littleEndian) {
		// A null value is written as a zero-length field.
		byte[] data = toBytes(value == null ? "" : value);
		writeTag(out, tag, littleEndian);
		// The length counts UTF-8 bytes, not chars, and keeps only its low 16 bits.
		writeTag(out, data.length, littleEndian);
		out.write(data, 0, data.length);
	}

	public static byte[] toBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	/** Big-endian 2 bytes. */
	public static void writeShort(byte[] buf, int off, int value) {
		writeHeader(buf, off, value, false);
	}

	/** The length as 2 bytes, big-endian (littleEndian: low byte first). */
	public static void writeHeader(byte[] buf, int off, int len, boolean littleEndian) {
		// Only the low 16 bits are written: 0x1234 gives 12 34 big-endian and 34 12 little-endian.
		writeByte(buf, off + (littleEndian ? 1 : 0), len >> 8);
		writeByte(buf, off + (littleEndian ? 0 : 1), len);
	}

	public static void writeByte(byte[] buf, int off, int value) {
		buf[off] = (byte) value;
	}

	/** Every piece between separators, empty ones included: "/a/b" gives "", "a", "b". */
	public static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int at;
		while ((at = s.indexOf(separator, start)) >= 0) {
			parts.addElement(s.substring(start, at));
			start = at + 1;
		}
		// The piece after the last separator is always added, so "a\t" gives "a" and "".
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static int[] splitInts(String s, char separator) {
		String[] parts = split(s, separator);
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// An empty or non-numeric piece throws NumberFormatException.
			result[i] = Integer.parseInt(parts[i]);
		}
		return result;
	}

	/** A value stored in hundredths, shown with two decimals: 1250 gives "12.50". */
	public static String formatValue(int value) {
		// This expects value >= 0.
		return value / 100 + "." + twoDigits(value % 100);
	}

	/** The inverse of formatValue: "12.5" and "12.50" give 1250, "12" gives 1200. */
	public static int parseValue(String s) {
		int dot = s.indexOf('.');
		if (dot < 0) {
			return Integer.parseInt(s.trim()) * 100;
		}
		// Only two decimals are kept: "12.567" gives 1256, and "12." gives 1200.
		String cents = (s.substring(dot + 1).trim() + "00").substring(0, 2);
		return Integer.parseInt(s.substring(0, dot).trim()) * 100 + Integer.parseInt(cents);
	}

	public static String twoDigits(int value) {
		return value < 10 ? "0" + value : Integer.toString(value);
	}
}
