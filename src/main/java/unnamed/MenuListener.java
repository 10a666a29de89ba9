package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public interface MenuListener {

	void onSettingsAction(ActionMenu p0, byte p1);
}
