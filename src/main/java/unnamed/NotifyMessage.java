package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class NotifyMessage extends Message {

	public int type;

	public boolean accepted;

	public String reason;

	public String sender;

	public NotifyMessage(int p0, Contact p1, boolean p2, String p3) {
		throw new UnsupportedOperationException("issue 5");
	}
}
