package unnamed;

public class RequestPacket extends Packet {

	/**
	 * The type byte, then head and data as built (type 0: password change). The session id is not
	 * sent: the server knows the session by its socket.
	 */
	public RequestPacket(int type, int sessionId, byte[] head, byte[] data) {
		super('R', join(type, head, data));
	}

	private static byte[] join(int type, byte[] head, byte[] data) {
		// Layout: [type][head][data]. A 2-byte head and 3-byte data give 6 bytes. The cast keeps
		// only the low 8 bits of type.
		byte[] b = new byte[1 + head.length + data.length];
		b[0] = (byte) type;
		System.arraycopy(head, 0, b, 1, head.length);
		System.arraycopy(data, 0, b, 1 + head.length, data.length);
		return b;
	}
}
