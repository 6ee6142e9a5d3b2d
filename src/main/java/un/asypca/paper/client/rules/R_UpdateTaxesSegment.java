/*
 * Recomputes the new tax lines of audited items by sending each item to the server with middle
 * event 4029, copying the returned TAXES rows into the item's NEW/TAX/LIN lines, and then setting
 * the pay or refund label and the TBP amount. On DOCUMENT_VERIFY it processes every entry of the
 * ITM segment; for any other event it processes only the item attached to the selected page, and
 * only when the selected form is a VF_PaperAuditSadItm. The checkAll field is shared between
 * processItem and getTaxDataSet: it is cleared before the copy loop and set when looking up rank 1
 * throws.
 */
package un.asypca.paper.client.rules;

import java.math.BigDecimal;

import so.i18n.IntlObj;
import so.kernel.client.DesktopMain;
import so.kernel.client.KVisualDynamicForm;
import so.kernel.client.KVisualPage;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;
import so.swing.KOptionPane;

import un.asypca.paper.DS_AuditSadItm;
import un.asypca.paper.DS_AuditTax;
import un.asypca.paper.DS_AuditTaxNew;
import un.asypca.paper.D_WrkPaper;
import un.asypca.paper.client.VD_WrkPaper;
import un.asypca.paper.client.VF_PaperAuditSadItm;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_UpdateTaxesSegment extends Rule {

    private VD_WrkPaper vd;
    private D_WrkPaper doc;
    /**
     * Once true, ranks above 1 are not read with at(rnk); they are either appended or reached
     * through getDataSetAt, the same path taken when rank 1 failed.
     */
    private boolean checkAll = false;

    public R_UpdateTaxesSegment(D_WrkPaper doc, VD_WrkPaper vd) {
        this.vd = vd;
        this.doc = doc;
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }

    @Override
    protected void apply(KernelEvent e) {
        if (KernelEventConstants.DOCUMENT_VERIFY.getID() == e.getID()) {
            KNumberedSubDataSet items = (KNumberedSubDataSet) doc.ds("ITM");
            int total = items.countDocuments();
            // Ranks are 1-based, so the loop runs from 1 to the count; an empty ITM segment
            // processes nothing.
            for (int i = 1; i <= total; i++) {
                DS_AuditSadItm itm = (DS_AuditSadItm) items.getDocument(i);
                processItem(itm, e);
            }
            // Returns so that verification does not depend on which form is selected.
            return;
        }
        if (!(vd.getSelectedForm() instanceof VF_PaperAuditSadItm)) {
            return;
        }
        KVisualDynamicForm vf = (KVisualDynamicForm) vd.getSelectedForm();
        KVisualPage vp = (KVisualPage) vf.getSelectedPage();
        DS_AuditSadItm itm = (DS_AuditSadItm) vp.getAttachedDataSet();
        processItem(itm, e);
    }
    private void processItem(DS_AuditSadItm itm, KernelEvent e) {
        // The item dataset is the request; a null result means the call failed and leads to the
        // error branch below.
        TransactionEvent te = doc.applyMiddleEvent(4029, itm);
        KNumberedSubDataSet sim_taxes = null;
        String err = "";
        if (te.getResult() != null) {
            DataSet rslt = te.getResult();
            // If reading ERR throws, err stays empty and the reply is handled as a success.
            try {
                err = rslt.de("ERR").getString("");
            } catch (Exception ex) {
            }
            if (!"".equals(err)) {
                KOptionPane.showMessageDialog(DesktopMain.sharedInstance(), "Error occured! contact system administrator! " + err);
            } else {
                sim_taxes = (KNumberedSubDataSet) rslt.de("TAXES").getContent();
                DataSet tax = itm.ds("NEW").ds("TAX");
                KNumberedSubDataSet lins = ((KNumberedSubDataSet) tax.ds("LIN"));
                for (int i = 0; i < lins.countDocuments(); i++) {
                    DataSet lin = getTaxDataSet("NEW", tax, i + 1);
                    lin.de("COD").tryToSetContentNull();
                    lin.de("AMT").tryToSetContentNull();
                    lin.de("BSE").tryToSetContentNull();
                    lin.de("RAT").tryToSetContentNull();
                    lin.de("MOP").tryToSetContentNull();
                }
                // Cleared so that the rank 1 lookup in the copy loop decides the lookup mode
                // afresh.
                checkAll = false;
                DataSet sim_tax = null;
                DataSet lin = null;
                // Row i of the reply fills line i; when the reply has more rows than there are
                // lines and checkAll is set, getTaxDataSet appends lines.
                for (int i = 1; i <= sim_taxes.countDocuments(); i++) {
                    lin = getTaxDataSet("NEW", tax, i);
                    sim_tax = sim_taxes.at(i);
                    lin.de("COD").tryToSetContent(sim_tax.de("COD").getContent());
                    lin.de("AMT").tryToSetContent(sim_tax.de("AMT").getContent());
                    lin.de("BSE").tryToSetContent(sim_tax.de("BSE").getContent());
                    lin.de("RAT").tryToSetContent(sim_tax.de("RAT").getContent());
                    lin.de("MOP").tryToSetContent(sim_tax.de("MOP").getContent());
                }
               // Runs after the lines are filled, reading the TAX segment's AMT.
               update2bePaid(tax,itm);
            }
            // Fires event 49 only when the triggering event is 4030, whether the reply held an
            // error or not.
            if (4030 == e.getID()) {
                doc.fire(new KernelEvent(49));
            }
        } else {
            // Without a result, the error is attached to the item's REG/NBR field instead of
            // showing a dialog.
            setError(itm.ds("REG").de("NBR"), lng("Error occured! contact system administrator!. "), e);
            if (te.getException() != null) {
                te.getException().printStackTrace();
            }
        }
    }
    /**
     * Compares the new tax AMT with the current CUR/TAX/AMT, both read as their "OthCurVal" value
     * with zero as the default. The SIT label tells the direction, and TBP receives the absolute
     * difference. For example, new 150 and current 100 gives "to be paid:" and 50; new 80 and
     * current 100 gives "to be refunded:" and 20; equal amounts give a blank label and 0.
     */
    private void update2bePaid(DataSet tax,DS_AuditSadItm itm) {      
        DataField amt = tax.de("AMT");
        BigDecimal assAmt = GlobalConfigUtilities.getBigDecimal(amt, "OthCurVal",BigDecimal.ZERO);
        BigDecimal tbp = GlobalConfigUtilities.getBigDecimal(amt, "OthCurVal",BigDecimal.ZERO);
        DataField curItm = itm.ds("CUR").ds("TAX").de("AMT");
        BigDecimal curAmt = GlobalConfigUtilities.getBigDecimal(curItm,"OthCurVal",BigDecimal.ZERO);
        if(curAmt.compareTo(assAmt)< 0){
            itm.ds("AST").de("SIT").setString(lng("to be paid:")+"  "); 
            tbp = assAmt.subtract(curAmt); 
        }else  if(assAmt.compareTo(curAmt)< 0){
           itm.ds("AST").de("SIT").setString(lng("to be refunded:")+ "  ");
            tbp= curAmt.subtract(assAmt);
        }else{
            itm.ds("AST").de("SIT").setString("  ");tbp=new BigDecimal(0.0);
        }
         itm.ds("AST").de("SIT").changeOriginalContent();
         //update  TBP Field =tbp 
         itm.ds("FIN").ds("AMT").de("TBP").tryToSetContent(tbp);
         itm.ds("FIN").ds("AMT").de("TBP").changeOriginalContent();
    }

    /**
     * Returns line rnk of the LIN segment of data, typed as DS_AuditTaxNew when name is "NEW" and
     * as DS_AuditTax otherwise. Rank 1 is tried with at(rnk); if that throws, the lookup switches
     * mode and sets checkAll, and later ranks follow the same mode.
     */
    private DataSet getTaxDataSet(String name, DataSet data, int rnk) {
        DataSet result = null;
        DataSet taxlin = null;
        KNumberedSubDataSet sds_tax = ((KNumberedSubDataSet) data.ds("LIN"));
        if (name.equals("NEW")) {
            DS_AuditTaxNew lin = null;
            if (rnk == 1) {
                try {
                    lin = (DS_AuditTaxNew) sds_tax.at(rnk);
                } catch (Exception e) {
                    // A rank past the count gets a new line appended and fetched; otherwise the
                    // line is reached as element rnk-1 of the first child dataset.
                    if (rnk > sds_tax.countDocuments()) {
                        sds_tax.addDocument();
                        lin = (DS_AuditTaxNew) sds_tax.getDocument(rnk);
                    } else {
                        lin = (DS_AuditTaxNew) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
                    }
                    checkAll = true;
                }
            } else {
                // Ranks above 1 reuse whichever mode rank 1 settled on.
                if (checkAll) {
                    if (rnk > sds_tax.countDocuments()) {
                        sds_tax.addDocument();
                        lin = (DS_AuditTaxNew) sds_tax.getDocument(rnk);
                    } else {
                        lin = (DS_AuditTaxNew) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
                    }
                } else {
                    lin = (DS_AuditTaxNew) sds_tax.at(rnk);
                }
            }
            result = lin;
        } else {
            // Same lookup as the "NEW" branch, cast to DS_AuditTax.
            DS_AuditTax lin = null;
            if (rnk == 1) {
                try {
                    lin = (DS_AuditTax) sds_tax.at(rnk);
                } catch (Exception e) {
                    if (rnk > sds_tax.countDocuments()) {
                        sds_tax.addDocument();
                        lin = (DS_AuditTax) sds_tax.getDocument(rnk);
                    } else {
                        lin = (DS_AuditTax) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
                    }
                    checkAll = true;
                }
            } else {
                if (checkAll) {
                    if (rnk > sds_tax.countDocuments()) {
                        sds_tax.addDocument();
                        lin = (DS_AuditTax) sds_tax.getDocument(rnk);
                    } else {
                        lin = (DS_AuditTax) sds_tax.getDataSetAt(0).getDataSetAt(rnk - 1);
                    }
                } else {
                    lin = (DS_AuditTax) sds_tax.at(rnk);
                }
            }
            result = lin;
        }
        return result;
    }
}
