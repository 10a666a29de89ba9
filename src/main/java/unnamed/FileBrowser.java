package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class FileBrowser {

	public FileBrowser() {
		throw new UnsupportedOperationException("issue 8");
	}

	public FileBrowser(int p0, PathListener p1) {
		throw new UnsupportedOperationException("issue 8");
	}

	public void open(String p0) {
		throw new UnsupportedOperationException("issue 8");
	}
}
