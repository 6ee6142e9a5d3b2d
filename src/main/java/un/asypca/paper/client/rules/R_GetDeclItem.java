package un.asypca.paper.client.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KNumberedSubDocument;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.TransactionEvent;

import un.asypca.paper.C_WrkPaper;
import un.asypca.paper.D_WrkPaper;
import un.asypca.utils.client.ClientUtil;

/**
 * Loads the declared item named by the search criteria TMP.SAD (office, registration year, serial
 * and number, item number) through middle event 3031 into the next empty ITM line, its CUR and NEW
 * branches both holding the declared values. With no empty line, the line the criteria loaded last
 * is loaded again, so criteria changed one field at a time end on the item they name.
 */
public class R_GetDeclItem extends Rule implements C_WrkPaper {

	/** Item fields copied from the reply; it has no DEC.LIC/BRO, AST.SIT or FIN.AMT.TBP, which are cleared. */
	private static final String[] ITEM = { "CUO.COD", "CUO.NAM", "REG.SER", "REG.NBR", "REG.DAT", "TYP.SAD", "TYP.PRC",
			"AST.DAT", "AST.SER", "AST.NBR", "RCP.SER", "RCP.NBR", "RCP.DAT", "DEC.COD", "DEC.NAM", "DEC.LIC", "DEC.BRO",
			"AST.SIT", "FIN.AMT.TBP", "SAD.ITM.NBR" };
	/** Goods, tariff and value fields copied from the reply's ITM into CUR and NEW. */
	private static final String[] BRANCH = { "PCK.NBR", "PCK.TYP.COD", "PCK.TYP.NAM", "TAR.HSC.NB1", "TAR.HSC.NB2",
			"TAR.PRF", "TAR.PRC.EXT", "TAR.PRC.NAT", "GDS.ORG.CTY", "GDS.DSC", "VIT.WGT.GRS", "VIT.WGT.NET", "VIT.CIF",
			"TAX.AMT" };

	private D_WrkPaper doc;
	private KNumberedSubDocument criteriaLine;

	public R_GetDeclItem(D_WrkPaper doc) {
		this.doc = doc;
	}

	public void apply(KernelEvent e) {
		DataSet sad = doc.ds("TMP").ds("SAD");
		DataField[] criteria = { sad.ds("CUO").de("COD"), sad.ds("REG").de("YER"), sad.ds("REG").de("SER"),
				sad.ds("REG").de("NBR"), sad.ds("ITM").de("NBR") };
		for (DataField d : criteria)
			if (ClientUtil.isEmpty(d))
				return;
		MessageDestination md = getList(criteria);
		doc.clearMessages0(md);

		DataSet source = new DataSet();
		source.seg("IDE").seg("CUO").add("COD").tryToSetContent(criteria[0].getContent());
		DataSet reg = source.ds("IDE").seg("REG");
		reg.add("YEA").tryToSetContent(criteria[1].getContent());
		reg.add("SER").tryToSetContent(criteria[2].getContent());
		reg.add("NBR").tryToSetContent(criteria[3].getContent());
		source.seg("SAD").seg("ITM").add("NBR").tryToSetContent(criteria[4].getContent());

		TransactionEvent te = doc.applyMiddleEvent(3031, source);
		if (te.getException() != null || te.getResult() == null) {
			setError(md, lng("System error: Server exception in rule un.asypca.paper.client.rules.R_GetDeclItem"), e);
			return;
		}
		DataSet decl = te.getResult();
		if ("False".equals(decl.de("FOUND").getContent())) {
			setError(md, lng("This declaration item does not exist"), e);
			return;
		}

		KNumberedSubDocument line = nextLine();
		for (String path : ITEM)
			copy(decl, line, path);
		KNumberedSubDataSet taxes = (KNumberedSubDataSet) decl.de("TAXES").getContent();
		for (String branch : new String[] { "CUR", "NEW" }) {
			DataSet b = line.ds(branch);
			for (String path : BRANCH)
				copy(decl.ds("ITM"), b, path);
			for (String cost : new String[] { "INV", "EFR", "IFR", "INS", "OTC", "DED" })
				for (String path : new String[] { "AMT.FCX", "AMT.NMU", "CUR.COD", "CUR.RAT" })
					copy(decl.ds("ITM"), b, "VIT." + cost + "." + path);
			KNumberedSubDataSet lins = (KNumberedSubDataSet) b.ds("TAX").ds("LIN");
			for (int r = 1; r <= Math.max(lins.countDocuments(), taxes.countDocuments()); r++)
				for (String f : new String[] { "COD", "BSE", "RAT", "AMT", "MOP" })
					lins.at(r).de(f).tryToSetContent(r <= taxes.countDocuments() ? taxes.getDocument(r).de(f).getContent() : null);
		}
	}

	/** The first line without an item, else the line the criteria loaded last, else a new line. */
	private KNumberedSubDocument nextLine() {
		KNumberedSubDataSet lines = (KNumberedSubDataSet) doc.ds("ITM");
		KNumberedSubDocument empty = null;
		boolean kept = false;
		for (int i = 1; i <= lines.countDocuments(); i++) {
			KNumberedSubDocument line = lines.getDocument(i);
			if (empty == null && ClientUtil.isEmpty(line.ds("SAD").ds("ITM").de("NBR")))
				empty = line;
			kept |= line == criteriaLine;
		}
		criteriaLine = empty != null ? empty : kept ? criteriaLine : lines.at(lines.countDocuments() + 1);
		return criteriaLine;
	}

	private static void copy(DataSet from, DataSet to, String path) {
		DataField source = field(from, path);
		field(to, path).tryToSetContent(source == null ? null : source.getContent());
	}

	/** The field at a dotted path, e.g. "VIT.INV.AMT.FCX"; null when absent. */
	private static DataField field(DataSet set, String path) {
		String[] names = path.split("\\.");
		for (int i = 0; set != null && i < names.length - 1; i++)
			set = set.ds(names[i]);
		return set == null ? null : set.de(names[names.length - 1]);
	}

	private static String lng(String property) {
		return IntlObj.createMessage("un.asypca", property);
	}
}
