package unnamed;

import java.io.*;
import java.util.*;
import javax.microedition.lcdui.*;

public class FileAccess {

	public FileAccess() {
		throw new UnsupportedOperationException("issue 8");
	}

	public void open(String p0) throws IOException {
		throw new UnsupportedOperationException("issue 8");
	}

	public InputStream openInput() throws IOException {
		throw new UnsupportedOperationException("issue 8");
	}

	public OutputStream openOutput() throws IOException {
		throw new UnsupportedOperationException("issue 8");
	}

	public void close() {
		throw new UnsupportedOperationException("issue 8");
	}
}
