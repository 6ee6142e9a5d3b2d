/*
 * Shows or hides operation 261 on the annual-plan document, depending on whether any ITM line is
 * still unapproved. execute counts lines whose normal.APV is not the string "1", and makes the
 * operation visible when that count is above zero.
 */
package un.asypca.annualplan.client.rules;

import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;

public class R_ManageVisibleApproveOp implements RuleInterface, C_AnnualPlan {

    /**
     * Fixed at construction; execute ignores the event and checks this document.
     */
    private D_AnnualPlan doc;

    public R_ManageVisibleApproveOp(D_AnnualPlan doc) {
        this.doc = doc;
    }

    @Override
    public void execute(KernelEvent kernelevent) {
        // 261 'Approve'
    	
        if (isOneOrMoreUnapprovedRecords(this.doc)) {
        		doc.setVisibleOperationEvent(261, true);
        } else {	
        		doc.setVisibleOperationEvent(261, false);
        }
    }

    /**
     * A line counts as unapproved unless APV is exactly "1", so empty or "0" both count. All lines
     * are scanned rather than stopping at the first match. An empty ITM set gives 0, which hides
     * the operation.
     */
    public boolean isOneOrMoreUnapprovedRecords(D_AnnualPlan doc) {
        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds(
                "ITM"
        );
        int unApprovedCount = 0;
        for (int i = 0; i < itm_sds.countDocuments(); i++) {
            KNumberedSubDocument itm = itm_sds.at(i + 1);
            String approved = itm.ds("normal")
                                 .de("APV")
                                 .getString(
                                         ""
                                 )
                                 .equals(
                                         "1"
                                 ) ? "Yes" : "No";
            if (approved.equals("No")) {
                unApprovedCount++;
            }
        }
        System.out.println(
                "VP_Gsg isMoreThanOneIncompleteRecords unApprovedCount: " + unApprovedCount
        );
        if (unApprovedCount > 0) {
            return true;
        }
        return false;
    }
}
