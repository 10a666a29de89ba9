package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class RequestPacket extends Packet {

	public RequestPacket(int p0, int p1, byte[] p2, byte[] p3) {
		throw new UnsupportedOperationException("issue 5");
	}
}
