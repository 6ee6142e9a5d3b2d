// Stand-in for the document framework: a whole-number column of a table facet.
package so.kernel.core.client.facets;

import javax.swing.JTextField;

import so.kernel.core.SubDataSet;

public class VisualFacetJInteger extends VisualFacetJTextField {
	public VisualFacetJInteger(SubDataSet set, JTextField field) {
		super(set, field);
	}
}
