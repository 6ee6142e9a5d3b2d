/*
 * When the action-sheet page of the action-sheet form is selected, looks up the action text for
 * the procedure code typed into TMP.ACT.SCH. It sends the company code, the case serial, number
 * and date, the user and that code to middle event 1232, and reads back a code-to-action table. A
 * matching action is written into TMP.ACT.DSC and the field is locked. With no code, or a table
 * without a match, DSC stays editable.
 */
package un.asypca.paper.client.rules;

import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.paper.client.VD_WrkPaper;
import un.asypca.paper.client.VF_PaperActionSheet;
import un.asypca.paper.client.VP_PaperActionSheet;
import un.asypca.utils.client.ClientUtil;

public class R_GetProcAction
        extends Rule {

    /**
     * View whose document and selected form decide whether the rule acts.
     */
    VD_WrkPaper vd;

    public R_GetProcAction(VD_WrkPaper vd) {
        this.vd = vd;
    }

    public void apply(KernelEvent e) {
        Document doc = vd.getDocument();
        if (null == doc) {
            return;
        }

        VisualForm vf = vd.getSelectedForm();

        e.getDataField();
        if (vf instanceof VF_PaperActionSheet) {
            VisualPage vp = vf.getSelectedPage();
            if (vp instanceof VP_PaperActionSheet) {

                VP_PaperActionSheet vp_sch = ((VP_PaperActionSheet) vf.getSelectedPage());

                // With no procedure code there is nothing to look up, so the description is left
                // open for the user to type.
                if (ClientUtil.isEmpty(doc.ds("TMP").ds("ACT").de("SCH"))) {
                    System.out.println("In R_LoadProcedures TMC.ACT.SCH is empty");
                    doc.ds("TMP").ds("ACT").de("DSC").setEnabled(true);
                    return;
                }

                String tmp_sch_cod = doc.ds("TMP").ds("ACT").de("SCH").getString("");
                DataSet source = new DataSet();
                source.seg("CMP").add("COD").tryToSetContent(doc.ds("CMP").de("COD").getContent());
                source.seg("IDE").add("SER").tryToSetContent(doc.ds("CSE").ds("IDE").de("SER").getContent());
                source.ds("IDE").add("NBR").tryToSetContent(doc.ds("CSE").ds("IDE").de("NBR").getContent());
                source.ds("IDE").add("DAT").tryToSetContent(doc.ds("CSE").ds("IDE").de("DAT").getContent());
                source.add("USR").tryToSetContent(doc.ds("TMP").ds("ACT").de("USR").getContent());
                source.add("COD").tryToSetContent(tmp_sch_cod);

                // get the procedure action by Code
                int cod = 0, act = 1;
                String action_ = "";
                // The result field SCH is read as rows of strings with the code in column 0 and
                // the action in column 1.
                TransactionEvent te = doc.applyMiddleEvent(1232, source);
                if (null != te && null != te.getResult() && null != te.getResult().de("SCH")) {

                    String[][] table_procs = (String[][]) te.getResult().de("SCH").getContent();
                    // There is no break, so if the code appears on several rows the action of the
                    // last one wins.
                    for (String[] table_proc : table_procs) {
                        String code = table_proc[cod];
                        String action = table_proc[act];
                        if (code.equals(tmp_sch_cod)) {
                            action_ = action;
                        }
                    }

                    // When the event gives no result or no SCH field, this block is skipped and
                    // DSC keeps whatever enabled state it had.
                    if (!action_.equals("")) {

                        doc.ds("TMP").ds("ACT").de("DSC").tryToSetContent(action_);
                        doc.ds("TMP").ds("ACT").de("DSC").setEnabled(false);
                    } else {
                        doc.ds("TMP").ds("ACT").de("DSC").setEnabled(true);
                    }
                }
            }
        }

    }
}
