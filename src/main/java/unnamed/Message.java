package unnamed;

public abstract class Message {

	/** The send time in ms. */
	public long time;

	boolean offline;

	public boolean isOffline() {
		return offline;
	}
}
