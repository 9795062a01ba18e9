/*
 * Shows a clear icon as the right compound drawable only while the field has focus and text.
 * updateClearIcon recomputes this on every text and focus change. onTouchEvent treats a release
 * over the icon's width at the right edge as a clear, empties the text and notifies the listener.
 * The left, top and bottom drawables are always kept.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import self.lucio.component.R;

/**
 * EditText with a clear icon on the right, shown while it has focus and text. Tapping the icon
 * empties the text and tells the clear listener.
 */
public class ClearEditText extends EditText {
    /**
     * Stays null until init runs, and updateClearIcon treats null as not ready yet.
     */
    private Drawable               mClearDrawable;
    private OnEdittextClearListener mClearListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A right drawable from the layout replaces the default icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.x_clear_icon);
        }
        // setCompoundDrawables draws with the bounds the drawable already has, so they are fixed
        // here at the intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    public void setClearListener(OnEdittextClearListener listener) {
        mClearListener = listener;
    }

    private void updateClearIcon() {
        // Called from the TextView constructor's setText too, before init has run.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        Drawable right = isFocused() && length() > 0 ? mClearDrawable : null;
        // Drawables are set again only when the icon's state changes, not on every keystroke.
        if (d[2] != right) {
            setCompoundDrawables(d[0], d[1], right, d[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon is showing, and only on release.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area is the icon's width left of the right padding edge, at any height, e.g.
            // width 300, right padding 10 and icon 40 give x from 250 to 290.
            if (event.getX() <= right && event.getX() >= right - mClearDrawable.getBounds().width()) {
                // The empty text fires onTextChanged, which hides the icon again.
                setText("");
                if (mClearListener != null) {
                    mClearListener.onCleared();
                }
            }
        }
        // The event still goes to super, so the field's normal touch handling keeps working.
        return super.onTouchEvent(event);
    }

    public interface OnEdittextClearListener {
        void onCleared();
    }
}
