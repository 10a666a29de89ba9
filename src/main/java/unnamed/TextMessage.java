package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class TextMessage extends Message {
	public TextMessage(String p0, long p1, boolean p2) {
		throw new UnsupportedOperationException("issue 5");
	}


	public String text;
}
