package unnamed;

public class FieldsPacket extends Packet {

	final String[] fields;

	/** A request: info request for uin fields[0]; else a text message to uin fields[0] with text fields[1]. */
	public FieldsPacket(PacketHeader header, String[] fields) {
		// A request sends 'I' with the uin only; otherwise it sends 'M' with the uin and text. The
		// fields are kept whole for dispatch.
		super(header.request ? 'I' : 'M', text(header.request ? new String[] {fields[0]}
				: new String[] {fields[0], fields[1]}, true));
		this.fields = fields;
	}
}
