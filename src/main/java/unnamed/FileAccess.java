package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** One file through JSR-75; paths are file URLs without "file://", such as "/root1/options.opt". */
public class FileAccess {

	private FileConnection file;

	public FileAccess() {
	}

	public void open(String path) throws IOException {
		file = (FileConnection) Connector.open("file://" + path);
	}

	public InputStream openInput() throws IOException {
		return file.openInputStream();
	}

	/** Creates the file, or empties it when it exists. */
	public OutputStream openOutput() throws IOException {
		if (file.exists()) {
			// Truncating first keeps old bytes past the new end from remaining.
			file.truncate(0);
		} else {
			file.create();
		}
		return file.openOutputStream();
	}

	/** Also after a failed open, as SettingsScreen's error path closes it then. */
	public void close() {
		try {
			// file is null when the open threw before assignment.
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
