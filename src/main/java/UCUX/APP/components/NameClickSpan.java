/*
 * Styles a span of text as a light-blue link without underline. Clicking it opens the user detail
 * screen for its primaryKey. changeData and the setters let one instance be reused for a different
 * range and user.
 */
package UCUX.APP.components;

import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.utils.AppUtil;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/***
 * 特殊信息提示名称设置
 */
public class NameClickSpan extends ClickableSpan {
    /**
     * Parsed once for the class and applied to every span in updateDrawState.
     */
    private static final int color = Color.parseColor("#6AB7ED");
    private boolean isUsingFlag = false;
    private int startIndex = 0;
    private int endIndex = 0;
    private long primaryKey = 0;

    public NameClickSpan(int start, int end, long key) {
        // Start, end and key are only stored; attaching the span to text is up to the caller.
        changeData(start, end, key);
    }

    public void changeData(int start, int end, long key) {
        startIndex = start;
        endIndex = end;
        primaryKey = key;
    }

    public boolean isUsingFlag() {
        return isUsingFlag;
    }

    public void setUsingFlag(boolean usingFlag) {
        isUsingFlag = usingFlag;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public void onClick(View widget) {
        try {
            // A key of zero or less makes the click do nothing. Any exception while opening the
            // screen is shown as a toast instead of propagating.
            if (primaryKey > 0) {
                ContactDetailUtil.runUserDetailActy(widget.getContext(), primaryKey);
            }
        } catch (Exception e) {
            AppUtil.showTostMsg(widget.getContext(), e);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Only colour and underline are changed; other paint settings stay as the text had them.
        ds.setUnderlineText(false);
    }
}
