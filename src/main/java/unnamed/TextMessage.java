package unnamed;

public class TextMessage extends Message {

	public String text;

	public TextMessage(String text, long time, boolean offline) {
		this.text = text;
		this.time = time;
		this.offline = offline;
	}
}
