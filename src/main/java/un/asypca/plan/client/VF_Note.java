/*
 * Form that shows one numbered page per entry of the NOT segment, each page a new VP_Note. When a
 * note has no date yet, it asks the server through middle event 1326 for a date, user and name,
 * and stamps them on the note.
 */
package un.asypca.plan.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualFormWithNumberedPages;
import so.kernel.client.KVisualPage;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.TransactionEvent;

import un.asypca.plan.DS_Note;

/**
 * Visual form for VD_Plan
 */
public class VF_Note extends KVisualFormWithNumberedPages {
    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }

    public VF_Note() {
        // Passes the title, the segment name "NOT" and event ids 1225 and 1226 to the base form.
        super(lng("Notes"), "NOT", 1225, 1226, false);
    }

    public KVisualPage getVisualPage(int pageNumber) {
        VP_Note note = new VP_Note ();
        // pageNumber is used directly as the rank in the NOT segment.
        DS_Note ds_note =  (DS_Note) (( KNumberedSubDataSet) getDocument().ds("NOT")).at(pageNumber);
        try {
        // Notes that already have a date are left as they are, so the stamp is applied once.
        if (ds_note.de("DAT").getContent() == null) {
            TransactionEvent transaction = getDocument().applyMiddleEvent(1326, new DataSet());
            // Fields are filled only when a result came back without an exception; any Throwable
            // raised while looking up or filling is swallowed, and the page is still returned.
            if(transaction != null && transaction.getResult() != null && transaction.getException() == null){
                ds_note.de("DAT").tryToSetContent(transaction.getResult().de("DAT").getContent());
                ds_note.ds("AUT").de("USR").setString(transaction.getResult().de("USR").getString(""));
                ds_note.ds("AUT").de("NAM").setString(transaction.getResult().de("NAM").getString(""));
            }}} catch (Throwable e) {
        }
        return note;
    }
}
