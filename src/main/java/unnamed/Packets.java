package unnamed;

public class Packets {

	/** The own info, one field "flags,client": the profile's flags (1..32) as one number, and option 3. */
	public static Packet buildInfo(Connection connection) {
		AccountEntry profile = connection.getProfile();
		int flags = 0;
		// flag takes 1, 2, 4, 8, 16 and 32, six bits in all. For example, flags 1 and 4 set give
		// 5.
		for (int flag = 1; flag <= 32; flag <<= 1) {
			if (profile.getFlag((byte) flag)) {
				flags |= flag;
			}
		}
		return build('F', flags + "," + profile.getOption((byte) 3));
	}

	/** The own status (profile option 0: 1 online, 2 away, 3 busy), which the server shows contacts. */
	public static Packet buildStatus(int status, Connection connection) {
		// The payload is the status as text, for example "2". connection is not used.
		return build('S', Integer.toString(status));
	}

	/** The extra: the account's nick, which the server stores as the name its contacts see. */
	public static Packet buildExtra(Connection connection) {
		return build('X', TextCodec.encode(connection.getProfile().nick));
	}

	private static Packet build(int type, String text) {
		return new Packet(type, StringUtil.toBytes(text)) {
		};
	}
}
