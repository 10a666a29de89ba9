package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class IconSet {

	public ChatItem get(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}
}
