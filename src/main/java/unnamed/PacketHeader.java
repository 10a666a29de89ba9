package unnamed;

public class PacketHeader {

	/** true: an info request; false: a message. */
	final boolean request;

	/** The output is not kept: the packet goes out through the send it is passed to. */
	public PacketHeader(boolean request, Connection output) {
		// Only the kind is stored.
		this.request = request;
	}
}
