/*
 * Custom-drawn toggle that keeps CompoundButton's checked state and click handling and only
 * changes size and drawing; setChecked forces a redraw so the thumb moves to the new side.
 */
package self.lucio.component.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * iOS-like on/off switch: a rounded track, green when checked and gray when not, with a white
 * round thumb on the checked side. A click toggles it and calls the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private static final int ON_COLOR  = Color.parseColor("#4CD964");
    private static final int OFF_COLOR = Color.parseColor("#D5D5D5");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect  = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, e.g. 100 by 60 px at density 2, unless the parent's spec forces or
        // caps the size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything scales with the height: a 60 px high switch has inset 4, track corner radius
        // 30 (a full pill) and a thumb of radius 26 centered 30 px from the checked end.
        float h = getHeight(), w = getWidth(), inset = h / 15;
        mRect.set(0, 0, w, h);
        mPaint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float radius = h / 2 - inset;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, radius, mPaint);
    }
}
