package unnamed;

/**
 * One entry of a chat: its direction, date, where its text starts after the header and whether
 * the text holds a link.
 */
public class MessageEntry {

	public long date;

	public int textOffset;

	private boolean incoming;

	private boolean link;

	/**
	 * All fields are set here. Only date and textOffset are public, so only they can change later.
	 */
	public MessageEntry(boolean incoming, long date, int textOffset, boolean link) {
		this.incoming = incoming;
		this.date = date;
		this.textOffset = textOffset;
		this.link = link;
	}

	public boolean hasLink() {
		return link;
	}

	public boolean isIncoming() {
		return incoming;
	}
}
