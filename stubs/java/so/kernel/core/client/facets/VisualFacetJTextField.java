// Stand-in for the document framework: a text column of a table facet.
package so.kernel.core.client.facets;

import javax.swing.JTextField;

import so.kernel.core.SubDataSet;
import so.kernel.core.VisualFacet;

public class VisualFacetJTextField implements VisualFacet {
	public VisualFacetJTextField(SubDataSet set, JTextField field) {
	}

	public void unbind() {
	}
}
