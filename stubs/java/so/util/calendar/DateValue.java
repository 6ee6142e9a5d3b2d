// Stand-in for the framework's calendar: a date value.
package so.util.calendar;

import java.util.Date;

public class DateValue extends Date {
	public DateValue(long millis) {
		super(millis);
	}
}
