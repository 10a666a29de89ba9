package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public interface PathListener {

	void onFileSelected(String p0);

	void onFolderSelected(String p0);

	void onBack();

	void onColorPicked(int p0);
}
