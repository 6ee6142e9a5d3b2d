// Stand-in for the document framework: a page attached to a data set (a line, or the document).
package so.kernel.client;

import so.kernel.core.DataSet;

public class KVisualPage extends VisualPage {
	DataSet attachedDataSet;

	public DataSet getAttachedDataSet() {
		return attachedDataSet != null ? attachedDataSet : getDocument();
	}
}
