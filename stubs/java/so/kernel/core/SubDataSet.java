// Stand-in for the document framework: a data set below a document.
package so.kernel.core;

public class SubDataSet extends DataSet {
}
