package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class Connection {
	public Connection(AccountEntry p0) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void connect() {
		throw new UnsupportedOperationException("issue 5");
	}


	public static int pingInterval;

	public int state;

	public Roster getRoster() {
		throw new UnsupportedOperationException("issue 5");
	}

	public Connection getOutput() {
		throw new UnsupportedOperationException("issue 5");
	}

	public void dispatch(int p0, Packet p1) {
		throw new UnsupportedOperationException("issue 5");
	}

	public String getLocalUin() {
		throw new UnsupportedOperationException("issue 5");
	}

	public void send(Packet p0) throws ProtocolException {
		throw new UnsupportedOperationException("issue 5");
	}

	public Connection getHandler() {
		throw new UnsupportedOperationException("issue 5");
	}

	public String getPassword() {
		throw new UnsupportedOperationException("issue 5");
	}

	public int getSessionId() {
		throw new UnsupportedOperationException("issue 5");
	}

	public AccountEntry getProfile() {
		throw new UnsupportedOperationException("issue 5");
	}

	public boolean isConnecting() {
		throw new UnsupportedOperationException("issue 5");
	}

	public boolean isConnected() {
		throw new UnsupportedOperationException("issue 5");
	}

	public String getLogin() {
		throw new UnsupportedOperationException("issue 5");
	}

	public void post(int p0, Packet p1) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void setPassword(String p0) {
		throw new UnsupportedOperationException("issue 5");
	}
}
