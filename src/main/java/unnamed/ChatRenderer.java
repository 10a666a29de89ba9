package unnamed;

/**
 * Draws chat text into a list.
 */
public class ChatRenderer {

	/** Adds the text to entry row of the list in the colour and Font style given; the list lays it out. */
	public static void draw(TextList list, String text, int style, int color, int row) {
		// insertText takes the colour before the style, the reverse of this method's order.
		list.insertText(text, color, style, row);
	}
}
