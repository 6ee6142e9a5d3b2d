package un.asypca.cashMgt.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

import un.asypca.cashMgt.D_cashMgt;
import un.asypca.cashMgt.client.rules.R_GetAssessedAmount;
import un.asypca.cashMgt.client.rules.R_PrintConfirmation;
import un.asypca.cashMgt.client.rules.R_PrintOutReceipt;
import un.asypca.cashMgt.client.rules.VR_Done;

/**
 * Client-side document of the cash receipt: the case file look-up, the print confirmation and
 * printout, and the receipt number given back by the server.
 */
public class DC_cashMgt extends ClientDocument
{
	/** Server event printing the receipt. */
	private static final int PRINT_RECEIPT = 1046;

	/**
	 * The case file is looked up again whenever a part of its key or the company changes.
	 */
	void initRules(D_cashMgt doc){
		doc.ds("CSE").de("YEA").addRule(R_GetAssessedAmount.sharedInstance(),KernelEventConstants.DATA_VERIFY);
		doc.ds("CSE").de("SER").addRule(R_GetAssessedAmount.sharedInstance(),KernelEventConstants.DATA_VERIFY);
		doc.ds("CSE").de("NBR").addRule(R_GetAssessedAmount.sharedInstance(),KernelEventConstants.DATA_VERIFY);
		doc.ds("CMP").de("COD").addRule(R_GetAssessedAmount.sharedInstance(),KernelEventConstants.DATA_VERIFY);

		doc.addRule(new R_PrintConfirmation(),KernelEventConstants.FINAL_ACTION_REQUESTED);
	}

	/**
	 * R_PrintConfirmation fires 1045 once the print of the receipt is confirmed.
	 */
	void initRules(D_cashMgt doc, VD_cashMgt vd) {
		doc.addRule(new R_PrintOutReceipt(doc, PRINT_RECEIPT),new KernelEvent(1045));

		doc.addRule(new VR_Done(doc),KernelEventConstants.OPERATION_DONE);
	}

}
