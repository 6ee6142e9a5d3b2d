/*
 * Checks a company code as it is edited, but only outside the View operation and only while the
 * operation class is New, Submit, Review or Modify. The code and the PTY.WDE date go to server
 * event 2026. A valid, active company fills NAM and ADD, and TEL when one is returned, then locks
 * those fields. An unknown code clears and unlocks all three. An empty code only unlocks them.
 */
package un.asypca.paper.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.paper.C_WrkPaper;
import un.asypca.paper.D_WrkPaper;

public class R_ChkCmp extends Rule implements C_WrkPaper {
	private D_WrkPaper doc;

	protected void apply(KernelEvent e) {
		DataField d = e.getDataField();
		DataSet ds = d.getParent();

		// The View check uses the started operation's name, while the check below uses the
		// document's operation class name, so these are two separate conditions.
		if ("View".equals(d.getDocument().getStartedOperation().getName()))
			return;

		D_WrkPaper doc = (D_WrkPaper) d.getDocument();
		if (doc == null) {
			return;
		}

		if ((!doc.getOperationClassName().equals("New")
				&& !doc.getOperationClassName().equals("Submit")
				&& !doc.getOperationClassName().equals("Review") && !doc
				.getOperationClassName().equals("Modify")))
			return;

		// An empty code re-enables NAM, ADD and TEL but does not clear them, so values from an
		// earlier lookup stay in place.
		if (d.getContent() == null || d.getContentString().trim().equals("")) {
			setEnabled_DS(ds, true);
			return;
		}

		TransactionEvent te;
		// The request holds COD, copied from the edited field, and DAT, taken from the party's WDE
		// date. The server validates the code against that date.
		DataSet source = new DataSet();
		source.add("COD");
		source.de("COD").copyFrom(d);
		source.add("DAT");
		source.de("DAT").tryToSetContent(
				doc.ds("PTY").de("WDE").getContent());

		te = doc.applyMiddleEvent(2026, source);

		// On a server failure the company fields are left exactly as they were.
		if (te.getException() != null || te.getResult() == null) {
			setError(d, lng("System error: Server exception in rule import un.asypca.paper.client.rules.R_ChkCmp"), e);
			return;
		}

		// A reply without NAM means the code is unknown. This is the only branch that blanks the
		// fields.
		if (te.getResult().de("NAM") == null) {
			setError(d, lng("Company code incorrect"));
			setDS_empty(ds);
			setEnabled_DS(ds, true);
		} else {
			// A missing STA counts as false, so the company is reported as suspended and the
			// fields keep their previous content and enabled state.
			if (te.getResult().de("STA") != null
					&& te.getResult().de("STA").getBoolean(false)) {

				DataSet result = te.getResult();
				ds.de("NAM").tryToSetContent(result.de("NAM").getString(""));
				ds.de("ADD").tryToSetContent(result.de("ADD").getString(""));
				ds.de("NAM").setEnabled(false);
				ds.de("ADD").setEnabled(false);
				// telephone
				if (!result.de("TEL").getString("").equals("")) {
					ds.de("TEL").tryToSetContent(
							result.de("TEL").getString(""));
					ds.de("TEL").setEnabled(false);
				}
			} else {
				setError(d, lng("Company is suspended"));
			}
		}
	}

	private void setDS_empty(DataSet ds) {
		ds.de("NAM").tryToSetContent("");
		ds.de("ADD").tryToSetContent("");
		ds.de("TEL").tryToSetContent("");
	}

	private void setEnabled_DS(DataSet ds, boolean isEnabled) {
		ds.de("NAM").setEnabled(isEnabled);
		ds.de("ADD").setEnabled(isEnabled);
		ds.de("TEL").setEnabled(isEnabled);
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
