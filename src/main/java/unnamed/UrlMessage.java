package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class UrlMessage extends Message {
	public UrlMessage(String p0, String p1, long p2, boolean p3) {
		throw new UnsupportedOperationException("issue 5");
	}


	public String text;

	public String url;
}
