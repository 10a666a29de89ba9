package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class SelectChoice extends ChoiceGroup {

	public SelectChoice(String p0, int p1) {
		super(p0, p1);
	}
}
