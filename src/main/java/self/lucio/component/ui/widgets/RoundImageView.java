/*
 * Draws the image through a clip path built on each onDraw from the current type and size, either
 * a circle or a rounded rectangle. The setters store their value and call invalidate so the next
 * draw uses it. Any type value other than TYPE_ROUND is drawn as a circle.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import self.lucio.component.R;

/**
 * ImageView drawn as a circle (type 0, the default) or as a rectangle with rounded corners
 * (type 1, corner radius borderRadius).
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND  = 1;
    private int         mType = TYPE_CIRCLE;
    /**
     * Held in pixels: the XML attribute arrives in pixels, setBorderRadius converts from dp, and
     * the default is 10dp.
     */
    private int         mBorderRadius;
    private final Path  mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, dp(10));
        mType = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
        a.recycle();
    }

    private int dp(int value) {
        // The cast truncates, e.g. 10dp at density 1.33 gives 13.3 and so 13 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    /** @param radius corner radius in dp, used by the rounded type */
    public void setBorderRadius(int radius) {
        mBorderRadius = dp(radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        if (mType == TYPE_ROUND) {
            mRect.set(0, 0, getWidth(), getHeight());
            // The rectangle spans the whole view, padding included, and x and y use the same
            // radius.
            mPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
        } else {
            // The radius is half the shorter side, e.g. 120x80 gives a centred circle of radius
            // 40.
            mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        }
        // Save and restore keep the clip from lasting past the image's own drawing.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
