package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class NotifyPacket extends Packet {

	public NotifyPacket(NotifyMessage p0) {
		throw new UnsupportedOperationException("issue 5");
	}
}
