package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class ScreenRegistry {

	public static ChatScreen current;
}
