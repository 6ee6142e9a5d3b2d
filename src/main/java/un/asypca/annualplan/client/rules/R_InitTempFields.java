/*
 * Presets temporary annual-plan fields when the triggering data field holds a non-blank value,
 * choosing what to write from the document's operation class name. For New, Modify, Submit and
 * Review it fills TMP.UNT.COD with the localized U001 text, disables that field and sets TMP.APV
 * to "0". For Modify approved it rewrites and enables the unit code unless TMP.UPD_LINE is "1",
 * and sets TMP.APV to "0" either way. Any other class name leaves the fields unchanged.
 */
package un.asypca.annualplan.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.annualplan.C_AnnualPlan;
import un.asypca.annualplan.D_AnnualPlan;

public class R_InitTempFields extends Rule implements C_AnnualPlan {

    /**
     * Reassigned from the triggering field at the start of each apply call, so it refers to the
     * document of the last event handled.
     */
    private D_AnnualPlan doc;

    protected void apply(KernelEvent e) {
        DataField d = e.getDataField();
        this.doc = (D_AnnualPlan) d.getDocument();

        // A field not attached to a document ends the rule here.
        if (this.doc == null)
            return;
        // Null or whitespace-only content in the triggering field skips all presets, so blanking
        // that field does not reset the temporary fields.
        if (d.getContent() == null || d.getString(
                ""
        )
                                       .trim()
                                       .equals(
                                               ""
                                       ))
            return;
        // An empty operation class name also skips the presets. The class-name comparisons below
        // are exact and case-sensitive.
        if ("".equals(
                doc.getOperationClassName()
        ))
            return;

        if (this.doc.getOperationClassName()
                    .equals(
                            "New"
                    ) || this.doc.getOperationClassName()
                                 .equals(
                                         "Modify"
                                 ) || this.doc.getOperationClassName()
                                              .equals(
                                                      "Submit"
                                              ) || this.doc.getOperationClassName()
                                                           .equals(
                                                                   "Review"
                                                           )) {
            // The unit code gets the localized U001 text and is then disabled, so it cannot be
            // edited under these four operations.
            doc.ds("TMP")
               .ds(
                       "UNT"
               )
               .de(
                       "COD"
               )
               .tryToSetContent(
                       lng(
                               "U001"
                       )
               );
            // In both branches, each tryToSetContent is followed by changeOriginalContent on the
            // same field.
            doc.ds("TMP")
               .ds(
                       "UNT"
               )
               .de(
                       "COD"
               )
               .changeOriginalContent();
            doc.ds("TMP")
               .ds(
                       "UNT"
               )
               .de(
                       "COD"
               )
               .setEnabled(
                       false
               );

            // TMP.APV is reset to the string "0" here, as it is in the Modify approved branch
            // below.
            doc.ds("TMP")
               .de(
                       "APV"
               )
               .tryToSetContent(
                       "0"
               );
            doc.ds("TMP")
               .de(
                       "APV"
               )
               .changeOriginalContent();
        }
        else if (this.doc.getOperationClassName()
                         .equals(
                                 "Modify approved"
                         )) {
            // Unlike the branch above, "Modify approved" leaves the unit code field enabled for
            // editing. A line loaded for update keeps its unit (VP_Gsg locks a U001 unit).
            if (!doc.ds("TMP").de("UPD_LINE").getString("").equals("1")) {
            // Runs when UPD_LINE is anything but "1", including empty. The unit code is rewritten
            // and set enabled, which lifts a disable left by the branch above.
            doc.ds("TMP")
               .ds(
                       "UNT"
               )
               .de(
                       "COD"
               )
               .tryToSetContent(
                       lng(
                               ""
                       )
               );
            doc.ds("TMP")
               .ds(
                       "UNT"
               )
               .de(
                       "COD"
               )
               .changeOriginalContent();
            doc.ds("TMP")
               .ds(
                       "UNT"
               )
               .de(
                       "COD"
               )
               .setEnabled(
                       true
               );
            }

            // TMP.APV is reset whether or not a line is being updated.
            doc.ds("TMP")
               .de(
                       "APV"
               )
               .tryToSetContent(
                       "0"
               );
            doc.ds("TMP")
               .de(
                       "APV"
               )
               .changeOriginalContent();
        }
    }

    /* ============ Utilities ============ */

    private static String lng(String property) {
        // Looks up the text for the key in the un.asypca message bundle through IntlObj.
        return IntlObj.createMessage(
                "un.asypca",
                property
        );
    }
}
