package un.asypca.paper.client;

import so.i18n.IntlObj;
import so.kernel.client.KVisualFormWithNumberedPages;
import so.kernel.client.KVisualPage;

/**
 * The audited items: one VP_AuditSadItm page per line of ITM, added and removed by events 1227 and
 * 1228.
 */
public class VF_PaperAuditSadItm extends KVisualFormWithNumberedPages {
	private static final long serialVersionUID = 1L;

	public VF_PaperAuditSadItm() {
		super(lng("Items"), "ITM", 1227, 1228, false);
	}

	public KVisualPage getVisualPage(int pageNumber) {
		return new VP_AuditSadItm();
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
