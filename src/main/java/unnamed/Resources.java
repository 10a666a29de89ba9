package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class Resources {

	public static IconSet icons;

	public static IconSet clientIcons;

	public static void reload() {
		throw new UnsupportedOperationException("issue 4");
	}
}
