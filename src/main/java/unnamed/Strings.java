package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/** The string table: lines "id=text" and "key=text" of the language file /lang_en.txt. */
public class Strings {

	public static String[] languages = {"en"};

	private static final Hashtable table = new Hashtable();

	static {
		try {
			// A missing file ends up in the catch, leaving the table empty, so every id then shows
			// as "#" and its number.
			InputStream in = Strings.class.getResourceAsStream("/lang_en.txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				bytes.write(b);
			}
			in.close();
			String[] lines = StringUtil.split(new String(bytes.toByteArray(), "UTF-8"), '\n');
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				// This accepts files with CRLF line ends.
				if (line.endsWith("\r")) {
					line = line.substring(0, line.length() - 1);
				}
				int eq = line.indexOf('=');
				// A line without '=', or one starting with it, is skipped; the text may hold
				// further '=' signs, and a later line with the same key replaces an earlier one.
				if (eq > 0) {
					table.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/** The text of an id; an id without a line gives "#" and the id. */
	public static String get(int id) {
		// The id is looked up by its plain decimal form, so a line "07=..." never matches id 7.
		String s = (String) table.get(Integer.toString(id));
		return s == null ? "#" + id : s;
	}

	public static String text(int id) {
		return get(id);
	}

	/** The same text: the labels are already short. */
	public static String shortText(int id) {
		return get(id);
	}

	/** The text of a key, or the key itself when it has none. */
	public static String byKey(String key) {
		String s = (String) table.get(key);
		return s == null ? key : s;
	}

	public static String format(String s) {
		return byKey(s);
	}
}
