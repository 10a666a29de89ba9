package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class OwnerScreen extends MenuScreen {
	public OwnerScreen(Connection p0, String p1) {
		throw new UnsupportedOperationException("issue 7");
	}

	public void setInfo(String[] p0) {
		throw new UnsupportedOperationException("issue 7");
	}



}
