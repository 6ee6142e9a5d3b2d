/*
 * Switches a VP_BenAnalysis page between its company and HS views according to BEN.TIN. On a
 * page-focus event it acts on the page that gained focus; for any other event it looks up page 0
 * of the Benford Analysis form. A TIN value of "TIN" shows the company view and hides HS, "HSC"
 * does the reverse, and any other value changes nothing.
 */
package un.asypca.annualplan.client.rules;

import so.kernel.client.VisualPage;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.events.client.GUIPageGainFocusEvent;

import un.asypca.annualplan.D_AnnualPlan;
import un.asypca.annualplan.client.VD_AnnualPlan;
import un.asypca.annualplan.client.VP_BenAnalysis;

public class R_initPageLabels extends Rule {

    D_AnnualPlan doc;
    VD_AnnualPlan vd;

    public R_initPageLabels(D_AnnualPlan doc, VD_AnnualPlan vd) {
        this.doc = doc;
        this.vd = vd;
    }

    @Override
    protected void apply(KernelEvent e) {
        // BEN is read from the constructor's document on both paths, not from the event.
        DataSet ben = doc.ds("BEN");
        // A focus event carries the page itself, so focus moving to a page that is not
        // VP_BenAnalysis does nothing.
        if (e instanceof GUIPageGainFocusEvent) {
            GUIPageGainFocusEvent focus_event = (GUIPageGainFocusEvent) e;
            VisualPage vp = focus_event.getPage();
            if (vp instanceof VP_BenAnalysis) {
                // Each pair hides one view before showing the other. Both tests read the same
                // string, so at most one of them matches.
                if (ben.de("TIN")
                       .getString(
                               ""
                       )
                       .equals(
                               "TIN"
                       )) {

                    ((VP_BenAnalysis) vp).setHSVisible(false);
                    ((VP_BenAnalysis) vp).setCompanyVisible(true);
                }
                if (ben.de("TIN")
                       .getString(
                               ""
                       )
                       .equals(
                               "HSC"
                       )) {

                    ((VP_BenAnalysis) vp).setCompanyVisible(false);
                    ((VP_BenAnalysis) vp).setHSVisible(true);
                }
            }
        }
        else {
            // Without a focus event, the page is found through the form title; if page 0 is not
            // VP_BenAnalysis, nothing changes.
            VisualPage vp = vd.getForm(
                                      "Benford Analysis"
                              )
                              .getPage(
                                      0
                              );
            if (vp instanceof VP_BenAnalysis) {
                if (ben.de("TIN")
                       .getString(
                               ""
                       )
                       .equals(
                               "TIN"
                       )) {
                    ((VP_BenAnalysis) vp).setHSVisible(false);
                    ((VP_BenAnalysis) vp).setCompanyVisible(true);
                }
                if (ben.de("TIN")
                       .getString(
                               ""
                       )
                       .equals(
                               "HSC"
                       )) {
                    ((VP_BenAnalysis) vp).setCompanyVisible(false);
                    ((VP_BenAnalysis) vp).setHSVisible(true);
                }
            }
        }
    }
}
