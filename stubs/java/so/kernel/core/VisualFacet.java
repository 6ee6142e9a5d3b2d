// Stand-in for the document framework: a binding between a Swing component and document data.
package so.kernel.core;

public interface VisualFacet {
	/** Host side: stops following the data. */
	void unbind();
}
