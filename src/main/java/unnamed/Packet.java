package unnamed;

/** Anything sent through Connection.send: a frame type and its payload (see Connection). */
public abstract class Packet {

	final int type;

	final byte[] data;

	Packet(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	/** The fields as a text payload: tab-separated, each escaped by TextCodec.encode when encode is set. */
	static byte[] text(String[] fields, boolean encode) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				// Fields are tab separated: {"12", "hi"} gives "12\thi".
				s.append('\t');
			}
			// A null field always goes through TextCodec.encode, because appending it raw would
			// add the text "null".
			s.append(encode || fields[i] == null ? TextCodec.encode(fields[i]) : fields[i]);
		}
		return StringUtil.toBytes(s.toString());
	}
}
