package unnamed;

/**
 * The base of the notices and messages passed to a chat. It holds the send time and the offline
 * flag.
 */
public abstract class Message {

	/** The send time in ms. */
	public long time;

	boolean offline;

	Message(long time, boolean offline) {
		this.time = time;
		this.offline = offline;
	}

	public boolean isOffline() {
		return offline;
	}
}
