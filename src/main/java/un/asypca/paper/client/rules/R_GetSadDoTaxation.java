/*
 * Checks each item's declaration reference with the server before the document is used. For every
 * ITM row it builds a nested source data set from the document's company code and the item's
 * office code and registration serial, number and date. It sends these to middle event 1230 only
 * when all five are filled. A server failure, a missing FOUND field or a FOUND of "False" sets a
 * data-verify error on the fields gathered in md1 and ends the rule. The first item with a blank
 * part also ends the rule without an error, so items after it are not checked.
 */
package un.asypca.paper.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.paper.C_WrkPaper;
import un.asypca.paper.DS_AuditSadItm;
import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.VD_WrkPaper;

public class R_GetSadDoTaxation extends Rule implements C_WrkPaper {

    private D_WrkPaper doc;
    private DS_AuditSadItm itm = null;
    private VD_WrkPaper vd;

    public R_GetSadDoTaxation(D_WrkPaper doc, VD_WrkPaper vd) {
        this.doc = doc;
        this.vd = vd;
    }

    public void apply(KernelEvent e) {

        // Numbered sub-documents are addressed from 1, so the loop runs from 1 to the count
        // inclusive.
        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
        for (int i = 1; i <= itm_sds.countDocuments(); i++) {
            DS_AuditSadItm itm = (DS_AuditSadItm) itm_sds.getDocument(i);

            // md1 groups the company code and the item's registration fields; every error below is
            // reported on it.
            MessageDestination md1 = getList(new MessageDestination[]{doc.ds("CMP").de("COD"), doc.ds("CMP").de("COD"), itm.ds("REG").de("SER"), itm.ds("REG").de("NBR"), itm.ds("REG").de("DAT")});
            getList(new MessageDestination[]{doc.ds("CMP").de("COD"), doc.ds("CMP").de("COD"), itm.ds("REG").de("SER"), itm.ds("REG").de("NBR"), itm.ds("REG").de("DAT"), itm.ds("NBR").de("ITM")});
            getList(new MessageDestination[]{itm.ds("NBR").de("ITM")});
            // The nested IDE.CUO, IDE.REG and CMP.CON fields are created first, then filled from
            // the document and the item below.
            DataSet source = new DataSet();
            DataSet ide = source.seg("IDE");
            DataSet ide_cuo = ide.seg("CUO");
            ide_cuo.add("COD");
            DataSet ide_reg = ide.seg("REG");
            ide_reg.add("SER");
            ide_reg.add("NBR");
            ide_reg.add("DAT");
            DataSet cmp = source.seg("CMP");
            DataSet cmp_con = cmp.seg("CON");
            cmp_con.add("COD");
            // The document's company code goes into CMP.CON.COD, while the item's own office code
            // goes into IDE.CUO.COD.
            source.ds("CMP").ds("CON").de("COD").tryToSetContent(doc.ds("CMP").de("COD").getContent());
            source.ds("IDE").ds("CUO").de("COD").tryToSetContent(itm.ds("CUO").de("COD").getContent());
            source.ds("IDE").ds("REG").de("SER").tryToSetContent(itm.ds("REG").de("SER").getContent());
            source.ds("IDE").ds("REG").de("NBR").tryToSetContent(itm.ds("REG").de("NBR").getContent());
            source.ds("IDE").ds("REG").de("DAT").tryToSetContent(itm.ds("REG").de("DAT").getContent());

            // All five parts must be non-empty strings before the server is asked, so partly
            // entered references cause no request.
            if (!doc.ds("CMP").de("COD").getString("").equals("")
                    && !itm.ds("CUO").de("COD").getString("").equals("")
                    && !itm.ds("REG").de("SER").getString("").equals("")
                    && !itm.ds("REG").de("NBR").getString("").equals("")
                    && !itm.ds("REG").de("DAT").getString("").equals("")) {

                TransactionEvent te = doc.applyMiddleEvent(1230, source);
                // Checked before any use of the result, since a thrown exception or a missing
                // result means nothing can be read.
                if (te.getException() != null || te.getResult() == null) {
                    setError(md1, lng("System error: Server exception in rule import un.asypca.paper.client.rules.R_GetSadDoTaxation"), KernelEventConstants.DATA_VERIFY);
                    return;
                }
                if (te.getResult().de("FOUND") == null) {
                    setError(md1, lng("There is a problem in this rule un.asypca.paper.client.rules.R_GetSadDoTaxation"), KernelEventConstants.DATA_VERIFY);
                    return;
                }

                // Only the exact text "False" rejects the reference; any other content, null
                // included, lets the loop go on to the next item.
                if ((te.getResult().de("FOUND").getContent() != null) && te.getResult().de("FOUND").getContent().equals("False")) {
                    setError(md1, lng("This declaration reference is invalid"), KernelEventConstants.DATA_VERIFY);
                    return;
                }

                te.getResult();


            } else {
                // Returning here, not continuing, means one incomplete item stops the check of
                // every item after it.
                System.out.println(">>>>>>>>>>>> I am in R_GetDeclItem 2 out");
                return;
            }
        }
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }
}
