/*
 * The cursor is placed once by matrix and then moved by animations. A TranslateAnimation with
 * fillAfter does not move the view itself, so every offset is measured from basePosition, the tab
 * the matrix placed the cursor under. curPosition tracks where the last animation left it.
 */
package UCUX.APP.info;

import android.graphics.Matrix;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import self.lucio.component.utils.CommonUtil;

/**
 * Moves the underline cursor under the detail screen's middle tabs (0 comments, 1 praises,
 * 2 sign/read). The cursor image is CURSOR_WIDTH_DP wide; getTranslateMatrix places it centred
 * under a tab, and getTransAnimation slides it from the current tab to another and remembers that
 * tab as current.
 */
public class MinTransAnimUtil {
	private static final int CURSOR_WIDTH_DP = 40;
	private static final long DURATION = 200;

	private final float[] centers;
	private final float cursorHalfWidth;
	private int curPosition = 0;
	/** Tab under which the cursor image is placed by the matrix; animations are relative to it. */
	private int basePosition = 0;

	public MinTransAnimUtil(FragmentActivity activity, float center0, float center1, float center2) {
		centers = new float[]{center0, center1, center2};
		// This is half the cursor width after converting dp to pixels, so a centre minus this
		// value gives the cursor's left edge.
		cursorHalfWidth = CommonUtil.dip2Px(activity, CURSOR_WIDTH_DP) / 2f;
	}

	public int getCurPosition() {
		return curPosition;
	}

	/** Matrix for an ImageView with scaleType matrix that puts the cursor under tab position. */
	public Matrix getTranslateMatrix(int position) {
		Matrix matrix = new Matrix();
		matrix.postTranslate(centers[position] - cursorHalfWidth, 0);
		basePosition = position;
		curPosition = position;
		return matrix;
	}

	/** Slide from the current tab to position; the animation keeps its end state. */
	public Animation getTransAnimation(int position) {
		// Example: with centres 60, 180 and 300, base 0 and current 1, moving to 2 slides from 120
		// px to 240 px.
		TranslateAnimation animation = new TranslateAnimation(centers[curPosition] - centers[basePosition], centers[position] - centers[basePosition], 0, 0);
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		curPosition = position;
		return animation;
	}
}
