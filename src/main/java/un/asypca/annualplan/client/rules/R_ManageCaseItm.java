/*
 * Dispatches annual-plan item events to the VP_Gsg page of the Annual plan form and validates item
 * lines before an event proceeds. apply finds the page among the form's first two pages. By event
 * ID, it then toggles the new button, runs validation, or calls a page method for a new, updated
 * or approved line, for reinitialising the temporary line, or for updating all lines. Validation
 * consumes the event when the temporary line is not empty, then checks six fields of every
 * numbered ITM line and reports each blank one through setError.
 */
package un.asypca.annualplan.client.rules;

import javax.swing.JOptionPane;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualForm;
import so.kernel.core.DataField;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.swing.KOptionPane;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.annualplan.client.VD_AnnualPlan;
import un.asypca.annualplan.client.VP_Gsg;

public class R_ManageCaseItm extends Rule implements C_AnnualPlan {

    /**
     * Both references are fixed at construction. checkIncompleteRecords reads this doc field, not
     * the event source.
     */
    private D_AnnualPlan doc;
    private VD_AnnualPlan vd;

    public R_ManageCaseItm(D_AnnualPlan doc, VD_AnnualPlan vd) {
        this.doc = doc;
        this.vd = vd;
    }

    @Override
    public void apply(KernelEvent e) {
        int eventId = e.getID();

        VisualForm vf = null;
        VP_Gsg vp = null;
        vf = vd.getForm("Annual plan");

        if (vf.getPage(0) instanceof VP_Gsg) {
            vp = (VP_Gsg) vf.getPage(0);
        }
        // Page 1 is checked after page 0, so if both are VP_Gsg the second one is used.
        if (vf.getPage(1) instanceof VP_Gsg) {
            vp = (VP_Gsg) vf.getPage(1);
        }

        switch (eventId) {
            case 17:
                vp.toggleNewButtonVisibility();
                break;
            case 49:
                // Event 49 runs the validation pass, which may consume the event and mark field
                // errors.
                docVerifyTempClear(
                        e,
                        vp
                );
                break;
            case 1034: //newLine
                vp.newLine();
                break;
            case 1035://updateLine
                // The selected row index is shifted by one to form the line number passed to the
                // page; approveLine below gets the same offset.
                vp.updateLine(vp.getTableListItem()
                                .getSelectedRow() + 1);
                break;
            case 1036://approveLine
                vp.approveLine(vp.getTableListItem()
                                 .getSelectedRow() + 1);
                break;
            case 1037:
                vp.initTmpLine();
                break;
            case 1038://updateAllLine
                vp.updateAllLine();
                break;
            default:
                break;
        }
    }

    /**
     * The warning and consume come first, and the record check still runs when the event has
     * already been consumed. That way, blank line fields are marked in the same pass.
     */
    private void docVerifyTempClear(KernelEvent e, VP_Gsg vp) {
        if (!vp.isTmpLinEmpty()) {
            KOptionPane.showMessageDialog(
                    DesktopMain.sharedInstance(),
                    lng(
                            "Please add or clear item fields."
                    ),
                    lng(
                            "Warning"
                    ),
                    JOptionPane.ERROR_MESSAGE
            );
            e.consume();
        }

        //check Remaining incomplete
        checkIncompleteRecords(
                this.doc,
                e
        );
    }

    /**
     * Numbered sub-documents are addressed from 1, so loop index i maps to at(i + 1); an empty ITM
     * set checks nothing.
     */
    private void checkIncompleteRecords(D_AnnualPlan doc, KernelEvent e) {
        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds(
                "ITM"
        );
        int inCompleteCount = 0;
        for (int i = 0; i < itm_sds.countDocuments(); i++) {
            KNumberedSubDocument itm = itm_sds.at(i + 1);
            // In the normal sub-set of each line, CMP.COD, TMC.COD, TYP, UNT and the planned begin
            // and end dates are all required.
            chkEmptyField(
                    itm.ds("normal")
                       .ds("CMP")
                       .de("COD"),
                    e
            );
            chkEmptyField(
                    itm.ds("normal")
                       .ds("TMC")
                       .de("COD"),
                    e
            );
            chkEmptyField(
                    itm.ds("normal")
                       .de("TYP"),
                    e
            );
            chkEmptyField(
                    itm.ds("normal")
                       .de("UNT"),
                    e
            );
            chkEmptyField(
                    itm.ds("normal")
                       .ds("PLA")
                       .ds("DAT")
                       .de("BEG"),
                    e
            );
            chkEmptyField(
                    itm.ds("normal")
                       .ds("PLA")
                       .ds("DAT")
                       .de("END"),
                    e
            );
        }
        System.out.println(
                "VP_Gsg isMoreThanOneIncompleteRecords: " + inCompleteCount
        );
    }

    /**
     * A field counts as blank when its string form trims to nothing. The error text is the field's
     * human-readable name, a comma, then the localized "input is required".
     */
    private void chkEmptyField(DataField field, KernelEvent e) {
        String name = field.getHumanName();
        if (field.getString(
                ""
        )
                   .trim()
                   .equals(
                           ""
                   )) {
            setError(
                    field,
                    name + ", " + lng(
                            "input is required"
                    ),
                    e
            );
        }
    }

    /* ============ Utilities ============ */

    public static String lng(String property) {
        // Looks up the text for the key in the un.asypca message bundle through IntlObj.
        return IntlObj.createMessage(
                "un.asypca",
                property
        );
    }

}
