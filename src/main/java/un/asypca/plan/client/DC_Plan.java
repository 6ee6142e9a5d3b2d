/*
 * Registers the plan document's rules in two groups. The one-argument initRules binds rules to
 * document initialization and final-action requests, and needs no visual document. The
 * two-argument overload binds GUI rules to GUI init, page focus gain, operation completion and the
 * numeric events 1225 and 1431.
 */
package un.asypca.plan.client;

import so.kernel.client.ClientDocument;
import so.kernel.core.KernelEventConstants;

import un.asypca.plan.D_Plan;
import un.asypca.plan.client.print.R_Print;
import un.asypca.plan.client.rules.R_Confirmation;
import un.asypca.plan.client.rules.R_EnableDisable;
import un.asypca.plan.client.rules.R_EndOfTransaction;
import un.asypca.plan.client.rules.R_InitializationNote;
import un.asypca.plan.client.rules.R_ManageVisualEvents;

/** Keep Client logic for the document that is independent of type of UI */
public class DC_Plan extends ClientDocument {
    //----------------------------------------------
    void initRules(D_Plan doc) {
        doc.addRule(new R_InitializationNote(doc), KernelEventConstants.DOCUMENT_INIT);
        doc.addRule(new R_Confirmation(doc), KernelEventConstants.FINAL_ACTION_REQUESTED);
    }



    // GUI environment  oriented rules initializations
    //------------------------------------------------------------------------------
    void initRules(final D_Plan doc, final VD_Plan vd) {
        doc.addRule(new R_EnableDisable(doc), KernelEventConstants.GUI_DOCUMENT_INIT);
        // A second R_EnableDisable instance; 1225 is also the first event id VF_Note passes to its
        // base form.
        doc.addRule(new R_EnableDisable(doc), 1225); // a note the notes form adds
        doc.addRule(new R_ManageVisualEvents(doc), KernelEventConstants.GUI_PAGE_GAIN_FOCUS);
        // The only rule here that is given the visual document as well.
        doc.addRule(new R_EndOfTransaction(doc, vd), KernelEventConstants.OPERATION_DONE);
        doc.addRule(new R_Print(doc),1431);

    }
}
