/*
 * Recomputes the tax totals of a working-paper document from its items' current (CUR) and new
 * (NEW) tax lines. For each item it first sums the NEW tax line amounts into NEW.TAX.AMT, and adds
 * each item's CUR and NEW amounts to two running totals. It then rebuilds AST.ITX as one row per
 * tax code holding that code's summed new amount, leaving out lines with a blank code or MOP "0".
 * Next it fills REM.ITX with new minus current per code, using a map of current per-code sums.
 * Last it writes both totals to TOT.TAX.AMT with a localized label and a signed amount to be paid
 * or refunded.
 */
package un.asypca.paper.client.rules;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.paper.DS_AuditAstTax;
import un.asypca.paper.DS_AuditRemTax;
import un.asypca.paper.DS_AuditSadItm;
import un.asypca.paper.DS_AuditTax;
import un.asypca.paper.DS_AuditTaxNew;
import un.asypca.paper.D_WrkPaper;
import un.globalConfig.util.GlobalConfigUtilities;

public class R_GenToBePaid extends Rule {

    /**
     * Owned document that every step reads and writes; when it is null, apply does nothing.
     */
    private D_WrkPaper doc;

    public R_GenToBePaid(D_WrkPaper doc) {
        this.doc = doc;
    }

    /**
     * The steps must stay in this order: the NEW.TAX.AMT sums written in the first loop are read
     * back in that same loop for the assessed total, and REM.ITX is built from the AST.ITX rows
     * filled just before.
     */
    public void apply(KernelEvent e) {

        System.out.println("I am in R_GenToBePaid 1");

        if (doc == null) {
            return;
        }

        System.out.println("I am in R_GenToBePaid 2");


        /*
         * First add the taxes of every products of declaration and put in DS_AuditSadItm.ds(NEW).ds(TAX).de(AMT)
         */
        KNumberedSubDataSet itm_sds = (KNumberedSubDataSet) doc.ds("ITM");
        // Running totals over all items start at zero, so a document with no items ends with all
        // three totals at zero and an empty label.
        BigDecimal totItmAmt = new BigDecimal(0);
        BigDecimal totAssAmt = new BigDecimal(0);
        BigDecimal totToBePaid = new BigDecimal(0);
        // The loop index is zero-based but numbered sub-documents are addressed from 1, hence at(i
        // + 1).
        for (int i = 0; i < itm_sds.countDocuments(); i++) {
            KNumberedSubDocument itm = itm_sds.at(i + 1);
            BigDecimal total = new BigDecimal("0");
            KNumberedSubDataSet itm_tax_sds = (KNumberedSubDataSet) itm.ds("NEW").ds("TAX").ds("LIN");
            for (int j = 1; j <= itm_tax_sds.countDocuments(); j++) {
                DS_AuditTaxNew tax = (DS_AuditTaxNew) itm_tax_sds.at(j);
                // The amount is read as text and trimmed before parsing; text that is not a number
                // makes the BigDecimal constructor throw NumberFormatException, which stops the
                // whole rule.
                total = total.add(new BigDecimal(tax.de("AMT").getString("0").trim()));
            }
            // Example: an item with new tax lines of 10.50 and 4.25 gets NEW.TAX.AMT 14.75, stored
            // as a double.
            itm.ds("NEW").ds("TAX").de("AMT").setDouble(total.doubleValue());
            itm.ds("NEW").ds("TAX").de("AMT").changeOriginalContent();

            // get item amounts to calculate totals (const and new)

            DataField itmCurAmt = itm.ds("CUR").ds("TAX").de("AMT");
            DataField itmNewAmt = itm.ds("NEW").ds("TAX").de("AMT");
            BigDecimal itmAmt = GlobalConfigUtilities.getBigDecimal(itmCurAmt, "OthCurVal", BigDecimal.ZERO);
            // This reads back the sum just written above, so the assessed total follows the new
            // tax lines. Both reads fall back to zero, so an item with no value adds nothing.
            BigDecimal assAmt = GlobalConfigUtilities.getBigDecimal(itmNewAmt, "OthCurVal", BigDecimal.ZERO);
            totItmAmt = totItmAmt.add(itmAmt);
            totAssAmt = totAssAmt.add(assAmt);

            System.out.println("I am in R_GenToBePaid itmAmt:" + itmAmt.doubleValue());
        }

        /*
         * Then put the taxes of every products and its taxes in doc.ds(AST).ds(ITX)
         */
        DS_AuditAstTax tax2 = null;
        DS_AuditAstTax tax3 = null;
        // Existing AST.ITX rows are blanked and reused, not removed, so the row count never drops
        // and rows left over from an earlier run stay empty.
        KNumberedSubDataSet res_itx_sds = (KNumberedSubDataSet) doc.ds("AST").ds("ITX");
        for (int j = 1; j <= res_itx_sds.countDocuments(); j++) {
            DS_AuditAstTax tax = (DS_AuditAstTax) res_itx_sds.at(j);
            tax.de("COD").tryToSetContent(null);
            tax.de("DSC").tryToSetContent(null);
            tax.de("AMT").tryToSetContent(null);
            tax.de("MOP").tryToSetContent(null);
        }

        DS_AuditSadItm sadItm = null;
        for (int i = 1; i <= ((KNumberedSubDataSet) doc.ds("ITM")).countDocuments(); i++) {
            sadItm = (DS_AuditSadItm) ((KNumberedSubDataSet) doc.ds("ITM")).at(i);
            KNumberedSubDataSet new_tax_sds = (KNumberedSubDataSet) sadItm.ds("NEW").ds("TAX").ds("LIN");
            for (int j = 1; j <= new_tax_sds.countDocuments(); j++) {
                DS_AuditTaxNew new_tax = (DS_AuditTaxNew) new_tax_sds.getDocument(j);
                // Lines with a blank code or a MOP of "0" are skipped, so they add to neither
                // AST.ITX nor REM.ITX.
                if (!"".equals(new_tax.de("COD").getString("")) && !new_tax.de("MOP").getString("").equals("0")) {
                    boolean found = false;
                    // A row is appended only when no row carries the code, so each code sits in at
                    // most one row and at most one match adds the amount here.
                    for (int k = 1; k <= res_itx_sds.countDocuments(); k++) {
                        tax2 = (DS_AuditAstTax) res_itx_sds.at(k);
                        if (tax2.de("COD").getString("").trim().equals(new_tax.de("COD").getString("").trim()) && !new_tax.de("MOP").getString("").equals("0")) {
                            BigDecimal lineAmt = new BigDecimal(new_tax.de("AMT").getString("0").trim());
                            BigDecimal sumAmt = new BigDecimal(tax2.de("AMT").getString("0").trim());
                            // Example: a row already holding 100 for a code plus a line of 25 for
                            // that code gives 125.
                            BigDecimal val = (lineAmt).add(sumAmt);
                            tax2.de("AMT").tryToSetContent(val.doubleValue());
                            // The row keeps the MOP of the last line merged into it.
                            tax2.de("MOP").tryToSetContent(new_tax.de("MOP").getString(""));
                            found = true;
                        }

                    }
                    if (!found) {
                        // The -1 marker means no blank row was found; the first blank row is
                        // reused before any new row is added.
                        int rnk = -1;
                        for (int l = 1; l <= res_itx_sds.countDocuments(); l++) {
                            tax3 = (DS_AuditAstTax) res_itx_sds.at(l);
                            if ("".equals(tax3.de("COD").getString("").trim()) && !new_tax.de("MOP").getString("").equals("0")) {
                                rnk = l;
                                break;
                            }
                        }

                        if (rnk == -1) {
                            // The appended row is the last one, so its number equals the new
                            // count.
                            res_itx_sds.addDocument();
                            rnk = res_itx_sds.countDocuments();
                        }
                        tax3 = (DS_AuditAstTax) res_itx_sds.at(rnk);
                        tax3.de("COD").setString(new_tax.de("COD").getString(""));
                        // Parsed as a double, so a non-numeric amount throws NumberFormatException
                        // here as well.
                        double lineAmt = Double.parseDouble((new_tax.de("AMT").getString("0").trim()));
                        tax3.de("AMT").tryToSetContent(lineAmt);
                        tax3.de("MOP").tryToSetContent(new_tax.de("MOP").getString(""));
                    }
                }
            }
        }

        /*
         * Get initial total(const) taxes: put all taxes of every products, with total taxes by tax code.
         */
        HashMap oriTaxes = new HashMap();
        for (int i = 1; i <= ((KNumberedSubDataSet) doc.ds("ITM")).countDocuments(); i++) {
            sadItm = (DS_AuditSadItm) ((KNumberedSubDataSet) doc.ds("ITM")).at(i);
            KNumberedSubDataSet cur_tax_sds = (KNumberedSubDataSet) sadItm.ds("CUR").ds("TAX").ds("LIN");
            for (int j = 1; j <= cur_tax_sds.countDocuments(); j++) {
                DS_AuditTax cur_tax = (DS_AuditTax) cur_tax_sds.getDocument(j);
                if (!"".equals(cur_tax.de("COD").getString(""))
                        && (!cur_tax.de("MOP").getString("").equals("0"))) {
                    String taxCode = cur_tax.de("COD").getString("***");
                    BigDecimal taxAmt = new BigDecimal(cur_tax.de("AMT").getString("0.0").trim());
                    // Example: two items each with a current line of one code, 30 and 20, leave 50
                    // under that code.
                    if (oriTaxes.containsKey(taxCode)) {
                        BigDecimal amt = (BigDecimal) oriTaxes.get(taxCode);
                        amt = amt.add(taxAmt);
                        oriTaxes.remove(taxCode);
                        oriTaxes.put(taxCode, amt);
                    } else {
                        oriTaxes.put(taxCode, taxAmt);
                    }
                }
            }
        }

        /*
         * Then calculate difference between total taxes and original taxes
         */
        // Every REM.ITX row is blanked as AST.ITX is, so a row whose code has moved does not keep
        // an old difference.
        KNumberedSubDataSet rem_itx_sds = (KNumberedSubDataSet) doc.ds("REM").ds("ITX");
        for (int j = 1; j <= rem_itx_sds.countDocuments(); j++) {
            DS_AuditRemTax tax = (DS_AuditRemTax) rem_itx_sds.at(j);
            tax.de("COD").tryToSetContent(null);
            tax.de("DSC").tryToSetContent(null);
            tax.de("AMT").tryToSetContent(null);
            tax.de("MOP").tryToSetContent(null);
        }
        // A re-assessed code with no current total counts a current total of zero, so all of it is
        // to be paid.
        for (int i = 1; i <= res_itx_sds.countDocuments(); i++) {
            String taxCode = res_itx_sds.at(i).de("COD").getString("").trim();
            if (!"".equals(taxCode) && !oriTaxes.containsKey(taxCode)) {
                oriTaxes.put(taxCode, BigDecimal.ZERO);
            }
        }
        if (!oriTaxes.isEmpty()) {
            DS_AuditAstTax new_tax = null;
            DS_AuditRemTax rem_tax = null;
            // REM.ITX row i pairs with AST.ITX row i by position, so REM.ITX needs at least as
            // many rows. Each current total met is taken out of oriTaxes.
            for (int i = 1; i <= res_itx_sds.countDocuments(); i++) {
                new_tax = (DS_AuditAstTax) res_itx_sds.at(i);
                rem_tax = (DS_AuditRemTax) rem_itx_sds.at(i);
                Iterator oriIt = oriTaxes.entrySet().iterator();
                while (oriIt.hasNext()) {
                    Map.Entry oriMe = (Map.Entry) oriIt.next();
                    Object oriTaxCode = oriMe.getKey();
                    BigDecimal oriAmt = (BigDecimal) oriMe.getValue();
                    // Example: AST.ITX holds 120 for a code whose current total is 100, so the
                    // paired REM.ITX row gets 20; with 80 instead it gets -20.
                    if (new_tax.de("COD").getString("").trim().equals(oriTaxCode.toString())) {
                        BigDecimal new_amt = new BigDecimal(new_tax.de("AMT").getString("0").trim());
                        BigDecimal val = (new_amt).subtract(oriAmt);
                        rem_tax.de("COD").tryToSetContent(new_tax.de("COD").getString(""));
                        rem_tax.de("AMT").tryToSetContent(val.doubleValue());
                        rem_tax.de("MOP").tryToSetContent(new_tax.de("MOP").getString(""));
                        // Removal goes through the iterator because removing from the map while
                        // iterating its entries would throw ConcurrentModificationException.
                        oriIt.remove();
                    }
                }
            }
            // The current totals left have no re-assessed code, so all of each is to be refunded.
            // They take the rows whose AST.ITX row is blank.
            int rnk = 1;
            Iterator leftIt = oriTaxes.entrySet().iterator();
            while (leftIt.hasNext()) {
                Map.Entry oriMe = (Map.Entry) leftIt.next();
                // Skips AST.ITX rows that carry a code; the post-increment below moves past each
                // used row, so two leftover codes never share a row. Example: with AST.ITX rows
                // coded, blank, blank, leftovers go to REM.ITX rows 2 and 3.
                while (rnk <= res_itx_sds.countDocuments() && !"".equals(res_itx_sds.at(rnk).de("COD").getString("").trim())) {
                    rnk++;
                }
                rem_tax = (DS_AuditRemTax) rem_itx_sds.at(rnk++);
                rem_tax.de("COD").tryToSetContent(oriMe.getKey());
                // Example: a current total of 40 with no new code is written as -40.
                rem_tax.de("AMT").tryToSetContent(((BigDecimal) oriMe.getValue()).negate().doubleValue());
            }
        }

        System.out.println("I am in R_GenToBePaid 3 totItmAmt:" + totItmAmt.doubleValue());
        // set current total taxes amount and new total taxes amount

        doc.ds("TOT").ds("TAX").ds("AMT").de("ITM").tryToSetContent(totItmAmt);
        doc.ds("TOT").ds("TAX").ds("AMT").de("ITM").changeOriginalContent();
        doc.ds("TOT").ds("TAX").ds("AMT").de("ASS").tryToSetContent(totAssAmt);
        doc.ds("TOT").ds("TAX").ds("AMT").de("ASS").changeOriginalContent();
        String negate = "";
        // set sign and total to be paid
        if (totItmAmt.compareTo(totAssAmt) < 0) {
            doc.ds("TOT").ds("TAX").ds("AMT").de("SIT").setString(lng("to be paid:") + "  ");
            totToBePaid = totAssAmt.subtract(totItmAmt);
        } else if (totAssAmt.compareTo(totItmAmt) < 0) {
            negate = "-";
            doc.ds("TOT").ds("TAX").ds("AMT").de("SIT").setString(lng("to be refunded:") + "  ");
            totToBePaid = totItmAmt.subtract(totAssAmt);
        } else {
            doc.ds("TOT").ds("TAX").ds("AMT").de("SIT").setString("  ");
            totToBePaid = new BigDecimal(0);
        }

        // The sign and BigDecimal's text form are joined into a string, so TBP holds text, not a
        // number.
        doc.ds("TOT").ds("TAX").ds("AMT").de("TBP").tryToSetContent(negate + totToBePaid);
        doc.ds("TOT").ds("TAX").ds("AMT").de("TBP").changeOriginalContent();
    }

    /**
     * Returns the message IntlObj builds for the given key under "un.asypca", used for the label
     * text.
     */
    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }
}
