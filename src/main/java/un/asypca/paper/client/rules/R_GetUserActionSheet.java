/*
 * Fills the action-sheet header when its page gains focus on a new document. Only when the
 * operation class is "New" and the focused page is the action sheet does it ask middle event 1225
 * for the name of the desktop user id and store it in TMP.ACT.NAM. It then stamps TMP.ACT with the
 * current date, the current time and the desktop user name.
 */
package un.asypca.paper.client.rules;

import java.util.Calendar;
import java.util.Date;

import so.kernel.client.DesktopMain;
import so.kernel.client.VisualPage;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.client.GUIPageGainFocusEvent;
import so.util.calendar.DateValue;

import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.VP_PaperActionSheet;

public class R_GetUserActionSheet extends Rule {

    private D_WrkPaper doc;

    public R_GetUserActionSheet(D_WrkPaper doc) {
        this.doc = doc;
    }

    protected void apply(KernelEvent e) {


        // The rule expects a page focus event; any other event type makes this cast throw
        // ClassCastException.
        GUIPageGainFocusEvent focus_event = (GUIPageGainFocusEvent) e;
        Document doc_ = (Document) focus_event.getSource();
        VisualPage selected_page = focus_event.getPage();

        String current_oc = doc.getOperationClassName();
        // The date value and the calendar time are both taken from the clock at almost the same
        // moment, for the DAT and TIM fields.
        DateValue value = new DateValue(new Date().getTime());
        Calendar cal = Calendar.getInstance();
        Date currentTime = cal.getTime();
        System.out.println("IN R_GetUserActionSheet - OperationClassName: " + current_oc);
        if ("New".equals(current_oc) && (selected_page instanceof VP_PaperActionSheet)) {
            DataSet user = new DataSet();
            user.tryToSetContent(DesktopMain.getUserId());

            // fetch the user name for the current user id
            TransactionEvent te = doc.applyMiddleEvent(1225, user);
            DataSet result = te.getResult();
            System.out.println("IN R_GetUserActionSheet - user: " + user);

            // NAM is set only when the result has a Username field; DAT, TIM and USR below are set
            // either way.
            if (null != result && null != result.de("Username")) {

                String username = result.de("Username").getString("").trim();
                doc.ds("TMP").ds("ACT").de("NAM").tryToSetContent(username);
            }

            doc.ds("TMP").ds("ACT").de("DAT").tryToSetContent(value);
            doc.ds("TMP").ds("ACT").de("TIM").tryToSetContent(currentTime);
            // USR gets the desktop user name, while the server request above used the user id.
            doc.ds("TMP").ds("ACT").de("USR").tryToSetContent(DesktopMain.getUserName());
        }

    }
}
