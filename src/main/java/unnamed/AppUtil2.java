package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class AppUtil2 {
	public static AccountEntry current() {
		throw new UnsupportedOperationException("issue 8");
	}


	public static int activeCount() {
		throw new UnsupportedOperationException("issue 8");
	}

	public static void refreshAccounts() {
		throw new UnsupportedOperationException("issue 8");
	}

	public static AccountEntry find(String p0) {
		throw new UnsupportedOperationException("issue 8");
	}
}
