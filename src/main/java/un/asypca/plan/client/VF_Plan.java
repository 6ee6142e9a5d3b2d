/*
 * One-page form that holds a single VP_Plan, with the localized "Annual Plan" as its name and
 * isTabbedPaneAlwaysVisible returning false.
 */
package un.asypca.plan.client;

import so.i18n.IntlObj;
import so.kernel.client.VisualForm;

/** Visual form for VD_Plan */
public class VF_Plan extends VisualForm {
    // ---------------------------------------------------
    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }




    // ---------------------------------------------------
    public VF_Plan() {
        super();
        setName(lng("Annual Plan"));
    }


    // ---------------------------------------------------
    protected void initializePages() {
        this.addPage(new VP_Plan());
    }

    public boolean isTabbedPaneAlwaysVisible() {
        return false;
    }
}
