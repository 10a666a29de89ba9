package unnamed;

public class NotifyMessage extends Message {

	public int type;

	public boolean accepted;

	public String reason;

	/** The contact's name. */
	public String sender;

	/** The contact the notice goes to or comes from. */
	final Contact contact;

	/** A notice to or from the contact, timed now. */
	public NotifyMessage(int type, Contact contact, boolean accepted, String reason) {
		// The notice is timed at creation and never offline. The sender is the contact's name at
		// this moment and does not follow later renames.
		super(System.currentTimeMillis(), false);
		this.type = type;
		this.contact = contact;
		this.accepted = accepted;
		this.reason = reason;
		this.sender = contact.name;
	}
}
