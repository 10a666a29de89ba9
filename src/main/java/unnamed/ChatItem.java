package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ChatItem {

	public ChatItem(Image p0, int p1, int p2, int p3, int p4) {
		throw new UnsupportedOperationException("issue 4");
	}

	public Image getImage() {
		throw new UnsupportedOperationException("issue 4");
	}
}
