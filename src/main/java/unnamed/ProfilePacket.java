package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ProfilePacket extends Packet {

	public ProfilePacket(String[] p0) {
		throw new UnsupportedOperationException("issue 5");
	}
}
