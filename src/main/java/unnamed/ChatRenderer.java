package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ChatRenderer {

	public static void draw(TextList p0, String p1, int p2, int p3, int p4) {
		throw new UnsupportedOperationException("issue 6");
	}
}
