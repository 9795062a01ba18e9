/*
 * Checks strings against two precompiled patterns; null always fails.
 */
package self.lucio.tools;

import java.util.regex.Pattern;

/**
 * Input validation helpers.
 */
public class ValidUtil {
    private static final Pattern MOBILE_NO = Pattern.compile("^1\\d{10}$");
    /**
     * (?i) makes the scheme case-insensitive, and \S+ needs at least one character and no
     * whitespace anywhere after "://".
     */
    private static final Pattern NET_URL = Pattern.compile("^(?i)https?://\\S+$");

    /** A mainland China mobile number: 11 digits starting with 1. */
    public static boolean isMobileNo(String mobileNo) {
        return mobileNo != null && MOBILE_NO.matcher(mobileNo).matches();
    }

    /** An http or https address. */
    public static boolean isNetUrl(String url) {
        return url != null && NET_URL.matcher(url).matches();
    }
}
