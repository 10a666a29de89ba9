package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class MessageEntry {

	public long date;

	public int textOffset;

	public MessageEntry(boolean p0, long p1, int p2, boolean p3) {
		throw new UnsupportedOperationException("issue 6");
	}

	public boolean hasLink() {
		throw new UnsupportedOperationException("issue 6");
	}

	public boolean isIncoming() {
		throw new UnsupportedOperationException("issue 6");
	}
}
