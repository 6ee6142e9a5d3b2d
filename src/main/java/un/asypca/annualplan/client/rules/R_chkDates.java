/*
 * Validates the temporary start date against the current local day. apply skips an empty start
 * field and reads the stored Date. If that date falls before midnight today in the system default
 * time zone, it attaches a localized error to TMP.DAT.BEG through setError.
 */
package un.asypca.annualplan.client.rules;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import so.i18n.IntlObj;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.asypca.annualplan.D_AnnualPlan;

/**
 * Marks TMP.DAT.BEG with an error when it lies before today.
 */
public class R_chkDates extends Rule {

    /**
     * Fixed at construction, so the rule checks this document rather than the event's source.
     */
    private D_AnnualPlan doc;

    public R_chkDates(D_AnnualPlan doc) {
        this.doc = doc;
    }

    public void apply(KernelEvent e) {
        if (doc == null)
            return;

        // An empty start field raises no error here and avoids casting empty content to Date.
        if (!doc.ds("TMP")
                .ds("DAT")
                .de("BEG")
                .getString("")
                .equals("")
                ) {
            Date start = (Date) doc
                    .ds(
                            "TMP"
                    )
                    .ds(
                            "DAT"
                    )
                    .de(
                            "BEG"
                    )
                    .getContent();
            if (isBeforeToday(
                    start
            )) {
                setError(
                        doc.ds("TMP")
                           .ds("DAT")
                           .de("BEG"),
                        lng(
                                "Start date cannot be before todays date!"
                        ),
                        e
                );
            }
        }
    }

    /**
     * Compares against the start of today, so a start date of today is not before today.
     */
    private boolean isBeforeToday(Date start) {
        boolean beforeToday = false;
        // Midnight today in the JVM's default zone. Example: a start of yesterday at 23:59 is
        // before it, while today at 00:00 compares equal and is not.
        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
        if (start.compareTo(
                today
        ) < 0) {
            beforeToday = true;
        }
        return beforeToday;
    }

    /**
     * Looks up the text for the key in the un.asypca message bundle through IntlObj.
     */
    private static String lng(String property) {
        return IntlObj.createMessage(
                "un.asypca",
                property
        );
    }

}
