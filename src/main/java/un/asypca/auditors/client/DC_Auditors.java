/*
 * Attaches the auditor document's checks and GUI rules to kernel events. The first initRules
 * overload takes only the data document. It binds key uniqueness, lead-auditor uniqueness and
 * checkbox exclusion to DATA_VERIFY on the COD, TMC, CHF and SUP fields, and to document verify
 * and the final-action request. The second overload also takes the visual document and adds rules
 * built from it: the team-code and user-name checks, customs-unit loading and ManageVisualEvents
 * on form focus, end-of-transaction handling and WYSIWYG printing.
 */
package un.asypca.auditors.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.RuleInterface;
import so.kernel.core.client.rules.KR_PrintWYSIWYG;

import un.asypca.auditors.C_Auditors;
import un.asypca.auditors.D_Auditors;
import un.asypca.auditors.client.rules.R_ChkCheckbox;
import un.asypca.auditors.client.rules.R_ChkKeys;
import un.asypca.auditors.client.rules.R_ChkLanguage;
import un.asypca.auditors.client.rules.R_ChkLeadAuditorUnique;
import un.asypca.auditors.client.rules.R_ChkTmcCod;
import un.asypca.auditors.client.rules.R_ChkUserName;
import un.asypca.auditors.client.rules.R_DeleteConfirmation;
import un.asypca.auditors.client.rules.R_EndOfTransaction;
import un.asypca.auditors.client.rules.R_LoadCustomsUnits;
import un.asypca.auditors.client.rules.R_ManageVisualEvents;
import un.asypca.auditors.client.rules.VR_Done;

public class DC_Auditors extends ClientDocument implements C_Auditors
{
	/**
	 * Each field registration gets its own rule instance, so rules holding the document do not
	 * share state between fields.
	 */
	void initRules(D_Auditors doc){
		// R_DeleteConfirmation casts every event it receives to PrepareDocumentToSendEvent, so it
		// depends on this event delivering that type.
		doc.addRule(new R_DeleteConfirmation(),KernelEventConstants.FINAL_ACTION_REQUESTED);
		doc.de("COD").addRule(new R_ChkKeys(doc),KernelEventConstants.DATA_VERIFY);		
		doc.addRule(new R_ChkKeys(doc), KernelEventConstants.DOCUMENT_VERIFY);
		
		doc.de("TMC").addRule(new R_ChkKeys(doc),KernelEventConstants.DATA_VERIFY);		
		// Lead-auditor uniqueness reruns when COD, TMC, CHF or SUP changes, and again when the
		// whole document is verified.
		doc.de("COD").addRule(new R_ChkLeadAuditorUnique(doc), KernelEventConstants.DATA_VERIFY);		
		doc.addRule(new R_ChkLeadAuditorUnique(doc), KernelEventConstants.DOCUMENT_VERIFY);
		doc.de("TMC").addRule(new R_ChkLeadAuditorUnique(doc), KernelEventConstants.DATA_VERIFY);
		doc.de("CHF").addRule(new R_ChkLeadAuditorUnique(doc), KernelEventConstants.DATA_VERIFY);
			
		doc.de("SUP").addRule(new R_ChkLeadAuditorUnique(doc),KernelEventConstants.DATA_VERIFY);
		// Attached to both checkboxes so that ticking either one clears the other.
		doc.de("CHF").addRule(new R_ChkCheckbox(),KernelEventConstants.DATA_VERIFY);		
		doc.de("SUP").addRule(new R_ChkCheckbox(),KernelEventConstants.DATA_VERIFY);
	}
	
	/**
	 * Rules registered here receive the visual document in their constructors, so this overload
	 * needs a built VD_Auditors.
	 */
	void initRules(D_Auditors doc, VD_Auditors vd) {
		doc.addRule(new R_ChkLanguage(vd,doc), KernelEventConstants.GUI_DOCUMENT_INIT);
		doc.de("TMC").addRule(new R_ChkTmcCod(doc, vd),KernelEventConstants.DATA_VERIFY);
		
		doc.de("COD").addRule(new R_ChkUserName(),KernelEventConstants.DATA_VERIFY);
		doc.de("NAM").addRule(new R_ChkUserName(),KernelEventConstants.DATA_VERIFY);
		
		// This rule and the shared R_ManageVisualEvents instance both answer GUI_FORM_GAIN_FOCUS.
		RuleInterface loadCUnit_rule = new R_LoadCustomsUnits(vd); // Load list of Customs Units
		doc.addRule(loadCUnit_rule,KernelEventConstants.GUI_FORM_GAIN_FOCUS);					
		
		doc.addRule(R_ManageVisualEvents.sharedInstance(),KernelEventConstants.GUI_FORM_GAIN_FOCUS); // manages events being enabled or disabled
		
		// Two rules answer OPERATION_DONE, one built on the visual document and one on the data
		// document.
		doc.addRule(new R_EndOfTransaction(vd), KernelEventConstants.OPERATION_DONE);
			
		doc.addRule(new VR_Done(doc),KernelEventConstants.OPERATION_DONE);
		
		// WYSIWYG printing
		doc.addRule(new KR_PrintWYSIWYG(vd),new KernelEvent(1034));
	}

}
