// Stand-in for the document framework: the kernel's visual document, with its field formats.
package so.kernel.client;

public class KVisualDocument extends VisualDocument {
	public static String fmt_ANY35() {
		return "X35";
	}
}
