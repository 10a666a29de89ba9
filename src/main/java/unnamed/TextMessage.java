/*
 * A message whose content is plain text; the time and offline flag go to Message.
 */
package unnamed;

public class TextMessage extends Message {

	public String text;

	public TextMessage(String text, long time, boolean offline) {
		super(time, offline);
		this.text = text;
	}
}
