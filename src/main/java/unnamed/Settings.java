package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class Settings {

	public static Vector accountIds;

	public static Vector accountPasswords;

	public static Vector accountNicks;

	public static String emptyValue;

	public static String get(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String getString(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static int getInt(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static boolean getBool(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void setString(int p0, String p1) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void setInt(int p0, int p1) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void setBool(int p0, boolean p1) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void save() {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void saveAccounts() {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void revert() {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void updateBackground(boolean p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void load(DataInputStream p0) throws IOException {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void loadColors(DataInputStream p0) throws IOException {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void saveColors(DataOutputStream p0) throws IOException {
		throw new UnsupportedOperationException("issue 3");
	}

	public static void saveOptions(DataOutputStream p0, boolean p1) throws IOException {
		throw new UnsupportedOperationException("issue 3");
	}
}
