// Stand-in for the framework: the visual document of the project's documents.
package un.adtcommons.client.visual;

public class KVisualDocument extends so.kernel.client.KVisualDocument {
	public KVisualDocument() {
	}
}
