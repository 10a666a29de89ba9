package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The icon sets, cut from icons.png and clients.png in the folder of setting 43 ("/" means the
 * built-in resources, anything else a file-system folder ending in '/').
 */
public class Resources {

	public static IconSet icons;

	public static IconSet clientIcons;

	/** Also loads the background of setting 34 (a catalogue resource, or a file path starting with '/'). */
	public static void reload() {
		String folder = Settings.getString(43);
		// Any folder other than "/" is read through FileAccess. It must end with '/' so the file
		// names can be appended.
		boolean file = !folder.equals("/");
		icons = new IconSet(load(folder + "icons.png", file));
		// A strip that cannot be read gives a set whose icons are all blank.
		clientIcons = new IconSet(load(folder + "clients.png", file));
		String bg = Settings.getString(34);
		// "none" leaves the current background as it is.
		if (!bg.equals("none")) {
			file = bg.startsWith("/");
			// A resource name gets a leading '/' so it is read from the root of the resources:
			// "bg.png" becomes "/bg.png".
			Image image = load(file ? bg : "/" + bg, file);
			// a file image under 64 px tall is dropped, as the background section drops it on save
			MenuScreen.setBackground(file && image != null && image.getHeight() < 64 ? null : image);
		}
	}

	/** null when the image cannot be read. */
	private static Image load(String path, boolean file) {
		try {
			if (!file) {
				return Image.createImage(path);
			}
			FileAccess access = new FileAccess();
			access.open(path);
			InputStream in = access.openInput();
			Image image = Image.createImage(in);
			in.close();
			access.close();
			return image;
		} catch (Exception e) {
			return null;
		}
	}
}
