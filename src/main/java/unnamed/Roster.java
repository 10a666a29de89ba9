package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class Roster extends TextList {
	public void addContact(Contact p0) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void onMessage(Contact p0, Message p1) {
		throw new UnsupportedOperationException("issue 6");
	}


	public Roster() {
		super("");
		throw new UnsupportedOperationException("issue 6");
	}

	public ActionMenu createMenu(boolean p0) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void reloadLayout() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void resort() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void refreshTitle() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void refreshCommands() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void refreshView() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void updateStatus(Contact p0, int p1) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void setFlagged(boolean p0, String p1, String p2) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void setMuted(String p0, String p1, boolean p2) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void refresh(String p0) {
		throw new UnsupportedOperationException("issue 6");
	}
}
