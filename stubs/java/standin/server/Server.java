// Stand-in for the server the client was written for: in process, on an in-memory H2 database
// made at start from the SQL files in stubs/data. It answers middle events (one handler per id,
// registered by the module classes beside it), stores documents and prints them.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.Operation;
import so.kernel.core.TransactionEvent;
import so.kernel.core.events.CommitedServerEvent;
import so.kernel.core.events.ServerEvent;

public class Server {
	private static Server instance;
	private static final String TIME = "dd/MM/yyyy HH:mm:ss";
	private final Connection db;
	private final Map<Integer, MiddleHandler> handlers = new HashMap<>();
	private final Map<String, OperationHandler> operationHandlers = new HashMap<>();
	private final Map<String, BiConsumer<Document, Boolean>> transactionHandlers = new HashMap<>();

	/** Answers one middle event: the result data set, or an exception for a failure. */
	public interface MiddleHandler {
		DataSet answer(Document doc, DataSet request) throws Exception;
	}

	/** A document type's own effects of a final action, before the document, as they leave it, is stored. */
	public interface OperationHandler {
		void done(Operation op, Document doc, DataSet res) throws Exception;
	}

	public static synchronized Server instance() {
		if (instance == null)
			instance = new Server();
		return instance;
	}

	private Server() {
		try {
			db = DriverManager.getConnection("jdbc:h2:mem:asypca;DB_CLOSE_DELAY=-1");
			File dir = new File(Server.class.getResource("/00_schema.sql").toURI()).getParentFile();
			String[] files = dir.list((d, n) -> n.endsWith(".sql"));
			Arrays.sort(files);
			for (String f : files)
				try (Statement st = db.createStatement()) {
					st.execute(Files.readString(new File(dir, f).toPath()));
				}
		} catch (Exception ex) {
			throw new IllegalStateException("stand-in server database", ex);
		}
		handle(1001, (doc, request) -> {
			DataSet now = new DataSet();
			now.add("DAT").tryToSetContent(new Date());
			return now;
		});
		ReferenceServer.register(this);
		PlanServer.register(this);
		AnnualPlanServer.register(this);
		AuditorsServer.register(this);
		CaseServer.register(this);
		CashServer.register(this);
		PaperServer.register(this);
		BenfordServer.register(this);
	}

	public void handle(int id, MiddleHandler handler) {
		handlers.put(id, handler);
	}

	public void onOperation(String documentClass, OperationHandler handler) {
		operationHandlers.put(documentClass, handler);
	}

	/** A document type's own effects when a final action's transaction begins (true) or ends unstored. */
	public void onTransaction(String documentClass, BiConsumer<Document, Boolean> handler) {
		transactionHandlers.put(documentClass, handler);
	}

	/** Host side: a final action's transaction on the document begins (true) or ends unstored. */
	public void transaction(Document doc, boolean begins) {
		transactionHandlers.getOrDefault(doc.getClass().getName(), (d, b) -> {}).accept(doc, begins);
	}

	public TransactionEvent middleEvent(Document doc, int id, DataSet request) {
		MiddleHandler h = handlers.get(id);
		if (h == null)
			return new TransactionEvent(null, new IllegalArgumentException("No middle event " + id));
		try {
			return new TransactionEvent(h.answer(doc, request), null);
		} catch (Exception ex) {
			return new TransactionEvent(null, ex);
		}
	}

	// ---------------------------------------------------------------- database

	public List<Object[]> query(String sql, Object... params) {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			List<Object[]> rows = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++)
						row[i] = rs.getObject(i + 1);
					rows.add(row);
				}
			}
			return rows;
		} catch (Exception ex) {
			throw new IllegalStateException(sql, ex);
		}
	}

	public int update(String sql, Object... params) {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		} catch (Exception ex) {
			throw new IllegalStateException(sql, ex);
		}
	}

	public String[][] codeTable(String table) {
		List<String[]> rows = new ArrayList<>();
		for (Object[] r : query("select C0, C1, C2, C3, C4 from CODE_TAB where TAB = ? order by C0", table))
			rows.add(Arrays.copyOf(r, r.length, String[].class));
		return rows.toArray(new String[0][]);
	}

	public Integer userId(String login) {
		List<Object[]> r = query("select ID from USERS where LOGIN = ?", login);
		return r.isEmpty() ? null : (Integer) r.get(0)[0];
	}

	/** Today at midnight, by the server's clock. */
	public Date today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public void recordMail(String to, String subject, String content) {
		update("insert into MAIL(RECIPIENTS, SUBJECT, CONTENT) values (?, ?, ?)", to, subject, content);
	}

	// ---------------------------------------------------------------- stored documents

	/**
	 * A final action on a document: its type's own effects, a registration number where the
	 * action registers, then the document stored (or deleted). The reply holds RES.
	 */
	public ServerEvent operation(String documentClass, Operation op, Document doc) throws Exception {
		List<Object[]> effect = query("select EFFECT, STATUS from OPERATION_EFFECT where DOC = ? and OP = ?", documentClass, op.getID());
		if (effect.isEmpty())
			throw new IllegalArgumentException("Operation " + op.getID() + " is not defined for " + documentClass);
		String what = (String) effect.get(0)[0];
		DataSet reply = new DataSet();
		DataSet res = reply.seg("RES");
		Map<String, Object> registered = new LinkedHashMap<>();
		if (what.equals("REGISTER")) {
			DataSet ide = res.seg("IDE");
			String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
			String series = (String) query("select SER from REG_SERIES where DOC = ?", documentClass).get(0)[0];
			String number = doc.ds("IDE") == null ? "" : doc.ds("IDE").de("NBR").getString("");
			if (number.isEmpty()) {
				number = nextNumber(documentClass, year);
			} else {
				year = doc.ds("IDE").de("YEA").getString(year);
				series = doc.ds("IDE").de("SER").getString(series);
			}
			ide.add("YEA").tryToSetContent(year);
			ide.add("SER").tryToSetContent(series);
			ide.add("NBR").tryToSetContent(number);
			ide.add("DAT").tryToSetContent(today());
			for (Data d : ide.children())
				registered.put("IDE." + d.getName(), d.getContent());
		}
		OperationHandler h = operationHandlers.get(documentClass);
		if (h != null)
			h.done(op, doc, res);
		Map<String, Object> stored = contents(doc);
		stored.putAll(registered);
		// what the server answers for the document's own fields is part of the stored document
		for (Map.Entry<String, Object> r : contents(res).entrySet())
			if (doc.de(r.getKey()) != null)
				stored.put(r.getKey(), r.getValue());
		Integer id = (Integer) doc.ds("keys").de("INSTANCE_ID").getContent();
		if (what.equals("DELETE")) {
			if (id != null)
				delete(id);
			doc.ds("keys").de("INSTANCE_ID").tryToSetContent(null);
		} else
			doc.ds("keys").de("INSTANCE_ID").tryToSetContent(store(documentClass, id, (String) effect.get(0)[1], stored));
		return new CommitedServerEvent(reply, op.getID());
	}

	/** The next registration number of a document type in a year. */
	public String nextNumber(String documentClass, String year) {
		update("merge into REG_COUNTER key (DOC, YEA) values (?, ?, coalesce((select NBR from REG_COUNTER where DOC = ? and YEA = ?), 0) + 1)",
				documentClass, year, documentClass, year);
		return String.valueOf(query("select NBR from REG_COUNTER where DOC = ? and YEA = ?", documentClass, year).get(0)[0]);
	}

	/** The contents of a data tree by dotted path; a line's path holds its rank. */
	public static Map<String, Object> contents(DataSet set) {
		Map<String, Object> out = new LinkedHashMap<>();
		collect(set, "", out);
		return out;
	}

	private static void collect(DataSet set, String prefix, Map<String, Object> out) {
		for (Data d : set.children()) {
			if (d.getName().equals("keys"))
				continue;
			if (d instanceof DataField) {
				Object v = d.getContent();
				if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Date)
					out.put(prefix + d.getName(), v);
			} else
				collect((DataSet) d, prefix + d.getName() + ".", out);
		}
	}

	/** Writes stored contents back into a data tree, creating lines and undeclared elements. */
	public static void apply(Map<String, Object> contents, DataSet set) {
		for (Map.Entry<String, Object> e : contents.entrySet()) {
			String[] names = e.getKey().split("\\.");
			DataSet cur = set;
			for (int i = 0; i < names.length - 1; i++)
				cur = cur instanceof KNumberedSubDataSet ? ((KNumberedSubDataSet) cur).at(Integer.parseInt(names[i]))
						: cur.ds(names[i]) != null ? cur.ds(names[i]) : cur.seg(names[i]);
			DataField f = cur.add(names[names.length - 1]);
			if (e.getValue() instanceof Date)
				f.setDateType();
			f.tryToSetContent(e.getValue());
		}
	}

	public int store(String documentClass, Integer id, String status, Map<String, Object> contents) {
		if (id == null) {
			update("insert into DOC(DOC_TYPE, STATUS) values (?, ?)", documentClass, status);
			id = (Integer) query("select max(ID) from DOC").get(0)[0];
		} else {
			update("update DOC set STATUS = ? where ID = ?", status, id);
			update("delete from DOC_FIELD where DOC_ID = ?", id);
		}
		int seq = 0;
		for (Map.Entry<String, Object> e : contents.entrySet()) {
			Object v = e.getValue();
			String kind = v instanceof Date ? "D" : v instanceof Integer ? "I" : v instanceof BigDecimal ? "N"
					: v instanceof Number ? "F" : v instanceof Boolean ? "B" : "S";
			String text = v instanceof Date ? text((Date) v)
					: v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v);
			update("insert into DOC_FIELD(DOC_ID, SEQ, PATH, KIND, VAL) values (?, ?, ?, ?, ?)", id, seq++, e.getKey(), kind, text);
		}
		return id;
	}

	/** A date as stored and shown: dd/MM/yyyy, and its time of day when it has one. */
	static String text(Date date) {
		String s = new SimpleDateFormat(TIME).format(date);
		return s.endsWith(" 00:00:00") ? s.substring(0, 10) : s;
	}

	public void delete(int id) {
		update("delete from DOC_FIELD where DOC_ID = ?", id);
		update("delete from DOC where ID = ?", id);
	}

	/** The stored contents of a document, by path. */
	public Map<String, Object> fields(int id) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Object[] r : query("select PATH, KIND, VAL from DOC_FIELD where DOC_ID = ? order by SEQ", id)) {
			String kind = (String) r[1];
			String v = (String) r[2];
			try {
				out.put((String) r[0], kind.equals("D") ? new SimpleDateFormat(v.length() > 10 ? TIME : "dd/MM/yyyy").parse(v) : kind.equals("I") ? Integer.valueOf(v)
						: kind.equals("N") ? new BigDecimal(v) : kind.equals("F") ? Double.valueOf(v) : kind.equals("B") ? Boolean.valueOf(v) : v);
			} catch (java.text.ParseException ex) {
				throw new IllegalStateException(v, ex);
			}
		}
		return out;
	}

	public void load(int id, Document doc) {
		apply(fields(id), doc);
		doc.ds("keys").de("INSTANCE_ID").tryToSetContent(id);
	}

	/** The stored documents of a type whose fields hold all the given path, value pairs. */
	public List<Integer> findDocuments(String documentClass, Object... pathValues) {
		StringBuilder sql = new StringBuilder("select ID from DOC d where DOC_TYPE = ?");
		for (int i = 0; i < pathValues.length; i += 2)
			sql.append(" and exists (select 1 from DOC_FIELD f where f.DOC_ID = d.ID and f.PATH = ? and f.VAL = ?)");
		List<Object> params = new ArrayList<>();
		params.add(documentClass);
		for (Object p : pathValues)
			params.add(p instanceof Date ? text((Date) p) : String.valueOf(p));
		List<Integer> ids = new ArrayList<>();
		for (Object[] r : query(sql + " order by ID", params.toArray()))
			ids.add((Integer) r[0]);
		return ids;
	}

	/**
	 * The finder's rows: id, status and the first values of the document, in the order its type
	 * declares its fields, its identification (IDE) first.
	 */
	public List<String[]> find(String documentClass) throws ReflectiveOperationException {
		List<String> order = new ArrayList<>();
		paths((DataSet) Class.forName(documentClass).getDeclaredConstructor().newInstance(), "", order);
		order.sort(Comparator.comparing((String p) -> !p.startsWith("IDE.")));
		List<String[]> rows = new ArrayList<>();
		for (Object[] r : query("select ID, STATUS from DOC where DOC_TYPE = ? order by ID", documentClass)) {
			StringBuilder summary = new StringBuilder();
			int n = 0;
			List<Map.Entry<String, Object>> fields = new ArrayList<>(fields((Integer) r[0]).entrySet());
			fields.sort(Comparator.comparingInt(e -> order.contains(e.getKey()) ? order.indexOf(e.getKey()) : order.size()));
			for (Map.Entry<String, Object> e : fields)
				if (n < 8 && !e.getKey().matches(".*\\.\\d+\\..*") && !String.valueOf(e.getValue()).isBlank()) {
					summary.append(n++ == 0 ? "" : "   ").append(e.getKey()).append(" ")
							.append(e.getValue() instanceof Date ? text((Date) e.getValue()) : e.getValue());
				}
			rows.add(new String[] { String.valueOf(r[0]), String.valueOf(r[1]), summary.toString() });
		}
		return rows;
	}

	/** The paths of the fields a data tree declares, in its order. */
	private static void paths(DataSet set, String prefix, List<String> out) {
		for (Data d : set.children())
			if (d instanceof DataField)
				out.add(prefix + d.getName());
			else
				paths((DataSet) d, prefix + d.getName() + ".", out);
	}

	// ---------------------------------------------------------------- printing

	/** A PDF listing a document's fields, zipped as the client's print tool expects. */
	public byte[] printout(String title, DataSet data) throws Exception {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, Object> e : contents(data).entrySet())
			lines.add(e.getKey() + ":  " + (e.getValue() instanceof Date ? text((Date) e.getValue()) : e.getValue()));
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument()) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
			for (int start = 0; start == 0 || start < lines.size(); start += 45) {
				PDPage page = new PDPage();
				document.addPage(page);
				try (PDPageContentStream out = new PDPageContentStream(document, page)) {
					out.beginText();
					out.setFont(bold, 14);
					out.newLineAtOffset(50, 740);
					out.showText(title);
					out.setFont(font, 10);
					for (String line : lines.subList(start, Math.min(lines.size(), start + 45))) {
						out.newLineAtOffset(0, -15);
						out.showText(line.replaceAll("[^\\x20-\\x7E]", "?"));
					}
					out.endText();
				}
			}
			document.save(pdf);
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
			zip.putNextEntry(new ZipEntry("print.pdf"));
			zip.write(pdf.toByteArray());
		}
		return zipped.toByteArray();
	}
}
