package un.asypca.plan.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualDocument;

/** Master visual document for the annual plan. Manages visual representation of the plan content */
public class VD_Plan extends KVisualDocument {
    //--------------------------------------------
    private static String lng(String property) {
        return IntlObj.createMessage("un.asypca", property);
    }



    public VD_Plan() {
        this.setTitle(lng("Annual PCA Plan"));
    }

    // -------------------------------------------------------------------------------
    protected void initializeForms() {
        // The plan form is added before the notes form.
        addForm(new VF_Plan());
        addForm(new VF_Note());
    }

    // Maximizes the document window whenever it is shown
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            try {
                // A failure to maximize is ignored so that showing the window still completes.
                setMaximum(b);
            } catch (Throwable e) {
                // Nothing
            }
        }
    }
}
