package ralvinor.com.www.vo.server;

/**
 * A private message to an army, or a message to a clan when isClan is set. from and to are ids.
 */
public class Message {

	private String from;
	private String fromName;
	private String to;
	private String text;
	private long time;
	private Boolean isClan;

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Boolean getIsClan() {
		return isClan;
	}

	public void setIsClan(Boolean isClan) {
		this.isClan = isClan;
	}
}
