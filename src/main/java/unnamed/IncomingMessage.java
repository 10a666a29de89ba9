package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved message history: one RMS record store per contact, one record per message.
 */
public class IncomingMessage {

	/** The record store of the contact's history: "h", the account login, '.', the contact id. */
	static String storeName(Contact c) {
		// For example, login "123" and contact id 45 give "h123.45".
		return "h" + c.session.getLogin() + "." + c.id;
	}

	/**
	 * Appends a record: direction (0 incoming, 1 outgoing), sender, time and text. A store that
	 * cannot be written leaves the history as it was.
	 */
	public static void save(Contact c, String text, byte direction, String sender, long time) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The field order matters: byte direction, UTF sender, long time, UTF text.
			out.writeByte(direction);
			out.writeUTF(sender);
			out.writeLong(time);
			out.writeUTF(text);
			byte[] data = bytes.toByteArray();
			// true creates the store when the first message is saved.
			RecordStore store = RecordStore.openRecordStore(storeName(c), true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
