// Stand-in for the document framework: one line of a numbered sub data set, with its keys and the
// fields its class declares in "normal".
package so.kernel.core;

public class KNumberedSubDocument extends DataSet {

	public KNumberedSubDocument() {
		DataSet keys = seg("keys");
		keys.add("RNK");
		keys.add("INSTANCE_ID");
		seg("normal");
	}

	/** A name is looked up on the line first, then in its "normal" part. */
	public DataSet ds(String name) {
		DataSet s = super.ds(name);
		return s != null || super.ds("normal") == null ? s : super.ds("normal").ds(name);
	}

	public DataField de(String name) {
		DataField f = super.de(name);
		return f != null || super.ds("normal") == null ? f : super.ds("normal").de(name);
	}
}
