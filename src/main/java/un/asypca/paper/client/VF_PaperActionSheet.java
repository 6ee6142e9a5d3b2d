package un.asypca.paper.client;

import so.kernel.client.VisualForm;

public class VF_PaperActionSheet extends VisualForm {
}
