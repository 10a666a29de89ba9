package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import jimm.Jimm;

/**
 * The settings background section's browser: picks an image file (its path goes to setting 34,
 * the image to the screen's skinImage) or a folder (to skinPath), then shows the form again.
 */
public class FileBrowser extends FolderChooser implements PathListener {

	private SettingsScreen screen;

	/** Picks a folder. */
	public FileBrowser() {
		this(0, null);
	}

	/**
	 * Mode 1 picks an image file, any other a folder. The listener argument is unused (the one
	 * caller passes null): the browser reports to the settings screen of the form now shown.
	 */
	public FileBrowser(int mode, PathListener unused) {
		// The form shown must be a ScreenForm whose itemListener is a SettingsScreen; otherwise
		// the cast throws.
		screen = (SettingsScreen) ((ScreenForm) Jimm.getDisplay()).itemListener;
		setListener(this);
		// Save mode, the folder pick, is used for every mode except 1.
		setSaveMode(mode != 1);
	}

	public void onFileSelected(String path) {
		FileAccess file = new FileAccess();
		try {
			file.open(path);
			InputStream in = file.openInput();
			screen.skinImage = Image.createImage(in);
			in.close();
			// The path is stored only after the image loaded and the stream closed. A failure
			// leaves setting 34 unchanged.
			Settings.setString(34, path);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		// The file is closed on both the success and the failure path.
		file.close();
		screen.onBack();
	}

	public void onFolderSelected(String path) {
		screen.skinPath = path;
		screen.onBack();
	}

	public void onBack() {
		screen.onBack();
	}

	/** Not used by the browser. */
	public void onColorPicked(int color) {
	}
}
