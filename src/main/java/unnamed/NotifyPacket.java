package unnamed;

public class NotifyPacket extends Packet {

	/** A notice to the message's contact: its type, accepted flag and reason. */
	public NotifyPacket(NotifyMessage message) {
		// Fields: contact id, type, "1" or "0" for accepted, then the reason. All of them are
		// escaped.
		super('N', text(new String[] {Integer.toString(message.contact.id), Integer.toString(message.type),
				message.accepted ? "1" : "0", message.reason}, true));
	}
}
