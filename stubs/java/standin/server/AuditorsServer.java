// Stand-in server: the middle events and operation effects of the auditors.
package standin.server;

import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.rules.DocumentRead_Item;

class AuditorsServer {
	static final String AUDITORS = "un.asypca.auditors.D_Auditors";

	static void register(Server server) {
		// 3025: the stored auditor with these keys (username, team); type 3 when there is none
		server.handle(3025, (doc, request) -> auditor(server,
				"COD", request.de("COD").getString("").trim(), "TMC", request.de("TMC").getString("").trim()));
		// 3026: the team's lead auditor, INSTANCE_ID = its stored id; type 3 when there is none
		server.handle(3026, (doc, request) -> auditor(server,
				"TMC", request.de("TMC").getString("").trim(), "CHF", request.de("CHF").getBoolean(false)));
		// 3027: every customs unit as [id, code, description], by code
		server.handle(3027, (doc, request) -> {
			List<Object[]> rows = server.query("select ID, COD, DSC from CUSTOMS_UNIT order by COD");
			String[][] units = new String[rows.size()][];
			for (int i = 0; i < units.length; i++)
				units[i] = new String[] { String.valueOf(rows.get(i)[0]), (String) rows.get(i)[1], (String) rows.get(i)[2] };
			DataSet result = new DataSet();
			result.add("RES_UNT").tryToSetContent(units);
			return result;
		});
		// 1049: a user by login; Loginname null when unknown (all three always present)
		server.handle(1049, (doc, request) -> {
			List<Object[]> user = server.query("select LOGIN, NAME, EMAIL from USERS where LOGIN = ?", request.de("COD").getString("").trim());
			Object[] found = user.isEmpty() ? new Object[3] : user.get(0);
			DataSet result = new DataSet();
			result.add("Loginname").tryToSetContent(found[0]);
			result.add("Username").tryToSetContent(found[1]);
			result.add("Useremail").tryToSetContent(found[2]);
			return result;
		});
		// A final action: the status it gives, the number of stored working papers whose action
		// sheet user (TMP.ACT.USR) is this auditor, and his workload = those not yet approved.
		server.onOperation(AUDITORS, (op, doc, res) -> {
			List<Object[]> effect = server.query("select STATUS from OPERATION_EFFECT where DOC = ? and OP = ?", AUDITORS, op.getID());
			Object[] papers = server.query("select count(*), count(case when d.STATUS <> 'Approved' then 1 end) from DOC d"
					+ " where d.DOC_TYPE = 'un.asypca.paper.D_WrkPaper' and exists (select 1 from DOC_FIELD f"
					+ " where f.DOC_ID = d.ID and f.PATH = 'TMP.ACT.USR' and f.VAL = ?)", doc.de("COD").getString("").trim()).get(0);
			res.add("STA").tryToSetContent(effect.get(0)[0]);
			res.add("DCL").tryToSetContent(String.valueOf(papers[0]));
			res.add("WLD").tryToSetContent(String.valueOf(papers[1]));
		});
	}

	/** The first stored auditor whose fields hold these path, value pairs, with its INSTANCE_ID. */
	private static DataSet auditor(Server server, Object... pathValues) {
		List<Integer> ids = server.findDocuments(AUDITORS, pathValues);
		DataSet found = null;
		if (!ids.isEmpty()) {
			found = new DataSet();
			Server.apply(server.fields(ids.get(0)), found);
			found.add("INSTANCE_ID").tryToSetContent(ids.get(0));
		}
		DataSet result = new DataSet();
		result.tryToSetContent(new DocumentRead_Item(found == null ? DocumentRead_Item.NOT_FOUND : DocumentRead_Item.READ, found));
		return result;
	}
}
