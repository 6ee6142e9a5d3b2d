// Stand-in server: the middle events on the shared reference data (teams, companies).
package standin.server;

import java.util.Date;
import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.rules.DocumentRead_Item;

class ReferenceServer {
	static void register(Server server) {
		// 1047: a team by its code; type 3 when unknown
		server.handle(1047, (doc, request) -> {
			DataSet result = new DataSet();
			List<Object[]> team = server.query("select COD, DSC from TEAM where COD = ?", request.de("COD").getString("").trim());
			DataSet found = null;
			if (!team.isEmpty()) {
				found = new DataSet();
				found.add("COD").tryToSetContent(team.get(0)[0]);
				found.add("DSC").tryToSetContent(team.get(0)[1]);
			}
			result.tryToSetContent(new DocumentRead_Item(found == null ? DocumentRead_Item.NOT_FOUND : DocumentRead_Item.READ, found));
			return result;
		});
		// 2026: a company by its code, valid at DAT (any date when none); no NAM when unknown
		server.handle(2026, (doc, request) -> {
			DataSet result = new DataSet();
			Object at = request.de("DAT") == null ? null : request.de("DAT").getContent();
			List<Object[]> cmp = server.query("select NAM, ADDR, TEL, ACTIVE from COMPANY where COD = ?"
					+ " and (cast(? as date) is null or (VALID_FROM <= cast(? as date) and (VALID_TO is null or VALID_TO >= cast(? as date))))",
					request.de("COD").getString("").trim(), sqlDate(at), sqlDate(at), sqlDate(at));
			if (!cmp.isEmpty()) {
				result.add("NAM").tryToSetContent(cmp.get(0)[0]);
				result.add("ADD").tryToSetContent(cmp.get(0)[1]);
				result.add("TEL").tryToSetContent(cmp.get(0)[2]);
				result.add("STA").tryToSetContent(cmp.get(0)[3]);
			}
			return result;
		});
	}

	static java.sql.Date sqlDate(Object date) {
		return date instanceof Date ? new java.sql.Date(((Date) date).getTime()) : null;
	}
}
