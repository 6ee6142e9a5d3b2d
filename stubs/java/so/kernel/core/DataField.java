// Stand-in for the document framework: a named value of a data set, with typed getters.
package so.kernel.core;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class DataField extends Data implements MessageDestination {
	Object content;
	private boolean enabled = true;
	private boolean dateType;
	private String errorMessage;

	public DataField(String name, DataSet parent) {
		this.name = name;
		this.parent = parent;
	}

	public Object getContent() {
		return content;
	}

	public void tryToSetContent(Object value) {
		if (dateType && value instanceof String) {
			String s = ((String) value).trim();
			try {
				value = s.isEmpty() ? null : new SimpleDateFormat("dd/MM/yyyy").parse(s);
			} catch (ParseException ex) {
				return;
			}
		}
		if (Objects.equals(content, value))
			return;
		content = value;
		changed();
		fire(new KernelEvent(this, KernelEventConstants.DATA_CHANGED.getID()));
	}

	/** Host side: a value the user commits in a field; the field's marks go and DATA_VERIFY follows. */
	public void commitContent(Object value) {
		Object before = content;
		setErrorMessage(null);
		tryToSetContent(value);
		if (!Objects.equals(before, content))
			fire(new KernelEvent(this, KernelEventConstants.DATA_VERIFY.getID()));
	}

	public void tryToSetContentNull() {
		tryToSetContent(null);
	}

	public void setString(String value) {
		tryToSetContent(value);
	}

	public void setDouble(double value) {
		tryToSetContent(value);
	}

	public String getString(String dflt) {
		if (content == null)
			return dflt;
		if (content instanceof Date)
			return new SimpleDateFormat("dd/MM/yyyy").format((Date) content);
		if (content instanceof BigDecimal)
			return ((BigDecimal) content).toPlainString();
		return String.valueOf(content);
	}

	public String getContentString() {
		return getString(null);
	}

	public int getInt(int dflt) {
		if (content instanceof Number)
			return ((Number) content).intValue();
		try {
			return content == null ? dflt : new BigDecimal(getString("").trim()).intValue();
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	public double getDouble(double dflt) {
		if (content instanceof Number)
			return ((Number) content).doubleValue();
		try {
			return content == null ? dflt : Double.parseDouble(getString("").trim());
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	public Integer getContentInteger() {
		return content == null ? null : getInt(0);
	}

	public boolean getBoolean(boolean dflt) {
		if (content instanceof Boolean)
			return (Boolean) content;
		if (content instanceof Number)
			return ((Number) content).intValue() != 0;
		String s = getString("").trim();
		if (s.equalsIgnoreCase("true") || s.equals("1"))
			return true;
		if (s.equalsIgnoreCase("false") || s.equals("0"))
			return false;
		return dflt;
	}

	public boolean getContentBoolean() {
		return getBoolean(false);
	}

	public void copyFrom(DataField other) {
		if (other != null && other.dateType)
			dateType = true;
		tryToSetContent(other == null ? null : other.content);
	}

	public void changeOriginalContent() {
	}

	public void setDateType() {
		dateType = true;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		changed();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Host side: the error mark of this field, or null. */
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String message) {
		if (Objects.equals(errorMessage, message))
			return;
		errorMessage = message;
		changed();
	}
}
