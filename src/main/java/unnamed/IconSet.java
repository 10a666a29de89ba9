package unnamed;

import javax.microedition.lcdui.Image;

/** 16x16 icons cut from a strip image, left to right; missing ones are blank. */
public class IconSet {

	private static ChatItem blank;

	private final Image strip;

	private final ChatItem[] items;

	/** strip may be null: every icon is then blank. */
	public IconSet(Image strip) {
		this.strip = strip;
		// Icon i covers x 16*i to 16*i+15. A partial icon at the right edge is dropped, so a 40 px
		// strip gives 2 icons.
		items = new ChatItem[strip == null ? 0 : strip.getWidth() / 16];
	}

	public ChatItem get(int index) {
		if (index >= items.length) {
			if (blank == null) {
				// One transparent 16x16 image is built once and shared by every set.
				blank = new ChatItem(Image.createRGBImage(new int[256], 16, 16, true), 0, 0, 16, 16);
			}
			return blank;
		}
		if (items[index] == null) {
			// Icons are cut on first use and then kept.
			items[index] = new ChatItem(strip, index * 16, 0, 16, 16);
		}
		return items[index];
	}
}
