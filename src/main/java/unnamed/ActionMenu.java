package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ActionMenu extends MenuScreen {

	public ActionMenu(MenuScreen p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public ActionMenu(MenuScreen p0, byte p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void add(int p0, byte p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void addAction(int p0, byte p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void addItem(int p0, ChatItem p1, byte p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void addNamedItem(String p0, ChatItem p1, byte p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setListener(MenuListener p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void clear() {
		throw new UnsupportedOperationException("issue 4");
	}

	public int getSelectedIndex() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setSelectedIndex(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public byte getSelectedAction() {
		throw new UnsupportedOperationException("issue 4");
	}

	public MenuScreen getBackScreen() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setBackScreen(MenuScreen p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void prepare() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void update() {
		throw new UnsupportedOperationException("issue 4");
	}
}
