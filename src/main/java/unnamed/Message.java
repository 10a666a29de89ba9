package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public abstract class Message {

	public long time;

	public boolean isOffline() {
		throw new UnsupportedOperationException("issue 5");
	}
}
