// Stand-in server: the middle events and operation effects of the statistical analysis of the annual plan.
package standin.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;

class BenfordServer {
	static void register(Server server) {
		// 4032: first-digit (Benford) test of a targeted variable (INV: a BEN_VARIABLE code) of the
		// declaration items of a company (TIN "TIN", COD = consignee) or an HS code (TIN "HSC", HSC =
		// HS1 or HS1 + HS2). Answers ANA rows DIG, CNT, ACT, BEN, UPR (Nigrini's MAD), DIF, ZST, or ERR.
		server.handle(4032, (doc, request) -> {
			DataSet result = new DataSet();
			String test = request.de("TIN").getString("").trim();
			String code = request.de(test.equals("HSC") ? "HSC" : "COD").getString("").trim();
			List<Object[]> column = server.query("select C2 from CODE_TAB where TAB = 'BEN_VARIABLE' and C0 = ?",
					request.de("INV").getString("").trim());
			if (!test.equals("TIN") && !test.equals("HSC"))
				result.add("ERR").tryToSetContent("Choose the test: TIN (company) or HSC (HS code)");
			else if (code.isEmpty())
				result.add("ERR").tryToSetContent(test.equals("TIN") ? "Company code is missing" : "HS code is missing");
			else if (column.isEmpty())
				result.add("ERR").tryToSetContent("Targeted variable unknown");
			if (result.de("ERR") != null)
				return result;
			String from = "select i." + column.get(0)[0] + " from DECL_ITEM i join DECLARATION d on d.ID = i.DECL_ID where ";
			List<Object[]> values = test.equals("TIN") ? server.query(from + "d.CONSIGNEE = ?", code)
					: server.query(from + "i.HS1 = ? and (? = '' or i.HS2 = ?)", code.substring(0, Math.min(8, code.length())),
							code.substring(Math.min(8, code.length())), code.substring(Math.min(8, code.length())));
			int[] count = new int[10];
			int n = 0;
			for (Object[] v : values)
				if (v[0] != null && ((BigDecimal) v[0]).signum() > 0) {
					count[((BigDecimal) v[0]).toPlainString().replaceFirst("^[0.]*", "").charAt(0) - '0']++;
					n++;
				}
			if (n == 0) {
				result.add("ERR").tryToSetContent("No declared values for " + code);
				return result;
			}
			double[] actual = new double[10], benford = new double[10];
			double mad = 0;
			for (int d = 1; d <= 9; d++) {
				actual[d] = (double) count[d] / n;
				benford[d] = Math.log10(1 + 1.0 / d);
				mad += Math.abs(actual[d] - benford[d]) / 9;
			}
			result.numberedItm("ANA", new KNumberedSubDocument());
			KNumberedSubDataSet ana = (KNumberedSubDataSet) result.ds("ANA");
			for (int d = 1; d <= 9; d++) {
				// z-statistic for a proportion, with the continuity correction 1/(2n) when it is
				// smaller than the difference (Nigrini)
				double diff = Math.abs(actual[d] - benford[d]);
				double z = (diff - (1.0 / (2 * n) < diff ? 1.0 / (2 * n) : 0)) / Math.sqrt(benford[d] * (1 - benford[d]) / n);
				DataSet row = ana.at(d);
				row.add("DIG").tryToSetContent(d);
				row.add("CNT").tryToSetContent(count[d]);
				row.add("ACT").tryToSetContent(round(actual[d], 3));
				row.add("BEN").tryToSetContent(round(benford[d], 3));
				row.add("UPR").tryToSetContent(round(mad, 4));
				row.add("DIF").tryToSetContent(round(actual[d] - benford[d], 3));
				row.add("ZST").tryToSetContent(round(z, 2));
			}
			return result;
		});
	}

	private static BigDecimal round(double value, int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP);
	}
}
