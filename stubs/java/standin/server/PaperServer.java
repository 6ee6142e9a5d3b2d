// Stand-in server: the middle events and operation effects of the working paper.
package standin.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import so.kernel.client.DesktopMain;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;

class PaperServer {
	private static final String[] COSTS = { "INV", "EFR", "IFR", "INS", "OTC", "DED" };

	static void register(Server server) {
		// 2030: a declarant by its code, valid at DAT; no NAM when unknown. FLG "false" when no
		// licensed broker represents it.
		server.handle(2030, (doc, request) -> {
			DataSet result = new DataSet();
			Object at = request.de("DAT").getContent();
			List<Object[]> dec = server.query("select NAM, ACTIVE, REPRESENTED, LIC from DECLARANT where COD = ?"
					+ " and (cast(? as date) is null or (VALID_FROM <= cast(? as date) and (VALID_TO is null or VALID_TO >= cast(? as date))))",
					request.de("COD").getString("").trim(), ReferenceServer.sqlDate(at), ReferenceServer.sqlDate(at), ReferenceServer.sqlDate(at));
			if (!dec.isEmpty()) {
				result.add("NAM").tryToSetContent(dec.get(0)[0]);
				result.add("STA").tryToSetContent(dec.get(0)[1]);
				result.add("FLG").tryToSetContent(String.valueOf(dec.get(0)[2]));
				result.add("LIC").tryToSetContent(dec.get(0)[3]);
			}
			return result;
		});
		// 1230: FOUND "True" when the declaration of this office, serial, number and date has the
		// company as consignee, else "False"
		server.handle(1230, (doc, request) -> {
			DataSet result = new DataSet();
			List<Object[]> decl = declaration(server, request.ds("IDE"), " and CONSIGNEE = ?", request.ds("CMP").ds("CON").de("COD").getString(""));
			result.add("FOUND").tryToSetContent(decl.isEmpty() ? "False" : "True");
			return result;
		});
		// 3031: the declared item of office, year, serial, number and item number, shaped as an
		// audited item (its goods and values under ITM, its tax lines in TAXES); FOUND "False"
		// when there is none
		server.handle(3031, (doc, request) -> {
			DataSet result = new DataSet();
			DataSet reg = request.ds("IDE").ds("REG");
			List<Object[]> rows = server.query("select d.ID, d.CUO, (select C4 from CODE_TAB where TAB = 'UN_CUO_TAB' and C0 = d.CUO),"
					+ " d.SER, d.NBR, d.DAT, d.TYP_SAD, d.TYP_PRC, d.AST_DAT, d.AST_SER, d.AST_NBR, d.RCP_SER, d.RCP_NBR, d.RCP_DAT,"
					+ " d.DEC_COD, (select NAM from DECLARANT where COD = d.DEC_COD), i.NBR, i.PCK_NBR, i.PCK_TYP,"
					+ " (select C4 from CODE_TAB where TAB = 'UN_PKG_TAB' and C0 = i.PCK_TYP), i.HS1, i.HS2, i.PRF, i.CPC_EXT, i.CPC_NAT,"
					+ " i.ORG, i.DSC, i.GRS, i.NET, i.CUR, i.INV_FCX, i.EFR_FCX, i.IFR_FCX, i.INS_FCX, i.OTC_FCX, i.DED_FCX"
					+ " from DECLARATION d join DECL_ITEM i on i.DECL_ID = d.ID"
					+ " where d.CUO = ? and d.YEA = ? and d.SER = ? and d.NBR = ? and i.NBR = ?",
					request.ds("IDE").ds("CUO").de("COD").getString("").trim(), reg.de("YEA").getString("").trim(),
					reg.de("SER").getString("").trim(), reg.de("NBR").getString("").trim(), request.ds("SAD").ds("ITM").de("NBR").getInt(0));
			result.add("FOUND").tryToSetContent(rows.isEmpty() ? "False" : "True");
			if (rows.isEmpty())
				return result;
			Object[] r = rows.get(0);
			String[] item = { null, "CUO.COD", "CUO.NAM", "REG.SER", "REG.NBR", "REG.DAT", "TYP.SAD", "TYP.PRC", "AST.DAT", "AST.SER",
					"AST.NBR", "RCP.SER", "RCP.NBR", "RCP.DAT", "DEC.COD", "DEC.NAM", "SAD.ITM.NBR" };
			for (int i = 1; i < item.length; i++)
				put(result, item[i], r[i]);
			String[] goods = { "PCK.NBR", "PCK.TYP.COD", "PCK.TYP.NAM", "TAR.HSC.NB1", "TAR.HSC.NB2", "TAR.PRF", "TAR.PRC.EXT",
					"TAR.PRC.NAT", "GDS.ORG.CTY", "GDS.DSC", "VIT.WGT.GRS", "VIT.WGT.NET" };
			DataSet itm = result.seg("ITM");
			for (int i = 0; i < goods.length; i++)
				put(itm, goods[i], r[item.length + i]);
			String cur = (String) r[item.length + goods.length];
			BigDecimal rate = rate(server, cur);
			BigDecimal cif = BigDecimal.ZERO;
			for (int i = 0; i < COSTS.length; i++) {
				BigDecimal fcx = (BigDecimal) r[item.length + goods.length + 1 + i];
				if (fcx.signum() == 0)
					continue;
				BigDecimal nmu = fcx.multiply(rate).setScale(2, RoundingMode.HALF_UP);
				cif = COSTS[i].equals("DED") ? cif.subtract(nmu) : cif.add(nmu);
				put(itm, "VIT." + COSTS[i] + ".AMT.FCX", fcx);
				put(itm, "VIT." + COSTS[i] + ".AMT.NMU", nmu);
				put(itm, "VIT." + COSTS[i] + ".CUR.COD", cur);
				put(itm, "VIT." + COSTS[i] + ".CUR.RAT", rate);
			}
			put(itm, "VIT.CIF", cif);
			KNumberedSubDataSet taxes = new KNumberedSubDataSet(KNumberedSubDocument.class);
			BigDecimal total = BigDecimal.ZERO;
			for (Object[] t : server.query("select COD, BSE, RAT, AMT, MOP from DECL_TAX where DECL_ID = ? and ITM_NBR = ? order by LIN", r[0], r[16])) {
				taxLine(taxes, t);
				total = total.add((BigDecimal) t[3]);
			}
			put(itm, "TAX.AMT", total);
			result.add("TAXES").tryToSetContent(taxes);
			return result;
		});
		// 3030: the declaration with item SAD.ITM.NBR re-assessed at the HS code and invoice amount
		// of the request; FOUND "False" when the declaration or the item does not exist
		server.handle(3030, (doc, request) -> {
			DataSet result = new DataSet();
			List<Object[]> decl = declaration(server, request.ds("IDE"), "");
			int art = request.ds("SAD").ds("ITM").de("NBR").getInt(0);
			List<Object[]> item = decl.isEmpty() ? List.of()
					: server.query("select CUR, EFR_FCX + IFR_FCX + INS_FCX + OTC_FCX - DED_FCX from DECL_ITEM where DECL_ID = ? and NBR = ?",
							decl.get(0)[0], art);
			result.add("FOUND").tryToSetContent(item.isEmpty() ? "False" : "True");
			if (item.isEmpty())
				return result;
			result.seg("IDE").seg("CUO").add("COD").tryToSetContent(decl.get(0)[1]);
			BigDecimal rate = rate(server, (String) item.get(0)[0]);
			BigDecimal fcx = decimal(request.de("FCX"));
			BigDecimal value = fcx.add((BigDecimal) item.get(0)[1]).multiply(rate).setScale(2, RoundingMode.HALF_UP);
			KNumberedSubDataSet taxes = taxes(server, request.ds("TAR").ds("HSC"), value);
			BigDecimal total = BigDecimal.ZERO;
			for (int i = 1; taxes != null && i <= taxes.countDocuments(); i++)
				total = total.add((BigDecimal) taxes.getDocument(i).de("AMT").getContent());
			result.numberedItm("ITM", new KNumberedSubDocument());
			KNumberedSubDocument line = ((KNumberedSubDataSet) result.ds("ITM")).at(art);
			put(line, "VIT.INV.AMT.FCX", fcx);
			put(line, "VIT.INV.AMT.NMU", fcx.multiply(rate).setScale(2, RoundingMode.HALF_UP));
			put(line, "TAX.AMT", total);
			return result;
		});
		// 4029: the taxes of the item's NEW branch: its customs value taxed at the tariff rates of
		// its HS code; ERR when the code is unknown or the value 0, no lines without a code
		server.handle(4029, (doc, request) -> {
			DataSet result = new DataSet();
			DataSet nw = request.ds("NEW");
			DataSet hsc = nw.ds("TAR").ds("HSC");
			KNumberedSubDataSet taxes = new KNumberedSubDataSet(KNumberedSubDocument.class);
			if (!hsc.de("NB1").getString("").trim().isEmpty()) {
				BigDecimal value = value(server, nw.ds("VIT"));
				taxes = taxes(server, hsc, value);
				if (taxes == null) {
					result.add("ERR").tryToSetContent("No tariff line " + hsc.de("NB1").getString("") + " " + hsc.de("NB2").getString(""));
					return result;
				}
				if (value.signum() == 0) {
					result.add("ERR").tryToSetContent("The customs value of the item is 0");
					return result;
				}
			}
			result.add("TAXES").tryToSetContent(taxes);
			return result;
		});
		// 3032: the tariff lines whose HS code starts with HSC: code, national precision, description
		server.handle(3032, (doc, request) -> {
			List<Object[]> rows = server.query("select HS1, HS2, DSC from TARIFF where HS1 like ? order by HS1, HS2",
					request.de("HSC").getString("").trim() + "%");
			String[][] tariff = new String[rows.size()][];
			for (int i = 0; i < tariff.length; i++)
				tariff[i] = new String[] { (String) rows.get(i)[0], (String) rows.get(i)[1], (String) rows.get(i)[2] };
			DataSet result = new DataSet();
			result.add("TAR").tryToSetContent(tariff);
			return result;
		});
		// 1225: the full name of the user whose id is the request's content; no Username when unknown
		server.handle(1225, (doc, request) -> {
			DataSet result = new DataSet();
			List<Object[]> user = server.query("select NAME from USERS where ID = ?", request.getContent());
			if (!user.isEmpty())
				result.add("Username").tryToSetContent(user.get(0)[0]);
			return result;
		});
		// 1232: the audit procedures as rows of code and action ("" for none): the one of COD, or
		// all of them without a code
		server.handle(1232, (doc, request) -> {
			String cod = request.de("COD").getString("").trim();
			List<Object[]> rows = server.query("select COD, coalesce(ACT, '') from AUDIT_PROCEDURE where ? = '' or COD = ? order by COD", cod, cod);
			String[][] procs = new String[rows.size()][];
			for (int i = 0; i < procs.length; i++)
				procs[i] = new String[] { (String) rows.get(i)[0], (String) rows.get(i)[1] };
			DataSet result = new DataSet();
			result.add("SCH").tryToSetContent(procs);
			return result;
		});
		// 2027: the desk-review rows (DR_AUTO_DATA) of the latest stored annual plan line of company
		// CMP.COD, and the session user; ERR when there are none
		server.handle(2027, (doc, request) -> {
			DataSet result = new DataSet();
			String data = null;
			for (Object[] line : server.query("select f.DOC_ID, f.PATH from DOC_FIELD f join DOC d on d.ID = f.DOC_ID where d.DOC_TYPE = ?"
					+ " and f.PATH like 'ITM.%.normal.CMP.COD' and f.VAL = ? order by f.DOC_ID desc",
					"un.asypca.annualplan.D_AnnualPlan", request.ds("CMP").de("COD").getString("").trim()))
				if (data == null)
					data = (String) server.fields((Integer) line[0]).get(((String) line[1]).replace("CMP.COD", "DR_AUTO_DATA"));
			if (data == null)
				result.add("ERR").tryToSetContent("No desk review data for company " + request.ds("CMP").de("COD").getString(""));
			else {
				result.add("DR_AUTO_DATA").tryToSetContent(data);
				result.add("USR").tryToSetContent(DesktopMain.getUserName());
			}
			return result;
		});
		// 4027: whether the user of login USR is a manager
		server.handle(4027, (doc, request) -> {
			List<Object[]> user = server.query("select MANAGER from USERS where LOGIN = ?", request.de("USR").getString(""));
			DataSet result = new DataSet();
			result.add("ISMANAGER").tryToSetContent(!user.isEmpty() && (Boolean) user.get(0)[0]);
			return result;
		});
		// A final action keeps the status it records in IDE.STA, so the paper opened again shows it
		server.onOperation("un.asypca.paper.D_WrkPaper", (op, doc, res) -> doc.ds("IDE").de("STA").tryToSetContent(server.query(
				"select STATUS from OPERATION_EFFECT where DOC = ? and OP = ?", "un.asypca.paper.D_WrkPaper", op.getID()).get(0)[0]));
	}

	/** The declaration (ID, CUO) of office IDE.CUO.COD, registration IDE.REG.SER/NBR/DAT. */
	private static List<Object[]> declaration(Server server, DataSet ide, String andWhere, Object... more) {
		Object[] params = new Object[4 + more.length];
		params[0] = ide.ds("CUO").de("COD").getString("").trim();
		params[1] = ide.ds("REG").de("SER").getString("").trim();
		params[2] = ide.ds("REG").de("NBR").getString("").trim();
		params[3] = ReferenceServer.sqlDate(ide.ds("REG").de("DAT").getContent());
		System.arraycopy(more, 0, params, 4, more.length);
		return server.query("select ID, CUO from DECLARATION where CUO = ? and SER = ? and NBR = ? and DAT = ?" + andWhere, params);
	}

	/** The customs value in national money: the costs at their rates, less the deductions. */
	private static BigDecimal value(Server server, DataSet vit) {
		BigDecimal value = BigDecimal.ZERO;
		for (String c : COSTS) {
			DataSet cost = vit.ds(c);
			DataField rat = cost.ds("CUR").de("RAT");
			BigDecimal nmu = decimal(cost.ds("AMT").de("FCX"))
					.multiply(rat.getContent() != null ? decimal(rat) : rate(server, cost.ds("CUR").de("COD").getString("").trim()));
			value = c.equals("DED") ? value.subtract(nmu) : value.add(nmu);
		}
		return value.setScale(2, RoundingMode.HALF_UP);
	}

	/** The tax lines of an HS code (NB1, NB2) on a value; null when the tariff has no such line. */
	private static KNumberedSubDataSet taxes(Server server, DataSet hsc, BigDecimal value) {
		List<Object[]> rules = server.query("select COD, RAT, MOP from TARIFF_TAX where HS1 = ? and HS2 = ? order by COD",
				hsc.de("NB1").getString("").trim(), hsc.de("NB2").getString("").trim());
		if (rules.isEmpty())
			return null;
		KNumberedSubDataSet taxes = new KNumberedSubDataSet(KNumberedSubDocument.class);
		for (Object[] t : rules)
			taxLine(taxes, new Object[] { t[0], value, t[1], value.multiply((BigDecimal) t[1]).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP), t[2] });
		return taxes;
	}

	/** Appends a tax line of COD, BSE, RAT, AMT, MOP. */
	private static void taxLine(KNumberedSubDataSet taxes, Object[] t) {
		KNumberedSubDocument line = taxes.at(taxes.countDocuments() + 1);
		String[] names = { "COD", "BSE", "RAT", "AMT", "MOP" };
		for (int i = 0; i < names.length; i++)
			line.add(names[i]).tryToSetContent(t[i]);
	}

	/** The exchange rate of a currency to the national money; 1 for none or an unknown one. */
	private static BigDecimal rate(Server server, String currency) {
		List<Object[]> r = server.query("select RATE from CURRENCY where COD = ?", currency);
		return r.isEmpty() ? BigDecimal.ONE : (BigDecimal) r.get(0)[0];
	}

	private static BigDecimal decimal(DataField f) {
		return f.getContent() == null ? BigDecimal.ZERO : new BigDecimal(f.getString("0").trim());
	}

	/** Sets the field at a dotted path, creating the sets on the way; a SQL date becomes a Date. */
	private static void put(DataSet set, String path, Object value) {
		String[] names = path.split("\\.");
		for (int i = 0; i < names.length - 1; i++)
			set = set.seg(names[i]);
		set.add(names[names.length - 1]).tryToSetContent(value instanceof Date ? new Date(((Date) value).getTime()) : value);
	}
}
