/*
 * Formats dates for display: format applies any SimpleDateFormat pattern with a new formatter on
 * each call. toFriendlyString picks a relative wording from the time to now and from calendar
 * fields, and uses format for clock times.
 */
package self.lucio.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date formatting helpers.
 */
public class DateFormater {

    /** Dates before this one (a server's empty 0001-01-01, 1900-01-01 or 1970-01-01) mean "no date". */
    public static final Date MIN_DATE = new GregorianCalendar(2000, Calendar.JANUARY, 1).getTime();

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Relative time for lists: "刚刚" under a minute, "N分钟前" under an hour, "HH:mm" today,
     * "昨天 HH:mm", "MM-dd HH:mm" this year, otherwise "yyyy-MM-dd". A null or empty date gives "".
     */
    public static String toFriendlyString(Date date) {
        if (date == null || date.before(MIN_DATE))
            return "";
        long diff = System.currentTimeMillis() - date.getTime();
        // A future date has a negative diff and skips both minute cases.
        if (diff >= 0 && diff < 60 * 1000L)
            return "刚刚";
        if (diff >= 0 && diff < 60 * 60 * 1000L)
            return (diff / (60 * 1000L)) + "分钟前";
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR))
            return format(date, "yyyy-MM-dd");
        // The count is only valid within one year, which the check above ensures. A date 15
        // minutes ago across midnight has already returned "15分钟前" above, and a future day this
        // year gives a negative count and the MM-dd form.
        int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
        if (days == 0)
            return format(date, "HH:mm");
        if (days == 1)
            return "昨天 " + format(date, "HH:mm");
        return format(date, "MM-dd HH:mm");
    }
}
