package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public interface SelectionListener {

	void onStatusChosen(int p0, int p1, Object p2);
}
