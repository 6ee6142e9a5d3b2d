/*
 * Registers the annual plan document's client-side rules, deciding which rule objects react to
 * which kernel events and on which data sets or data elements. One overload attaches two rules
 * that listen for final-action requests, and one of them receives this document's progress bar.
 * The other overload also takes the visual document and wires completion, verification, item-case,
 * date, approval, list-generation and page-label rules. Several rule objects are created once and
 * registered at more than one point, so a single instance answers events from each of those
 * sources.
 */
package un.asypca.annualplan.client;

import so.i18n.IntlObj;
import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.RuleInterface;

import un.adtcommons.visual.ClientProgressBarFactory;
import un.adtcommons.visual.ProgressBar;
import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.annualplan.client.rules.R_ChkCmp;
import un.asypca.annualplan.client.rules.R_ChkItems;
import un.asypca.annualplan.client.rules.R_ChkTmcCod;
import un.asypca.annualplan.client.rules.R_CmpHasPlan;
import un.asypca.annualplan.client.rules.R_EndOfTransaction;
import un.asypca.annualplan.client.rules.R_Final_Action;
import un.asypca.annualplan.client.rules.R_GenerateFromList;
import un.asypca.annualplan.client.rules.R_GetWeeks;
import un.asypca.annualplan.client.rules.R_InitTempFields;
import un.asypca.annualplan.client.rules.R_ManageCaseItm;
import un.asypca.annualplan.client.rules.R_ManageItmVisualEvent;
import un.asypca.annualplan.client.rules.R_ManageUpdAllAction;
import un.asypca.annualplan.client.rules.R_ManageVisibleApproveOp;
import un.asypca.annualplan.client.rules.R_chkDates;
import un.asypca.annualplan.client.rules.VR_Done;
import un.asypca.annualplan.client.rules.R_initPageLabels;

public class DC_AnnualPlan extends ClientDocument implements C_AnnualPlan {

	/**
	 * Obtained from the factory when the document is built and handed to R_Final_Action, so that
	 * rule works with this document's bar.
	 */
	public ProgressBar progressBar = ClientProgressBarFactory.getInstance();

	void initRules(D_AnnualPlan doc) {
		// Both rules listen for FINAL_ACTION_REQUESTED on the document itself and are added in
		// this order.
		doc.addRule(new R_Final_Action(progressBar), KernelEventConstants.FINAL_ACTION_REQUESTED);
		doc.addRule(new R_CmpHasPlan(doc), KernelEventConstants.FINAL_ACTION_REQUESTED);

	}

	void initRules(D_AnnualPlan doc, VD_AnnualPlan vd) {
		// Rules
		doc.addRule(new R_EndOfTransaction(vd), KernelEventConstants.OPERATION_DONE);
		doc.addRule(new VR_Done(doc, vd), KernelEventConstants.OPERATION_DONE);

		// Verify
		doc.ds("TMP").ds("TMC").de("COD").addRule(new R_ChkTmcCod(), KernelEventConstants.DATA_VERIFY);
		// One R_ChkCmp object verifies the company code under TMP and also under BEN, so the same
		// instance handles both fields.
		Rule r_ChkCmp = new R_ChkCmp();
		doc.ds("TMP").ds("CMP").de("COD").addRule(r_ChkCmp, KernelEventConstants.DATA_VERIFY);
		doc.ds("BEN").ds("CMP").de("COD").addRule(r_ChkCmp, KernelEventConstants.DATA_VERIFY);

		// Rules to manage Items panel
		RuleInterface manage_itm_event = new R_ManageItmVisualEvent(vd);
		doc.addRule(manage_itm_event, KernelEventConstants.GUI_FORM_GAIN_FOCUS);

		//Rules to manage ItemCases
		R_ManageCaseItm cseMgr = new R_ManageCaseItm(doc, vd);
		// A single R_ManageCaseItm is bound to the numeric event codes 1034 to 1038, to data
		// changes in TMP and to document verification, so each of these reaches the same object.
		doc.addRule(cseMgr, 1034);
		doc.addRule(cseMgr, 1035);
		doc.addRule(cseMgr, 1036);
		doc.addRule(cseMgr, 1037);
		doc.addRule(cseMgr, 1038);
		doc.ds("TMP").addRule(cseMgr, KernelEventConstants.DATA_CHANGED);
		doc.addRule(cseMgr, KernelEventConstants.DOCUMENT_VERIFY);

		//	Rule for update all button
		doc.ds("TMP").addRule(new R_ManageUpdAllAction(vd), KernelEventConstants.DATA_VERIFY);

		//Verify items
		doc.addRule(new R_ChkItems(doc), KernelEventConstants.DOCUMENT_VERIFY);

		// Rule to set the number of weeks
		R_GetWeeks r_weeks = new R_GetWeeks();
		// The same R_GetWeeks answers changes to the begin date and to the end date, so editing
		// either one triggers it.
		doc.ds("TMP").ds("DAT").de("BEG").addRule(r_weeks, KernelEventConstants.DATA_CHANGED);
		doc.ds("TMP").ds("DAT").de("END").addRule(r_weeks, KernelEventConstants.DATA_CHANGED);

		//Rule to initialize temporary fields
		doc.ds("TMP").ds("CMP").de("COD").addRule(new R_InitTempFields(), KernelEventConstants.DATA_VERIFY);
		// Unlike the weeks rule, each field gets its own R_InitTempFields instance.
		doc.ds("TMP").ds("TMC").de("COD").addRule(new R_InitTempFields(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TMP").ds("TYP").de("COD").addRule(new R_InitTempFields(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TMP").ds("DAT").de("BEG").addRule(new R_InitTempFields(), KernelEventConstants.DATA_VERIFY);
		doc.ds("TMP").ds("DAT").de("END").addRule(new R_InitTempFields(), KernelEventConstants.DATA_VERIFY);
		// Only the begin date also gets R_chkDates. The end date is verified by R_InitTempFields
		// alone.
		doc.ds("TMP").ds("DAT").de("BEG").addRule(new R_chkDates(doc), KernelEventConstants.DATA_VERIFY);

		// Approve (261) is offered only while a line is unapproved
		RuleInterface approveOp = new R_ManageVisibleApproveOp(doc);
		// The same rule object runs at document init, when a form gains focus and when ITM data
		// changes.
		doc.addRule(approveOp, KernelEventConstants.GUI_DOCUMENT_INIT);
		doc.addRule(approveOp, KernelEventConstants.GUI_FORM_GAIN_FOCUS);
		doc.ds("ITM").addRule(approveOp, KernelEventConstants.DATA_CHANGED);

		//Rule to generate from list
		doc.addRule(new R_GenerateFromList(doc, vd), 4025);

		// Company or HS labels of the Benford analysis page, as BEN.TIN says
		doc.addRule(new R_initPageLabels(doc, vd), KernelEventConstants.GUI_PAGE_GAIN_FOCUS);

	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}

}
