// Stand-in for the framework's page template: absolute layout helpers, titled borders, and the
// facets that bind a page's fields to document data both ways.
package un.adtcommons.client.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import so.kernel.client.elf.ElfField;
import so.kernel.client.elf.ElfVisualPage;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.RuleInterface;
import so.kernel.core.VisualFacet;

public class AWVisualTemplate extends ElfVisualPage {
	public static final int PADDING = 5;
	public static final int RIGHT_PADDING = 5;
	public static final int BOTTOM_PADDING = 5;
	/** Values entered under a history key, offered again by text-history fields. */
	private static final Map<String, Set<String>> HISTORIES = new HashMap<>();
	private final int pageWidth;
	private final int pageHeight;
	private final List<VisualFacet> facets = new ArrayList<>();

	public AWVisualTemplate(String id, int width, int height) {
		pageWidth = width;
		pageHeight = height;
	}

	public Dimension getPreferredSize() {
		Rectangle r = new Rectangle(0, 0, pageWidth, pageHeight);
		for (Component c : getComponents())
			r = r.union(c.getBounds());
		return new Dimension(r.width + 10, r.height + 10);
	}

	public void initVisualControlsI18n() {
		initVisualControls();
	}

	public void addTitleStripeAndFlag(int x, int y, int w, int h, String title) {
		addTitleStripe(x, y, w, h, title);
	}

	public void addTitleStripe(int x, int y, int w, int h, String title) {
		JLabel stripe = new JLabel(" " + title);
		stripe.setOpaque(true);
		stripe.setBackground(new Color(40, 70, 130));
		stripe.setForeground(Color.WHITE);
		stripe.setFont(getDefaultJLabelFont().deriveFont(Font.BOLD));
		add(x, y, w, h, stripe);
	}

	public JPanel addTitledBorder(int x, int y, int w, int h, String title) {
		return getTitledBorder(x, y, w, h, title);
	}

	public JPanel getTitledBorder(int x, int y, int w, int h, String title) {
		JPanel border = new JPanel(null);
		border.setOpaque(false);
		border.setBorder(BorderFactory.createTitledBorder(title));
		border.setBounds(calculateNewX(x), calculateNewY(y), w, h);
		addPageControl(border);
		return border;
	}

	/** Puts a control behind the fields (borders and panels). */
	public void addPageControl(JComponent control) {
		add(control);
	}

	public JLabel add(int x, int y, int w, int h, String label) {
		JLabel l = new JLabel(label);
		add(x, y, w, h, l);
		return l;
	}

	public void add(int x, int y, int w, int h, JComponent component) {
		component.setBounds(calculateNewX(x), calculateNewY(y), w, h);
		add(component, 0);
	}

	public void add(int x, int y, int w, int h, JComponent component, String humanName) {
		component.setToolTipText(humanName);
		if (component instanceof ElfField)
			((ElfField) component).humanName = humanName;
		add(x, y, w, h, component);
	}

	public int calculateNewX(int x) {
		return x;
	}

	public int calculateNewY(int y) {
		return y;
	}

	public Font getDefaultJLabelFont() {
		return new Font("Dialog", Font.PLAIN, 12);
	}

	public Color getDefaultJLabelBackground() {
		return Color.WHITE;
	}

	public Color getDefaultJLabelForeground() {
		return Color.BLACK;
	}

	public Color getBackgroundFilter() {
		return Color.WHITE;
	}

	public DataSet ds(String name) {
		return getDocument().ds(name);
	}

	/** A field by its dotted path from the document, e.g. "TMP.CMP.COD". */
	public DataField findDataField(String path) {
		String[] names = path.split("\\.");
		DataSet set = getDocument();
		for (int i = 0; i < names.length - 1 && set != null; i++)
			set = set.ds(names[i]);
		return set == null ? null : set.de(names[names.length - 1]);
	}

	public void addRule(DataField field, RuleInterface rule, int eventId) {
		field.addRule(rule, eventId);
	}

	public void addFacetText(ElfField f, DataField d, String format) {
		bind(f, d, "text", format, null, null);
	}

	public void addFacetDate(ElfField f, DataField d, String format) {
		d.setDateType();
		bind(f, d, "date", format, null, null);
	}

	public void addFacetNumeric(ElfField f, DataField d, String format) {
		bind(f, d, "number", format, null, null);
	}

	public void addFacetNumericPositive(ElfField f, DataField d, String format) {
		bind(f, d, "positive", format, null, null);
	}

	public void addFacetMemo(ElfField f, DataField d) {
		bind(f, d, "memo", "", null, null);
	}

	public void addFacetMemo(ElfField f, DataField d, String format) {
		bind(f, d, "memo", format, null, null);
	}

	public void addFacetCheckBox(ElfField f, DataField d) {
		bind(f, d, "check", "", null, null);
	}

	public void addFacetTextHistory(ElfField f, DataField d, String format, String historyKey) {
		bind(f, d, "history", historyKey, null, null);
	}

	public void addFacetHistorize(ElfField f, DataField d, TableModel model, String lookup) {
		bind(f, d, "lookup", lookup, model, null);
	}

	public void addFacetHistorizeRestricted(ElfField f, DataField d, TableModel model, String lookup, DataField restrictor) {
		bind(f, d, "lookup", lookup, model, restrictor);
	}

	/** Shows a field's value in a label. */
	public void addFacet(JComponent c, DataField d) {
		Runnable show = () -> {
			if (c instanceof JLabel)
				((JLabel) c).setText(d.getString(""));
		};
		d.addChangeListener(show);
		show.run();
		addVisualFacet(() -> d.removeChangeListener(show));
	}

	public void addVisualFacet(VisualFacet facet) {
		facets.add(facet);
	}

	public void removeAllFacets() {
		for (VisualFacet f : facets)
			f.unbind();
		facets.clear();
	}

	/** Builds the page again: controls, facets and rules. */
	public void reinit() {
		removeAllFacets();
		removeAll();
		initVisualControls();
		initFacets();
		initRules();
		revalidate();
		repaint();
	}

	public SpaceIndex getSpaceIndex() {
		return new SpaceIndex();
	}

	/** The page's index of occupied space; rebuilt after the controls change. */
	public static class SpaceIndex {
		public void rebuilt(Container page) {
			page.revalidate();
		}
	}

	private void bind(ElfField elf, DataField field, String kind, String format, TableModel model, DataField restrictor) {
		FieldFacet facet = new FieldFacet(elf, field, kind, format, model, restrictor);
		field.addChangeListener(facet);
		facet.run();
		addVisualFacet(facet);
	}

	/** Binds one pooled field to one data field, both ways. */
	private static class FieldFacet implements VisualFacet, Runnable {
		/** The font and margins with which the pages' narrow fields show their values whole. */
		static final Font FONT = new Font("Dialog", Font.PLAIN, 11);
		static final Border MARGINS = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(0, 1, 0, 0));
		final ElfField elf;
		final DataField field;
		final String kind;
		final String format;
		final TableModel model;
		final DataField restrictor;
		final JComponent editor;
		boolean updating;

		FieldFacet(ElfField elf, DataField field, String kind, String format, TableModel model, DataField restrictor) {
			this.elf = elf;
			this.field = field;
			this.kind = kind;
			this.format = format == null ? "" : format;
			this.model = model;
			this.restrictor = restrictor;
			if (elf.humanName != null)
				field.setHumanName(elf.humanName);
			if (kind.equals("memo")) {
				JTextArea area = new JTextArea();
				area.setLineWrap(true);
				area.setWrapStyleWord(true);
				editor = area;
				elf.setEditor(area, new JScrollPane(area));
			} else if (kind.equals("check")) {
				JCheckBox box = new JCheckBox(elf.humanName);
				box.setOpaque(false);
				box.addActionListener(e -> commit());
				editor = box;
				elf.setEditor(box, box);
			} else if (kind.equals("lookup") || kind.equals("history")) {
				JComboBox<String> combo = new JComboBox<>(options().toArray(new String[0]));
				combo.setEditable(true);
				combo.addActionListener(e -> commit());
				combo.addPopupMenuListener(new PopupMenuListener() {
					public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
						updating = true;
						Object item = combo.getEditor().getItem();
						combo.removeAllItems();
						for (String o : options())
							combo.addItem(o);
						combo.setSelectedItem(item);
						updating = false;
					}

					public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					}

					public void popupMenuCanceled(PopupMenuEvent e) {
					}
				});
				for (Component c : combo.getComponents())
					if (c instanceof JButton)
						((JButton) c).setMargin(new Insets(0, 0, 0, 0));
				editor = combo;
				elf.setEditor(combo, combo);
			} else {
				JTextField text = new JTextField();
				if (kind.equals("number") || kind.equals("positive"))
					text.setHorizontalAlignment(JTextField.RIGHT);
				text.addActionListener(e -> commit());
				text.setBorder(MARGINS);
				editor = text;
				elf.setEditor(text, text);
			}
			if (!(editor instanceof JCheckBox))
				editor.setFont(FONT);
			if (editor instanceof JTextComponent)
				((JTextComponent) editor).setDisabledTextColor(Color.DARK_GRAY);
			if (editor instanceof JTextComponent)
				editor.addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						if (!e.isTemporary())
							commit();
					}
				});
			editor.putClientProperty("asypca.field", field);
			editor.putClientProperty("asypca.commit", (Runnable) this::commit);
		}

		/** The codes of a lookup (first column), narrowed by the restricting field when it is filled. */
		private List<String> options() {
			Set<String> values = new LinkedHashSet<>();
			values.add("");
			if (kind.equals("history"))
				values.addAll(HISTORIES.getOrDefault(format, Set.of()));
			String only = restrictor == null ? "" : restrictor.getString("").trim();
			for (int r = 0; model != null && r < model.getRowCount(); r++) {
				boolean fits = only.isEmpty();
				for (int c = 1; c < model.getColumnCount() && !fits; c++)
					fits = only.equals(model.getValueAt(r, c)) && !Objects.equals(model.getValueAt(r, c), model.getValueAt(r, 0));
				if (fits && model.getValueAt(r, 0) != null)
					values.add(String.valueOf(model.getValueAt(r, 0)));
			}
			return new ArrayList<>(values);
		}

		private String text() {
			if (editor instanceof JComboBox)
				return String.valueOf(((JComboBox<?>) editor).getEditor().getItem() == null ? "" : ((JComboBox<?>) editor).getEditor().getItem());
			return ((JTextComponent) editor).getText();
		}

		void commit() {
			if (updating)
				return;
			if (editor instanceof JCheckBox) {
				field.commitContent(((JCheckBox) editor).isSelected());
				return;
			}
			String s = text().trim();
			Object value = s.isEmpty() ? null : s;
			try {
				if (value != null && kind.equals("date"))
					value = new SimpleDateFormat("dd/MM/yyyy").parse(s);
				else if (value != null && (kind.equals("number") || kind.equals("positive"))) {
					BigDecimal n = new BigDecimal(s.replace(",", ""));
					if (kind.equals("positive") && n.signum() < 0)
						throw new NumberFormatException();
					value = n.scale() <= 0 && n.abs().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) < 0 ? (Object) n.intValue() : n;
				} else if (value != null && format.startsWith("U"))
					value = s.toUpperCase();
			} catch (ParseException | NumberFormatException ex) {
				field.setErrorMessage("Invalid value: " + s);
				return;
			}
			if (kind.equals("history") && value != null)
				HISTORIES.computeIfAbsent(format, k -> new LinkedHashSet<>()).add(s);
			// a value committed again (a combo's second action event, Enter then leaving the
			// field) or left as shown is no new entry: the marks its verification set stay
			if (!Objects.equals(value, field.getContent()) && !s.equals(shown()))
				field.commitContent(value);
			run();
		}

		/** The content as the field shows it; a number of the money format NMU at two decimals. */
		private String shown() {
			Object content = field.getContent();
			return content instanceof Number && format.equals("NMU") ? new BigDecimal(content.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
					: content instanceof BigDecimal ? ((BigDecimal) content).toPlainString()
					: content instanceof Date && format.equals("Time") ? new SimpleDateFormat("HH:mm:ss").format((Date) content) : field.getString("");
		}

		public void run() {
			updating = true;
			String shown = shown();
			if (editor instanceof JCheckBox)
				((JCheckBox) editor).setSelected(field.getBoolean(false));
			else if (editor instanceof JComboBox)
				((JComboBox<?>) editor).getEditor().setItem(shown);
			else if (!((JTextComponent) editor).getText().equals(shown))
				((JTextComponent) editor).setText(shown);
			updating = false;
			elf.setDataEnabled(field.isEnabled());
			String error = field.getErrorMessage();
			editor.setBackground(error != null ? new Color(255, 200, 200)
					: editor instanceof JCheckBox ? elf.getBackground() : UIManager.getColor("TextField.background"));
			editor.setToolTipText(error != null ? error : elf.humanName);
		}

		public void unbind() {
			field.removeChangeListener(this);
		}
	}
}
