package un.asypca.annualplan.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.sharedUtils.ServerDate;

/**
 * Checks the company code with the server and fills NAM of the same data set (TMP.CMP or BEN.CMP).
 * It keeps no state, so one instance serves both sets.
 */
public class R_ChkCmp extends Rule implements C_AnnualPlan {

	public R_ChkCmp() {
	}

	protected void apply(KernelEvent e) {
		DataField d = e.getDataField();
		DataSet ds = d.getParent();
		D_AnnualPlan doc = (D_AnnualPlan) d.getDocument();
		if (doc == null)
			return;

		// In the View operation nothing is checked or changed.
		if (doc.getStartedOperation() != null && "View".equals(doc.getStartedOperation().getName()))
			return;

		// A blank code has no name.
		if (d.getContent() == null || d.getContentString().trim().equals("")) {
			ds.de("NAM").tryToSetContentNull();
			return;
		}

		ServerDate today = new ServerDate();
		today.initServerDate(doc, e);

		DataSet source = new DataSet();
		source.add("COD");
		source.de("COD").copyFrom(d);
		source.add("DAT");
		source.de("DAT").tryToSetContent(today);

		TransactionEvent te = doc.applyMiddleEvent(2026, source);

		if (te.getException() != null || te.getResult() == null) {
			setError(d, lng("System error: Server exception in rule un.asypca.annualplan.client.rules.R_ChkCmp"), e);
			return;
		}

		// No NAM in the result means the code is unknown.
		if (te.getResult().de("NAM") == null) {
			setError(d, lng("Company code incorrect"), e);
			ds.de("NAM").tryToSetContentNull();
		} else if (te.getResult().de("STA") == null || !te.getResult().de("STA").getBoolean(false)) {
			setError(d, lng("Company is suspended"), e);
			ds.de("NAM").tryToSetContentNull();
		} else {
			ds.de("NAM").tryToSetContent(te.getResult().de("NAM").getString(""));
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
