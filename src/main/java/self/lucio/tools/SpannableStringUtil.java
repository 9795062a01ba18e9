/*
 * Builds a SpannableString that colours one substring of a text.
 */
package self.lucio.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Spannable text helpers.
 */
public class SpannableStringUtil {

    /** text with the first occurrence of part drawn in color. */
    public static SpannableString getColorSpan(String text, String part, int color) {
        SpannableString span = new SpannableString(text);
        // A null or empty part gives -1, so no span is set; "共3条" with part "3" colours from index
        // 1 up to 2.
        int start = part == null || part.length() == 0 ? -1 : text.indexOf(part);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
