package un.asypca.plan;

import so.kernel.core.DataSet;
import so.kernel.core.KDocument;

/**
 * Annual PCA plan: its identification and its numbered notes.
 */
public class D_Plan extends KDocument {

	public D_Plan() {
		DataSet ide = seg("IDE");
		ide.add("YEA");
		ide.add("SER");
		ide.add("NBR");
		ide.add("DAT").setDateType();

		numberedItm("NOT", new DS_Note());
	}
}
