// Stand-in server: the middle events and operation effects of the audit case file.
package standin.server;

import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.rules.DocumentRead_Item;
import un.asypca.casefile.D_Case;

class CaseServer {
	static final String CASE = "un.asypca.casefile.D_Case";

	static void register(Server server) {
		// 1028: the stored case file of the key IDE.YEA/SER/NBR; type 3 when there is none or it
		// is not assessed (its stored status)
		server.handle(1028, (doc, request) -> {
			DataSet ide = request.ds("IDE");
			List<Integer> found = server.findDocuments(CASE, "IDE.YEA", ide.de("YEA").getString("").trim(),
					"IDE.SER", ide.de("SER").getString("").trim(), "IDE.NBR", ide.de("NBR").getString("").trim());
			found.removeIf(id -> !"Assessed".equals(server.query("select STATUS from DOC where ID = ?", id).get(0)[0]));
			D_Case file = null;
			if (!found.isEmpty()) {
				file = new D_Case();
				server.load(found.get(0), file);
			}
			DataSet result = new DataSet();
			result.tryToSetContent(new DocumentRead_Item(file == null ? DocumentRead_Item.NOT_FOUND : DocumentRead_Item.READ, file));
			return result;
		});
	}
}
