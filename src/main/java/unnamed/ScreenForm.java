package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ScreenForm extends FormBase {

	public ItemStateListener itemListener;

	public ScreenForm(String p0, Command p1, Command p2) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void append(Item p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void appendText(String p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void clearCommands() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void addMenuCommand(Command p0) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void hideCommand(Command p0) {
		throw new UnsupportedOperationException("issue 4");
	}
}
