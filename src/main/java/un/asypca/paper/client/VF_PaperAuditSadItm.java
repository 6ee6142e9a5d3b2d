package un.asypca.paper.client;

import so.kernel.client.KVisualFormWithNumberedPages;
import so.kernel.client.KVisualPage;

public class VF_PaperAuditSadItm extends KVisualFormWithNumberedPages {
	public VF_PaperAuditSadItm() {
		super("Items", "ITM", 1227, 1228, false);
	}

	public KVisualPage getVisualPage(int pageNumber) {
		return new VP_AuditSadItm();
	}
}
