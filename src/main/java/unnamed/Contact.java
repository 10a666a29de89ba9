package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class Contact {
	public Contact(Connection p0, int p1, String p2) {
		throw new UnsupportedOperationException("issue 6");
	}


	public Connection session;

	public int id;

	public String name;

	public void closeChat() {
		throw new UnsupportedOperationException("issue 6");
	}

	public boolean hasFlag(int p0) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void setFlag(int p0, boolean p1) {
		throw new UnsupportedOperationException("issue 6");
	}

	public boolean hasFeature(int p0) {
		throw new UnsupportedOperationException("issue 6");
	}

	public boolean hasOption(int p0) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void setValue(int p0, int p1) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void setUnread(int p0) {
		throw new UnsupportedOperationException("issue 6");
	}

	public int getState(int p0) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void addHistory(String p0, int p1, String p2) {
		throw new UnsupportedOperationException("issue 6");
	}
}
