package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ColorEditor extends MenuScreen {

	public ColorEditor(int p0) {
		throw new UnsupportedOperationException("issue 4");
	}
}
