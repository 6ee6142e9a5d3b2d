// Stand-in server: the middle events and operation effects of the annual audit plan.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.rules.DocumentRead_Item;

class AnnualPlanServer {
	static void register(Server server) {
		// 4026: every line of the desk-review lists, in the 18 positions the import reads; MSG and
		// LINES without content when there is none
		server.handle(4026, (doc, request) -> {
			ArrayList<ArrayList<String>> lines = new ArrayList<>();
			for (Object[] r : server.query("select l.NAM, l.USR, l.DAT, d.CONSIGNEE, c.NAM, d.TYP_SAD, d.TYP_PRC, i.HS1, i.HS2, i.ORG,"
					+ " i.DSC, i.NBR, d.YEA, d.CUO, d.SER, d.NBR, d.DAT, l.VISIBLE from DR_LIST l join DR_LINE x on x.LIST_ID = l.ID"
					+ " join DECLARATION d on d.ID = x.DECL_ID join DECL_ITEM i on i.DECL_ID = d.ID and i.NBR = x.ITM_NBR"
					+ " join COMPANY c on c.COD = d.CONSIGNEE order by l.ID, d.ID, i.NBR")) {
				ArrayList<String> line = new ArrayList<>();
				for (Object v : r)
					line.add(v instanceof Date ? new SimpleDateFormat("dd/MM/yyyy").format((Date) v) : String.valueOf(v));
				lines.add(line);
			}
			DataSet result = new DataSet();
			result.add("MSG").tryToSetContent(lines.isEmpty() ? null : lines.size() + " lines");
			result.add("LINES").tryToSetContent(lines.isEmpty() ? null : lines);
			return result;
		});
		// 4028: another stored annual plan (not INSTANCE_ID) with a line of company COD; type 3 when none
		server.handle(4028, (doc, request) -> {
			List<Object[]> plans = server.query("select distinct d.ID from DOC d join DOC_FIELD f on f.DOC_ID = d.ID"
					+ " where d.DOC_TYPE = ? and f.PATH like ? and f.VAL = ? and d.ID <> coalesce(cast(? as int), 0) order by d.ID",
					"un.asypca.annualplan.D_AnnualPlan", "ITM.%.normal.CMP.COD", request.de("COD").getString(""),
					request.de("INSTANCE_ID").getContent());
			DataSet found = null;
			if (!plans.isEmpty()) {
				found = new DataSet();
				found.add("INSTANCE_ID").tryToSetContent(plans.get(0)[0]);
			}
			DataSet result = new DataSet();
			result.tryToSetContent(new DocumentRead_Item(found == null ? DocumentRead_Item.NOT_FOUND : DocumentRead_Item.READ, found));
			return result;
		});
		// 261 Approve: every line of the plan is approved (APV "1") as its status is recorded
		server.onOperation("un.asypca.annualplan.D_AnnualPlan", (op, doc, res) -> {
			KNumberedSubDataSet lines = (KNumberedSubDataSet) doc.ds("ITM");
			for (int i = 1; op.getID() == 261 && i <= lines.countDocuments(); i++)
				lines.getDocument(i).de("APV").tryToSetContent("1");
		});
	}
}
