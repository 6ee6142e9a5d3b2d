/*
 * Recomputes the whole number of weeks between TMP.DAT.BEG and TMP.DAT.END and stores it in
 * TMP.DAT.WKS. apply first checks both dates for emptiness and writes 0 if either is missing.
 * Otherwise it converts both Date values to fractional days since the epoch, rounds the absolute
 * difference up, and divides it by 7. Each write to WKS is followed by changeOriginalContent on
 * the same field.
 */
package un.asypca.annualplan.client.rules;

import java.text.SimpleDateFormat;
import java.util.Date;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.annualplan.D_AnnualPlan;

public class R_GetWeeks extends Rule {

    protected void apply(KernelEvent e) {

        DataField d = e.getDataField();
        // The rule is bound to a data field, and that field's document may be null; in that case
        // nothing is written.
        D_AnnualPlan doc = (D_AnnualPlan) d.getDocument();

        if (doc == null)
            return;

        // An empty string from either date means the span cannot be computed, so WKS falls back to
        // 0. This also keeps the Date casts below from running on an empty field.
        if (doc.ds("TMP")
               .ds(
                       "DAT"
               )
               .de(
                       "BEG"
               )
               .getString(
                       ""
               )
               .equals(
                       ""
               ) || doc.ds("TMP")
                       .ds(
                               "DAT"
                       )
                       .de(
                               "END"
                       )
                       .getString(
                               ""
                       )
                       .equals(
                               ""
                       )) {
            doc.ds("TMP")
               .ds(
                       "DAT"
               )
               .de(
                       "WKS"
               )
               .tryToSetContent(
                       0
               );
            doc.ds("TMP")
               .ds(
                       "DAT"
               )
               .de(
                       "WKS"
               )
               .changeOriginalContent();
            return;
        }

        // Both contents are cast to Date, and they are read only after the emptiness check above
        // has passed.
        Date start = (Date) doc.ds("TMP")
                               .ds(
                                       "DAT"
                               )
                               .de(
                                       "BEG"
                               )
                               .getContent();
        Date end = (Date) doc.ds("TMP")
                             .ds(
                                     "DAT"
                             )
                             .de(
                                     "END"
                             )
                             .getContent();

        int days = getNumberofDaysBetweenDates(
                start,
                end
        );

        // Integer division drops partial weeks: 13 days gives 1, and 6 days gives 0.
        int weeks = days / 7;

        doc.ds("TMP")
           .ds(
                   "DAT"
           )
           .de(
                   "WKS"
           )
           .tryToSetContent(
                   weeks
           );
        doc.ds("TMP")
           .ds(
                   "DAT"
           )
           .de(
                   "WKS"
           )
           .changeOriginalContent();
    }

    /**
     * The result does not depend on argument order, because the difference is taken as an absolute
     * value. Example: an end 10 days 2 hours after the start gives 10.083 days, which ceil turns
     * into 11.
     */
    private static int getNumberofDaysBetweenDates(Date start, Date end) {
        // convert to seconds
        // convert seconds to minutes
        // convert minutes to hours
        // convert hours to days
        long millisecondsInStart = start.getTime();
        double secondsInStart = getSeconds(
                millisecondsInStart
        );
        double minutesInStart = getMinutes(
                secondsInStart
        );
        double hourInStart = getHours(
                minutesInStart
        );
        double daysInStart = getDays(
                hourInStart
        );

        long millisecondsInEnd = end.getTime();
        double secondsInEnd = getSeconds(
                millisecondsInEnd
        );
        double minutesInEnd = getMinutes(
                secondsInEnd
        );
        double hourInEnd = getHours(
                minutesInEnd
        );
        double daysInEnd = getDays(
                hourInEnd
        );

        // ceil counts any part of a day as a whole day, so equal timestamps give 0 and a
        // one-millisecond gap gives 1.
        int daysDiff = (int) java.lang.Math.ceil(java.lang.Math.abs(daysInStart - daysInEnd));

        return daysDiff;
    }


    /**
     * The four helpers divide in steps: milliseconds by 1000.0, then by 60, by 60 and by 24. The
     * 1000.0 literal turns the long into a double before any fraction can be lost.
     */
    private static double getSeconds(long ms) {
        double seconds = ms / 1000.0;
        return seconds;
    }

    private static double getMinutes(double s) {
        double minutes = s / 60;
        return minutes;
    }

    private static double getHours(double m) {
        double hours = m / 60;
        return hours;
    }

    private static double getDays(double h) {
        double days = h / 24;
        return days;
    }

    /* ========== Utilities ============ */

    public String getDateTime(String format, Date d) {
        // A new SimpleDateFormat is built from the pattern on each call, so no formatter instance
        // is shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(
                format
        );
        return sdf.format(
                d
        );
    }

}
