package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public abstract class MenuScreen {
	public void show() {
		throw new UnsupportedOperationException("issue 4");
	}


	public static int contrastColor(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static Image getBackground() {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void setBackground(Image p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public static void repaintAll() {
		throw new UnsupportedOperationException("issue 4");
	}

	public static String screenInfo() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void back() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setBottomText(ChatItem p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setCommandHandler(CommandListener p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void addCommand(Command p0, int p1) {
		throw new UnsupportedOperationException("issue 4");
	}

	public int getRowCount() {
		throw new UnsupportedOperationException("issue 4");
	}

	public String promptText(boolean p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public boolean isCurrentContact(Contact p0) {
		throw new UnsupportedOperationException("issue 4");
	}
}
