package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ProtocolException extends Exception {

	public boolean fatal;

	public static void report(ProtocolException p0) {
		throw new UnsupportedOperationException("issue 5");
	}
}
