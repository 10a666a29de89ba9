package unnamed;

public class ProfilePacket extends Packet {

	final String[] fields;

	/** The own profile, String[43]; the fields go out as they are (ProfileEditor encodes its text fields). */
	public ProfilePacket(String[] fields) {
		// With encode false, only null fields go through TextCodec.encode.
		super('P', text(fields, false));
		this.fields = fields;
	}
}
