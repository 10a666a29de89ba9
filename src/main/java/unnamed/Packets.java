package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class Packets {

	public static Packet buildInfo(Connection p0) {
		throw new UnsupportedOperationException("issue 5");
	}

	public static Packet buildStatus(int p0, Connection p1) {
		throw new UnsupportedOperationException("issue 5");
	}

	public static Packet buildExtra(Connection p0) {
		throw new UnsupportedOperationException("issue 5");
	}
}
