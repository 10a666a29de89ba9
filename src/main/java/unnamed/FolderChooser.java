package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class FolderChooser {

	public FolderChooser() {
		throw new UnsupportedOperationException("issue 8");
	}

	public void setListener(PathListener p0) {
		throw new UnsupportedOperationException("issue 8");
	}

	public void setSaveMode(boolean p0) {
		throw new UnsupportedOperationException("issue 8");
	}

	public void show() {
		throw new UnsupportedOperationException("issue 8");
	}
}
