package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class TextCodec {

	public static String encode(String p0) {
		throw new UnsupportedOperationException("issue 3");
	}
}
