/*
 * Plain holder for a parsed start, end and day-end flag.
 */
package app.search;

import java.util.Date;

public final class DateRange {
    public Date start;

    public Date end;

    public boolean includesDayEnd;
}
