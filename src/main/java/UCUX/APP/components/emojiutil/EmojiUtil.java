/*
 * Loads the emoji list from a JSON asset, caches it and a value-to-drawable map behind soft
 * references in a lazily created singleton, and uses them to turn emoji text into image spans.
 * getEmojis parses the asset on first use and getEmojisMaps builds its lookup from that list.
 * transferEmoji and delEmoji both render text through that map, after an insert or a delete.
 * getEmojiPages cuts the list into fixed-size pages for a grid picker, optionally padding with
 * blank entries and appending a delete entry whose value holds a drawable resource id.
 */
package UCUX.APP.components.emojiutil;

import UCUX.APP.R;
import UCUX.APP.UXApp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import self.lucio.component.utils.CommonUtil;

public class EmojiUtil {
    /**
     * Asset path read by getEmojis, resolved inside the app's assets.
     */
    private String DEFAULT_EMOJI_FILE_NAME = "emojis.txt";

    /**
     * Reads the whole asset as UTF-8, joining lines with no separator, and parses the text as a
     * JSON array of Emoji. Returns null when the asset cannot be opened or read or the JSON does
     * not parse, so callers must handle null.
     */
    public List<Emoji> getCodeEmojiBeans(Context mContext, String filpath) {
        String encoding = "utf-8";
        InputStream in;
        BufferedReader br;
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        try {
            in = mContext.getApplicationContext().getResources().getAssets().open(filpath);
            br = new BufferedReader(new InputStreamReader(in, encoding));
        } catch (Exception ex) {
            return null;
        }
        try {
            while ((tmp = br.readLine()) != null) {
                sb.append(tmp);
            }
            br.close();
            in.close();
            return JSON.parseArray(sb.toString(), Emoji.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public List<List<Emoji>> getEmojiPages(List<Emoji> all, int pageSize, boolean addNulls, boolean addLast) {
        List<List<Emoji>> pages;
        // Page count rounds up: 45 emojis with pageSize 20 give ceil(2.25) = 3 pages, the last one
        // partial; an empty list gives no pages.
        int page = (int) Math.ceil((all.size() * 1.0) / (pageSize * 1.0));
        pages = new ArrayList<List<Emoji>>();
        for (int i = 0; i < page; i++) {
            pages.add(getPageItems(all, i, pageSize, addNulls, addLast));
        }
        return pages;
    }

    /**
     * Copies indices from page*pageSize up to one page further, clipped to the list end. For page
     * 2 of 45 emojis with pageSize 20 this takes indices 40 to 44, addNulls pads with 15 blank
     * Emoji to reach 20, and addLast appends the delete entry, giving 21 items. Returns null if
     * anything throws.
     */
    public List<Emoji> getPageItems(List<Emoji> all, int page, int pageSize, boolean addNulls, boolean addLast) {
        int start = 0;
        int end = 0;
        try {
            start = page * pageSize;
            end = start + pageSize;
            if (end > all.size()) {
                end = all.size();
            }
            List<Emoji> data = new ArrayList<Emoji>();
            for (int i = start; i < end; i++) {
                data.add(all.get(i));
            }
            if (addNulls) {
                if (data.size() < pageSize) {
                    for (int i = data.size(); i < pageSize; i++) {
                        data.add(new Emoji());
                    }
                }
            }
            if (addLast) {
                Emoji item = new Emoji();
                // The delete entry stores a drawable resource id as a decimal string;
                // SysEmojiAdapter parses it back for the last cell, and EmojiView treats a click
                // on the last cell as delete.
                item.setValue(String.valueOf(R.drawable.ic_input_code_delete));
                data.add(item);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Soft references let the VM drop the parsed list and map under memory pressure; the getters
     * rebuild them when they are cleared or empty.
     */
    private SoftReference<List<Emoji>> emojisRef;
    private SoftReference<HashMap<String, Integer>> dicEmojisRef;

    // 静态内部类的单例模式
    private static class Holder {
        /**
         * Created by JVM class initialisation on the first call to instances(), so creation is
         * lazy and happens once even with several threads.
         */
        private static final EmojiUtil instance = new EmojiUtil();
    }

    private EmojiUtil() {
    }

    public static EmojiUtil instances() {
        return Holder.instance;
    }

    public List<Emoji> getEmojis() {
        // Reloads when never loaded, cleared or empty. If parsing failed the reference wraps null,
        // so each later call reads the asset again and may still return null.
        if (emojisRef == null || emojisRef.get() == null || emojisRef.get().size() == 0) {
            emojisRef = new SoftReference<List<Emoji>>(
                    getCodeEmojiBeans(UXApp.instance(),
                            DEFAULT_EMOJI_FILE_NAME));
        }
        return emojisRef.get();
    }

    /**
     * Maps each emoji's value, the text that goes into the edit box, to the drawable whose
     * resource name is its code; getIdentifier gives 0 for an unknown name. A later entry with the
     * same value overwrites an earlier one. A failed load gives an empty map, which is rebuilt on
     * every call.
     */
    public HashMap<String, Integer> getEmojisMaps() {
        if (dicEmojisRef == null || dicEmojisRef.get() == null
                || dicEmojisRef.get().size() == 0) {
            List<Emoji> emojis = getEmojis();
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            if (emojis != null && emojis.size() > 0) {
                for (Emoji e : emojis) {
                    int id = UXApp.instance().getResources().getIdentifier(e.getCode(), "drawable", UXApp.instance().getPackageName());
                    map.put(e.getValue(), id);
                }
            }
            dicEmojisRef = new SoftReference<HashMap<String, Integer>>(map);
        }
        return dicEmojisRef.get();
    }

    /**
     * Returns 0, which is not a usable resource id, for text that is not a known emoji value.
     */
    public int getEmojiResId(String code) {
        Integer resId = getEmojisMaps().get(code);
        if (resId == null) {
            return 0;
        } else {
            return resId;
        }
    }

    /**
     * Scans the text once per known emoji value and covers each occurrence with an ImageSpan of
     * the mapped drawable. When the input is already Spannable the spans are set on that same
     * object, so the caller's text changes in place. An exception while scanning ends the scan and
     * returns the text as spanned so far.
     */
    public Spannable transferEmoji(Context context, CharSequence textSrc) {
        Spannable spannable;
        if (TextUtils.isEmpty(textSrc)) {
            spannable = new SpannableString("");
        } else {
            if (textSrc instanceof Spannable) {
                spannable = (Spannable) textSrc;
            } else {
                spannable = new SpannableString(textSrc);
            }
            try {
                HashMap<String, Integer> emojiAll = getEmojisMaps();
                Iterator<String> it = emojiAll.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    int index = 0;
                    while (index >= 0) {
                        // Searching from the previous match plus the key length keeps matches of
                        // one key from overlapping and lets the loop end once indexOf returns -1.
                        index = spannable.toString().indexOf(key, index);
                        if (index >= 0) {
                            String[] imageSpans = spannable.getSpans(index, index + key.length(), String.class);
                            if (imageSpans != null && imageSpans.length > 0) {
                                for (String span : imageSpans) {
                                    spannable.removeSpan(span);
                                }
                            }
                            try {
                                Drawable drawable = context.getResources().getDrawable(emojiAll.get(key));
                                // Each image is square, sized to what CommonUtil.getUnitValue
                                // returns for 20 sp here, and aligned to the text bottom.
                                int size = (int) CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_SP, 20f);
                                drawable.setBounds(0, 0, size, size);
                                ImageSpan iSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                spannable.setSpan(iSpan, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                                // A drawable that cannot be loaded only logs; this occurrence
                                // stays text and the scan goes on.
                                Log.e("sms", "Unable to find resource: " + emojiAll.get(key));
                            }
                            // Moves past the whole match before searching again.
                            index += key.length();
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        return spannable;
    }

    /**
     * Removes the character just before selectionStart and renders the result with transferEmoji:
     * "abc" with selectionStart 2 becomes "ac". When a substring call throws, for example because
     * selectionStart is past the end, the exception is swallowed and str is rendered unchanged.
     */
    public Spannable delEmoji(Context context, String str, int selectionStart) {
        Spannable spannable;
        if (TextUtils.isEmpty(str)) {
            spannable = new SpannableString("");
        } else {
            SpannableString ss = new SpannableString(str);
            String newStr = str;
            try {
                if (selectionStart <= 0 && ss.length() <= 0) {
                    spannable = transferEmoji(context, str);
                } else {
                    boolean isDel = false;
                    String suffix = "";
                    // Only a cursor at 2 or later reads the preceding character; at 1 the suffix
                    // stays empty and the single-character removal below is used.
                    if (selectionStart >= 2) {
                        suffix = ss.toString().substring((selectionStart - 1), selectionStart);
                    }

                    if (!TextUtils.isEmpty(suffix)) {
                        Pattern pattern = Pattern.compile("");
                        Matcher matcher = pattern.matcher(suffix);
                        if (matcher.matches()) {
                            newStr = str.substring(0, (selectionStart - 2)) + str.substring(selectionStart);
                            isDel = true;
                        } else {
                            pattern = Pattern.compile("");
                            matcher = pattern.matcher(suffix);
                            if (matcher.matches()) {
                                newStr = str.substring(0, (selectionStart - 2)) + str.substring(selectionStart);
                                isDel = true;
                            }
                        }
                    }

                    if (!isDel) {
                        newStr = str.substring(0, (selectionStart - 1)) + str.substring(selectionStart);
                    }
                }
            } catch (Exception ex) {
            }

            // Renders from a plain String even when nothing was removed, so the caller always gets
            // a newly built Spannable.
            spannable = transferEmoji(context, newStr);
        }
        return spannable;
    }
}
