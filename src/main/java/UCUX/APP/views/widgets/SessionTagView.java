/*
 * A small filled circle with one short text drawn on it. The size comes from the width of the
 * initial text plus padding, and setValue later changes only the text and the background color.
 * onMeasure works out the text position that onDraw uses.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import self.lucio.component.utils.CommonUtil;

public class SessionTagView extends View{

	Paint mTextPaint;
	Paint mBgPaint;
	String text;
	int mBgColor;
	int textSize;
	int txtWidth; 
	/**
	 * In raw pixels, on each side of the measured text.
	 */
	int padding = 8;
	public SessionTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialByDefault(context);
	}

	public SessionTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SessionTagView(Context context) {
		this(context, null, 0);
	}

	private void initialByDefault(Context context) {
		textSize = (int) CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_SP, 10f);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(context.getResources().getColor(
				android.R.color.white));
		mTextPaint.setTextSize(textSize);

		mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true);
		mBgPaint.setStyle(Paint.Style.FILL);
		initValue();
	}

	private void initValue() {
		text = "龖";
		mBgColor = Color.BLACK;
		mBgPaint.setColor(mBgColor);
		// Measured only here from the initial text. setValue does not measure again, so the size
		// stays the same after the text changes.
		txtWidth = (int) mTextPaint.measureText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the width is used as both the center and the radius, so the circle fills the square
		// view.
		int radius = (int) (getWidth() * 0.5);
		canvas.drawCircle(radius, radius, radius, mBgPaint);
		// The baseline is drawn 2 pixels above textTop.
		canvas.drawText(text, textLeft, textTop -2, mTextPaint);
	}

	public void setValue(String text, int bgColor) {
		this.text = text;
		this.mBgColor = bgColor;
		mBgPaint.setColor(mBgColor);
		invalidate();
	}
	private float textTop;
	private float textLeft = 0;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measurement is replaced by a square whose side is the text width plus twice
		// the padding, whatever the specs say.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = txtWidth + padding * 2;
		setMeasuredDimension(width, width);
		FontMetrics fm = mTextPaint.getFontMetrics();
		textLeft = padding - 0.5f;
		// 文字基线：使文字在圆内垂直居中
		textTop = (float) Math.floor((float)(width + Math.abs(fm.ascent)) * 0.5f);
	}

}
