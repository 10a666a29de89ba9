package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class TimeUtil {

	public static long now(boolean p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static long currentTime(boolean p0) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static String format(boolean p0, boolean p1, long p2) {
		throw new UnsupportedOperationException("issue 3");
	}

	public static int[] toFields(long p0) {
		throw new UnsupportedOperationException("issue 3");
	}
}
