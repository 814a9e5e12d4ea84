package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps of the history rows: the server sends them as yyyy-MM-dd'T'HH:mm:ss and a row shows
 * them as the date over the time, as the other statement rows do.
 */
public final class DateUtils {

    /**
     * Timestamps in this form carry no zone, so they are read in the device's default time zone.
     */
    public static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The \n puts the date on one line of the row and the time under it.
     */
    public static final String ROW_FORMAT = "dd-MM-yyyy\nHH:mm:ss";

    private DateUtils() {
    }

    /** Parses a recharge history timestamp; throws when the text is not in the server format. */
    public static Date parseDate(String timestamp) throws ParseException {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe and cannot
        // be shared.
        return new SimpleDateFormat(SERVER_FORMAT).parse(timestamp);
    }

    /** Parses a DMR history timestamp; the same server format as parseDate. */
    public static Date parseTimestamp(String timestamp) throws ParseException {
        // Delegates so both histories always share one format.
        return parseDate(timestamp);
    }

    /** Formats a parsed timestamp for a history row. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(ROW_FORMAT).format(date);
    }
}
