/*
 * Rule on the team code of the edit line: a blank code clears TMP.TMC.DSC, otherwise the code is
 * sent as middle event 1047, and the DocumentRead_Item in the answer decides between an error and
 * filling the description.
 */
package un.asypca.annualplan.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;

/**
 * Checks the team code of the edit line with the server and fills its description TMP.TMC.DSC.
 */
public class R_ChkTmcCod extends Rule implements C_AnnualPlan {

	public R_ChkTmcCod() {
	}

	protected void apply(KernelEvent e) {
		DataField d = e.getDataField();
		D_AnnualPlan doc = (D_AnnualPlan) d.getDocument();
		if (doc == null)
			return;

		// The target is always TMP.TMC.DSC, whatever field fired the rule.
		DataField dsc = doc.ds("TMP").ds("TMC").de("DSC");
		if (d.getContent() == null || d.getContentString().trim().equals("")) {
			dsc.tryToSetContentNull();
			return;
		}

		// The team code travels under the name COD.
		DataSet source = new DataSet();
		source.add("COD");
		source.de("COD").copyFrom(d);

		TransactionEvent te = doc.applyMiddleEvent(1047, source);

		// A result with null content is treated as a server failure as well, since the cast below
		// needs a DocumentRead_Item.
		if (te.getException() != null || te.getResult() == null || te.getResult().getContent() == null) {
			setError(d, lng("System error: Server exception in rule un.asypca.annualplan.client.rules.R_ChkTmcCod"), e);
			return;
		}

		DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
		// An item of type 3 is taken as an unknown code; any other type is read for its DSC, with
		// an empty string when DSC has no content.
		if (item.getType() == 3) {
			setError(d, lng("Team code incorrect"), e);
			dsc.tryToSetContentNull();
		} else {
			dsc.tryToSetContent(item.getDataSet().de("DSC").getString(""));
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
