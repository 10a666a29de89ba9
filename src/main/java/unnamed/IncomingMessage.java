package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class IncomingMessage {

	public static void save(Contact p0, String p1, byte p2, String p3, long p4) {
		throw new UnsupportedOperationException("issue 6");
	}
}
