package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class FieldsPacket extends Packet {

	public FieldsPacket(PacketHeader p0, String[] p1) {
		throw new UnsupportedOperationException("issue 5");
	}
}
