package un.asypca.annualplan.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;

/**
 * Checks the plan lines as a whole before the plan is sent: a plan holds at least one line. The
 * fields of each line are checked by R_ManageCaseItm.
 */
public class R_ChkItems extends Rule implements C_AnnualPlan {

	private D_AnnualPlan doc;

	public R_ChkItems(D_AnnualPlan doc) {
		this.doc = doc;
	}

	protected void apply(KernelEvent e) {
		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
		if (itm_sds.countDocuments() == 0) {
			setError(doc.ds("TMP").ds("CMP").de("COD"), lng("The annual plan has no company"), e);
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
