// Stand-in for the document framework: where a document came from on the server.
package so.kernel.core;

public class BinderShortcut {
	private final String binderName;
	private final String shortcutId;

	public BinderShortcut(String binderName, String shortcutId) {
		this.binderName = binderName;
		this.shortcutId = shortcutId;
	}

	public String getBinderName() {
		return binderName;
	}

	public String getShortcutId() {
		return shortcutId;
	}
}
