/*
 * Picks one of four SimpleDateFormat patterns by comparing the date's year and day of year with
 * now, then formats with a fresh formatter on each call.
 */
package UCUX.APP.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time stamps shown over chat messages: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
 * earlier this year, otherwise "yyyy-MM-dd HH:mm".
 */
public class DateUtils {

    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String pattern;
        if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            // Example: now 5 March, message 4 March 10:30 gives days 1 and "昨天 10:30". A later
            // date this year gives a negative count and falls to "MM-dd HH:mm". 31 December seen
            // on 1 January differs in year and gets the full date.
            int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
