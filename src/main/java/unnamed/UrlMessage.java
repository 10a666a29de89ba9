package unnamed;

public class UrlMessage extends Message {

	public String text;

	public String url;

	public UrlMessage(String text, String url, long time, boolean offline) {
		this.text = text;
		this.url = url;
		this.time = time;
		this.offline = offline;
	}
}
