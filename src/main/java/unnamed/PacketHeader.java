package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class PacketHeader {

	public PacketHeader(boolean p0, Connection p1) {
		throw new UnsupportedOperationException("issue 5");
	}
}
