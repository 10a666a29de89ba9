package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import jimm.Jimm;

/**
 * Lists the file-system roots, folders ("name/") and files. Selecting a folder opens it and ".."
 * goes up; selecting a file reports it (read mode); the folder command reports the open folder
 * (save mode); back reports onBack. Paths are as FileAccess takes them; folders end with '/'.
 */
public class FolderChooser implements CommandListener {

	/**
	 * Added only in save mode and never on the roots list, so a folder can be reported only after
	 * one is opened.
	 */
	static final Command folderCommand = new Command(Strings.text(440), Command.OK, 1);

	private PathListener listener;

	private boolean saveMode;

	private String path;

	private List list;

	public FolderChooser() {
	}

	public void setListener(PathListener listener) {
		this.listener = listener;
	}

	public void setSaveMode(boolean saveMode) {
		this.saveMode = saveMode;
	}

	public void show() {
		open(null);
	}

	/** Lists the folder; null or "/" lists the roots. */
	public void open(String folder) {
		path = folder == null ? "/" : folder;
		list = new List(path, List.IMPLICIT);
		try {
			Enumeration names;
			if (path.equals("/")) {
				names = FileSystemRegistry.listRoots();
			} else {
				// ".." is appended first, so it always takes index 0, above the entries.
				list.append("..", null);
				FileConnection dir = (FileConnection) Connector.open("file://" + path, Connector.READ);
				names = dir.list();
				dir.close();
			}
			while (names.hasMoreElements()) {
				list.append((String) names.nextElement(), null);
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		list.addCommand(AppUtil.backCommand);
		if (saveMode && !path.equals("/")) {
			list.addCommand(folderCommand);
		}
		list.setCommandListener(this);
		Jimm.show(list);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == List.SELECT_COMMAND) {
			String name = list.getString(list.getSelectedIndex());
			if (name.equals("..")) {
				// Cuts after the '/' that comes before the trailing one: "/E:/music/" gives
				// "/E:/", and "/E:/" gives "/", the roots.
				open(path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1));
			} else if (name.endsWith("/")) {
				open(path + name);
			} else if (!saveMode) {
				listener.onFileSelected(path + name);
			}
		} else if (command == folderCommand) {
			listener.onFolderSelected(path);
		} else {
			listener.onBack();
		}
	}
}
