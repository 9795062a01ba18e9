/*
 * Centres a left drawable and the text together as one block. Left gravity puts the block at the
 * left padding, and onDraw shifts the canvas right by half the free width before super draws. The
 * static helper holds the shift and is shared with LeftDrawableCenterCheckBox.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

/**
 * Button whose left drawable and text are centred together as one block.
 */
public class LeftDrawableCenterButton extends Button {

    public LeftDrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper assumes the block starts at the left padding; any other horizontal gravity
        // would be shifted twice.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centreLeftDrawable(this, canvas);
        super.onDraw(canvas);
    }

    /** Shifts the canvas so that a left-gravity view's left drawable and text sit centred together. */
    static void centreLeftDrawable(TextView view, Canvas canvas) {
        Drawable left = view.getCompoundDrawables()[0];
        if (left != null) {
            // The block starts at the left padding; shift it by half the free width.
            float body = view.getPaint().measureText(view.getText().toString()) + left.getIntrinsicWidth()
                    + view.getCompoundDrawablePadding();
            // E.g. width 200, paddings 10 and 10, body 80 give (200 - 20 - 80) / 2 = 50; the text
            // is measured as one line, and with no left drawable nothing moves.
            canvas.translate((view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - body) / 2, 0);
        }
    }
}
