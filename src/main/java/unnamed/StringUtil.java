package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class StringUtil {

	public static String findLink(String p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String formatInt(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String prefixFor(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void writeTag(ByteArrayOutputStream p0, int p1, boolean p2) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void writeField(int p0, ByteArrayOutputStream p1, String p2, boolean p3) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static byte[] toBytes(String p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void writeShort(byte[] p0, int p1, int p2) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void writeHeader(byte[] p0, int p1, int p2, boolean p3) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void writeByte(byte[] p0, int p1, int p2) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String[] split(String p0, char p1) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static int[] splitInts(String p0, char p1) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String formatValue(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static int parseValue(String p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String twoDigits(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}
}
