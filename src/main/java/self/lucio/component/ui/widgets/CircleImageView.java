/*
 * Draws the image through a circular clip and then strokes a ring over it. The constructor reads
 * border width, colour and overlay once; the width sets both the stroke width and how far the clip
 * is pulled in. onDraw rebuilds the clip path from the current size on each draw.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import self.lucio.component.R;

/**
 * ImageView cropped to a circle, with an optional ring (border_width, border_color). With
 * border_overlay the image fills the ring too; without it the image sits inside the ring.
 */
public class CircleImageView extends ImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path  mPath        = new Path();
    private int         mBorderWidth;
    private boolean     mBorderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so in a non-square view the circle is centred and
        // touches the shorter edges.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        mPath.reset();
        // Without overlay the clip shrinks by the border width so the image ends at the ring's
        // inner edge, e.g. 100x100 with border 4 gives radius 50 and a clip of 46.
        mPath.addCircle(cx, cy, mBorderOverlay ? radius : radius - mBorderWidth, Path.Direction.CW);
        // Save and restore keep the clip from cutting the ring drawn below.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            // The stroke is centred on the path, so a radius of radius minus half the width keeps
            // the ring inside the view: radius 50, width 4 draws at 48 and covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
