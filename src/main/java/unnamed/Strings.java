package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class Strings {

	public static String[] languages;

	public static String get(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String text(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String shortText(int p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String byKey(String p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String format(String p0) {
		throw new UnsupportedOperationException("issue 3");
	}
}
