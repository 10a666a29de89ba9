package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public abstract class FormBase extends MenuScreen {

	public void appendLabel(String p0, String p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void removeAllItems() {
		throw new UnsupportedOperationException("issue 4");
	}
}
