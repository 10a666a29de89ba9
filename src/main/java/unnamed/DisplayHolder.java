package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class DisplayHolder {
	public static void init(Display p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void show(Displayable p0) {
		throw new UnsupportedOperationException("issue 4");
	}


	public static Object get() {
		throw new UnsupportedOperationException("issue 4");
	}

	public static MenuScreen getCurrent() {
		throw new UnsupportedOperationException("issue 4");
	}
}
