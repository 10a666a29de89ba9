package unnamed;

public class TextCodec {

	/** Escapes a text field for the wire: backslash, tab and newline as \\, \t and \n; null as empty. */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Backslash is doubled so that a literal backslash followed by t stays apart from an
			// escaped tab; carriage returns pass as they are.
			if (c == '\\') {
				s.append("\\\\");
			} else if (c == '\t') {
				s.append("\\t");
			} else if (c == '\n') {
				s.append("\\n");
			} else {
				s.append(c);
			}
		}
		return s.toString();
	}
}
