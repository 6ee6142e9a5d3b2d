package un.asypca.annualplan.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.kernel.core.rules.DocumentRead_Item;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;

/**
 * Before the plan is sent, asks the server (middle event 4028) whether a company of its lines
 * already stands in another stored annual plan. Such a company is flagged and the plan is not sent.
 * Deleting a plan is not checked.
 */
public class R_CmpHasPlan extends Rule implements C_AnnualPlan {

	private D_AnnualPlan doc;

	public R_CmpHasPlan(D_AnnualPlan doc) {
		this.doc = doc;
	}

	protected void apply(KernelEvent e) {
		if (e.isConsumed() || ((PrepareDocumentToSendEvent) e).getOperation().getID() == 265)
			return;

		KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
		for (int i = 0; i < itm_sds.countDocuments(); i++) {
			DataField cmp = itm_sds.at(i + 1).ds("normal").ds("CMP").de("COD");

			// The plan's own id, so that the plan itself is not counted.
			DataSet source = new DataSet();
			source.add("COD").tryToSetContent(cmp.getString("").trim());
			source.add("INSTANCE_ID").tryToSetContent(doc.ds("keys").de("INSTANCE_ID").getContent());

			TransactionEvent te = doc.applyMiddleEvent(4028, source);
			if (te.getException() != null || te.getResult() == null || te.getResult().getContent() == null) {
				setError(cmp, lng("System error: Server exception in rule un.asypca.annualplan.client.rules.R_CmpHasPlan"), e);
				e.consume();
				return;
			}

			DocumentRead_Item item = (DocumentRead_Item) te.getResult().getContent();
			if (item.getType() != 3) {
				setError(cmp, lng("Company already has an annual plan") + ": " + cmp.getString(""), e);
				e.consume();
			}
		}
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
