package un.asypca.paper.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.adtcommons.visual.ClientProgressBarFactory;
import un.adtcommons.visual.ProgressBar;
import un.asypca.paper.C_WrkPaper;
import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.rules.R_ChkCmp;
import un.asypca.paper.client.rules.R_DoTaxReAssessment;
import un.asypca.paper.client.rules.R_EndOfTransaction;
import un.asypca.paper.client.rules.R_Final_Action;
import un.asypca.paper.client.rules.R_GenToBePaid;
import un.asypca.paper.client.rules.R_GetDeclItem;
import un.asypca.paper.client.rules.R_GetProcAction;
import un.asypca.paper.client.rules.R_GetSadDoTaxation;
import un.asypca.paper.client.rules.R_GetUserActionSheet;
import un.asypca.paper.client.rules.R_LoadProcedures;
import un.asypca.paper.client.rules.R_PopulateDrData;
import un.asypca.paper.client.rules.R_UpdateTaxesSegment;
import un.asypca.paper.client.rules.VR_Done;

/**
 * Client document for the working paper. The two initRules overloads attach rules, keyed by event,
 * to the document and to its data sets and fields.
 */
public class DC_WrkPaper extends ClientDocument implements C_WrkPaper {

	public ProgressBar progressBar = ClientProgressBarFactory.getInstance();

	/**
	 * Rules that need only the data document: final action confirmation, company check, item
	 * loading from the search criteria, and the totals on verification.
	 */
	void initRules(D_WrkPaper doc) {
		doc.addRule(new R_Final_Action(progressBar), KernelEventConstants.FINAL_ACTION_REQUESTED);
		doc.ds("CMP").de("COD").addRule(new R_ChkCmp(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TMP").ds("SAD").addRule(new R_GetDeclItem(doc), KernelEventConstants.DATA_CHANGED);
		// Runs before R_UpdateTaxesSegment on DOCUMENT_VERIFY, so the verify fired after a
		// calculation (4030) sums the new tax lines before the items' situations are set.
		doc.addRule(new R_GenToBePaid(doc), KernelEventConstants.DOCUMENT_VERIFY);
	}

	/**
	 * Rules that also need the visual document: the selected item, dialogs, end of transaction.
	 */
	void initRules(D_WrkPaper doc, VD_WrkPaper vd) {
		doc.addRule(new VR_Done(doc, vd), KernelEventConstants.OPERATION_DONE);
		doc.addRule(new R_EndOfTransaction(vd), KernelEventConstants.OPERATION_DONE);

		doc.addRule(new R_GetSadDoTaxation(doc, vd), KernelEventConstants.DOCUMENT_VERIFY);

		// "Calculate from SAD" (4030): re-assess the selected item, then tax its NEW branch.
		doc.addRule(new R_DoTaxReAssessment(doc, vd), 4030);
		R_UpdateTaxesSegment r_taxes = new R_UpdateTaxesSegment(doc, vd);
		doc.addRule(r_taxes, 4030);
		doc.addRule(r_taxes, KernelEventConstants.DOCUMENT_VERIFY);

		// Action sheet: the stamp on the page, the procedures of the user (also when the page shows),
		// the procedure's action
		doc.addRule(new R_GetUserActionSheet(doc), KernelEventConstants.GUI_PAGE_GAIN_FOCUS);
		doc.ds("TMP").ds("ACT").de("USR").addRule(new R_LoadProcedures(vd), KernelEventConstants.DATA_CHANGED);
		doc.addRule(new R_LoadProcedures(vd), KernelEventConstants.GUI_PAGE_GAIN_FOCUS);
		doc.ds("TMP").ds("ACT").de("SCH").addRule(new R_GetProcAction(vd), KernelEventConstants.DATA_CHANGED);

		// Command "Populate desk review data"
		doc.addRule(new R_PopulateDrData(doc, vd), 4031);
	}

}
