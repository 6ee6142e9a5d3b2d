// Stand-in server: the middle events and operation effects of the cash receipt.
package standin.server;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import so.kernel.core.DataSet;

class CashServer {
	static final String CASH = "un.asypca.cashMgt.D_cashMgt";

	static void register(Server server) {
		// 1046: the receipt printed while it is being stored (DC_cashMgt gives R_PrintOutReceipt
		// this id); the request holds the receipt's TAX lines, if any, and the receipt is doc
		server.handle(1046, (doc, request) -> {
			DataSet ide = doc.ds("IDE");
			DataSet result = new DataSet();
			result.add("PDF").tryToSetContent(server.printout(("Cash receipt " + ide.de("YEA").getString("") + " "
					+ ide.de("SER").getString("") + " " + ide.de("NBR").getString("")).trim(), doc));
			return result;
		});
		// A receipt stored for the first time pays its case file: the balance it was taken for
		// comes off the case's balance and the receipt's serial is kept as the case's last one.
		server.onOperation(CASH, (op, doc, res) -> {
			res.add("DAT").tryToSetContent(res.ds("IDE").de("DAT").getContent());
			if (doc.ds("keys").de("INSTANCE_ID").getContent() != null)
				return;
			DataSet cse = doc.ds("CSE");
			for (Integer id : server.findDocuments(CaseServer.CASE, "IDE.YEA", cse.de("YEA").getString("").trim(),
					"IDE.SER", cse.de("SER").getString("").trim(), "IDE.NBR", cse.de("NBR").getString("").trim())) {
				Map<String, Object> file = server.fields(id);
				BigDecimal balance = new BigDecimal(String.valueOf(file.getOrDefault("FIN.AMT.BAL", "0")));
				file.put("FIN.AMT.BAL", balance.subtract(new BigDecimal(doc.ds("BAL").de("PRE").getString("0"))));
				file.put("IDE.RCP.SER", res.ds("IDE").de("SER").getContent());
				server.store(CaseServer.CASE, id, (String) server.query("select STATUS from DOC where ID = ?", id).get(0)[0], file);
			}
		});
		// A new receipt gets its number and date when a final action's transaction begins, so the
		// print inside that transaction shows them and the store keeps them; a transaction that
		// ends with the receipt unstored gives them back.
		server.onTransaction(CASH, (doc, begins) -> {
			DataSet ide = doc.ds("IDE");
			if (doc.ds("keys").de("INSTANCE_ID").getContent() != null)
				return;
			if (begins) {
				String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
				ide.de("YEA").setString(year);
				ide.de("SER").setString((String) server.query("select SER from REG_SERIES where DOC = ?", CASH).get(0)[0]);
				ide.de("NBR").setString(server.nextNumber(CASH, year));
				doc.de("DAT").tryToSetContent(server.today());
				return;
			}
			server.update("update REG_COUNTER set NBR = NBR - 1 where DOC = ? and YEA = ? and NBR = ?", CASH,
					ide.de("YEA").getString(""), Integer.valueOf(ide.de("NBR").getString("0")));
			for (String name : new String[] { "YEA", "SER", "NBR" })
				ide.de(name).tryToSetContent(null);
			doc.de("DAT").tryToSetContent(null);
		});
	}
}
