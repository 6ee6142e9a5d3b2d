// Stand-in for the document framework: asks the host to send a mail about a document.
package so.kernel.core.events;

import java.util.ArrayList;
import java.util.List;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

public class SendMailEvent extends KernelEvent {
	public static final int ID = 60;
	public final List<String> to = new ArrayList<>();
	public final List<Object> attachments = new ArrayList<>();
	public String subject;
	public String content;

	public SendMailEvent(Document doc) {
		super(doc, ID);
	}

	public void addTo(String address) {
		to.add(address);
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void addAttachment(Document doc) {
		attachments.add(doc);
	}

	public void addAttachment(Document doc, CommitedServerEvent committed) {
		attachments.add(committed);
	}
}
