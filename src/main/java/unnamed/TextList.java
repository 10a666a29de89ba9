package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class TextList extends MenuScreen {

	public TextList(String p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public TextList(String p0, byte p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setTitleMode(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setAlignment(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setListener(ScreenListener p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setScreenListener(ScreenListener p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public boolean isOnline() {
		throw new UnsupportedOperationException("issue 4");
	}

	public boolean isLocked() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void onHide() {
		throw new UnsupportedOperationException("issue 4");
	}

	protected boolean filterKey(int p0, int p1, int p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public int getCursor() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setCursor(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public String getText(int p0, boolean p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public String getItemText(int p0, boolean p1, int p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void appendItem(ChatItem p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void deleteItem(ChatItem p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void insertItem(ChatItem p0, int p1, long p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void insertText(String p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("issue 4");
	}

	public int getDefaultIndex() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void invalidate() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void lock() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void unlock() {
		throw new UnsupportedOperationException("issue 4");
	}

	public int size() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setBottomIndex(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void scrollTo(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setTitle(String p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public int getSelectedIndex() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setSelectedIndex(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setIcon(int p0, ChatItem p1, boolean p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void addImage(ChatItem p0, int p1, int p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void clear() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void show() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setMode(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}
}
