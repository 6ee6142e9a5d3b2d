/*
 * Asks the user to confirm an annual-plan operation before the document is prepared for sending,
 * and shows a progress popup when the operation goes ahead. apply reads the operation ID from the
 * PrepareDocumentToSendEvent and picks a localized prompt for the recognised IDs. If the user does
 * not press OK, it consumes the event. The progress bar given to the constructor is displayed
 * whenever the event is still unconsumed at the end.
 */
package un.asypca.annualplan.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.PrepareDocumentToSendEvent;
import so.swing.KOptionPane;

import un.adtcommons.visual.ClientProgressBarFactory;
import un.adtcommons.visual.ProgressBar;
import un.asypca.annualplan.D_AnnualPlan;

public class R_Final_Action extends Rule {

    /**
     * Supplied by the constructor and only displayed here, after any confirmation step.
     */
    ProgressBar progressPopup;

    public R_Final_Action(ProgressBar progressPopup) {
        this.progressPopup = progressPopup;
    }

    public void apply(KernelEvent e) {

        // The source is cast straight to D_AnnualPlan, so any other document type throws
        // ClassCastException.
        D_AnnualPlan doc = (D_AnnualPlan) e.getSource();

        String message = null; // message to show in confirmation dialog
        PrepareDocumentToSendEvent ev = (PrepareDocumentToSendEvent) e;

        int op = ev.getOperation().getID(); // full operation ID

        boolean confirmationRequired = false;

        // Each ID has its own if, and the IDs differ, so at most one prompt is chosen. An ID
        // matched by none leaves confirmationRequired false: no dialog appears, but the popup
        // below still shows.
        if (op == 257) {
            message = lng("Do you really want to store this annual plan?");
            confirmationRequired = true;
        }
        if (op == 265) {
            message = lng("Do you really want to delete this annual plan?");
            confirmationRequired = true;
        }
        if (op == 259) {
            message = lng("Do you really want to submit this annual plan?");
            confirmationRequired = true;
        }
        if (op == 261) {
            message = lng("Do you really want to approve this annual plan?");
            confirmationRequired = true;
        }
        // IDs 258 and 263 share the same modify prompt.
        if (op == 258 || op == 263) {
            message = lng("Do you really want to modify this annual plan?");
            confirmationRequired = true;
        }
        if (op == 262) {
            message = lng("Do you really want to reject this annual plan?");
            confirmationRequired = true;
        }
        if (op == 264) {
            // The prompt for 264 appends the plan's IDE.SER and IDE.NBR values, each read with an
            // empty-string default, joined by a space and followed by " ?".
            message = lng("Do you really want to modify this approved annual plan") + ": " + doc
                .ds("IDE")
                .de("SER")
                .getString(
                        ""
                ) + " " + doc.ds("IDE")
                              .de("NBR")
                              .getString(
                                      ""
                              ) + " ?";
            confirmationRequired = true;
        }

        if (confirmationRequired) {
            int answer = KOptionPane.showConfirmDialog(
                    DesktopMain.sharedInstance(),
                    message,
                    lng("Confirmation"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null
            );

            // Cancel, closing the dialog, or any answer other than OK consumes the event.
            if (answer != JOptionPane.OK_OPTION) {
                e.consume(); // consume event to stop
                // operation. Operation won't be executed,
                // document won't be sent.
            }
        }

        // Show the popup only in case there is no problem
        if (!e.isConsumed()) {
            // Tests isConsumed rather than the answer, so an event already consumed before this
            // rule also suppresses the popup.
            ClientProgressBarFactory.displayProgressBar(progressPopup, lng("Processing..."));
        }
    }

    /**
     * Looks up the text for the key in the un.asypca message bundle through IntlObj.
     */
    public static String lng(String property) {
        return IntlObj.createMessage(
                "un.asypca",
                property
        );
    }
}
