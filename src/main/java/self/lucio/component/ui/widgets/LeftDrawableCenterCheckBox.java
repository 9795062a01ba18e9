/*
 * Gives a CheckBox the same centring as LeftDrawableCenterButton: left gravity is set here, and
 * the shared helper shifts the canvas before CheckBox draws its left drawable and text.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

/**
 * CheckBox whose left drawable and text are centred together as one block.
 */
public class LeftDrawableCenterCheckBox extends CheckBox {

    public LeftDrawableCenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper's shift counts from the left padding, so this gravity is required.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LeftDrawableCenterButton.centreLeftDrawable(this, canvas);
        super.onDraw(canvas);
    }
}
