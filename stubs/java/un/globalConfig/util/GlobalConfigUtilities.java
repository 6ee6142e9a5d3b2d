// Stand-in for the framework's configuration: numbers of a field as BigDecimal.
package un.globalConfig.util;

import java.math.BigDecimal;

import so.kernel.core.DataField;

public class GlobalConfigUtilities {
	public static BigDecimal getBigDecimal(DataField field, String format, BigDecimal dflt) {
		if (field == null || field.getContent() == null)
			return dflt;
		try {
			return new BigDecimal(field.getString("").trim());
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}
}
