package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class AccountEntry {
	public String login;

	public String password;

	public String nick;

	public AccountEntry(String p0, String p1, String p2) {
		throw new UnsupportedOperationException("issue 8");
	}


	public Connection getConnection() {
		throw new UnsupportedOperationException("issue 8");
	}

	public boolean isActive() {
		throw new UnsupportedOperationException("issue 8");
	}

	public int getOption(byte p0) {
		throw new UnsupportedOperationException("issue 8");
	}

	public void setOption(byte p0, int p1) {
		throw new UnsupportedOperationException("issue 8");
	}

	public boolean getFlag(byte p0) {
		throw new UnsupportedOperationException("issue 8");
	}

	public void setFlag(byte p0, boolean p1) {
		throw new UnsupportedOperationException("issue 8");
	}

	public void save() {
		throw new UnsupportedOperationException("issue 8");
	}
}
