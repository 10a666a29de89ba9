/*
 * Holds one icon image, cut from a source image unless the region covers all of it.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** An icon: a region of an image. */
public class ChatItem {

	private final Image image;

	public ChatItem(Image source, int x, int y, int w, int h) {
		boolean whole = x == 0 && y == 0 && w == source.getWidth() && h == source.getHeight();
		// A region the size of the whole source reuses it; any other becomes a new w by h image.
		image = whole ? source : Image.createImage(source, x, y, w, h, Sprite.TRANS_NONE);
	}

	public Image getImage() {
		return image;
	}
}
