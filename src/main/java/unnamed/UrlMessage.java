/*
 * A message carrying a link and its text; the time and offline flag go to Message.
 */
package unnamed;

public class UrlMessage extends Message {

	public String text;

	public String url;

	public UrlMessage(String text, String url, long time, boolean offline) {
		super(time, offline);
		this.text = text;
		this.url = url;
	}
}
