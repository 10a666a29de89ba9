package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public interface ScreenListener {

	void onScreenEvent(MenuScreen p0, int p1, int p2, int p3);

	void onScreenShown(MenuScreen p0);

	void onScreenAction(MenuScreen p0);
}
