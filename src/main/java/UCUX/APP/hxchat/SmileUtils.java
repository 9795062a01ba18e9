/*
 * Turns chat text into a Spannable with emoji shown as pictures, by handing it to the shared
 * EmojiUtil instance.
 */
package UCUX.APP.hxchat;

import UCUX.APP.components.emojiutil.EmojiUtil;

import android.content.Context;
import android.text.Spannable;

/**
 * Chat text with its emoji values shown as pictures, from the app's emoji table.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, String text) {
        return EmojiUtil.instances().transferEmoji(context, text);
    }
}
