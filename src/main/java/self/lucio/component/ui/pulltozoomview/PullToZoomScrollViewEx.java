/*
 * Builds its own child tree: a vertical root holds a frame with the zoom view behind the header
 * view, then the content view below it. onTouchEvent turns a downward pull at the top into a
 * larger fixed height for that frame, and the zoom view, which fills the frame, grows with it; on
 * release the frame goes back to wrapping the header.
 */
package self.lucio.component.ui.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view with a header on top of a zoom view (usually a picture), followed by the scroll
 * content. Pulling down while at the top stretches the header area, so the zoom view grows with
 * it; releasing restores it.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private final LinearLayout mRoot;
    private final FrameLayout  mHeaderContainer;
    private View               mZoomView;
    private View               mHeaderView;
    private View               mContentView;
    /**
     * -1 while no pull is in progress; otherwise the y of the first move event of the pull.
     */
    private float              mStartY = -1;
    /**
     * Frame height when the pull began, the base the stretch is added to.
     */
    private int                mHeaderHeight;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        mHeaderContainer.removeView(mZoomView);
        mZoomView = zoomView;
        // Index 0 puts the zoom view behind the header; it fills the frame, so it stretches when
        // the frame does.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        mHeaderContainer.removeView(mHeaderView);
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollContentView(View contentView) {
        mRoot.removeView(mContentView);
        mContentView = contentView;
        mRoot.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A pull starts only while the view is scrolled to the top; the first move there, not the
        // down event, sets the starting point.
        if (action == MotionEvent.ACTION_MOVE && getScrollY() == 0) {
            if (mStartY < 0) {
                mStartY = ev.getY();
                mHeaderHeight = mHeaderContainer.getHeight();
            }
            float dy = ev.getY() - mStartY;
            // E.g. a 300 px frame pulled 120 px becomes 360 px, and the event is consumed so the
            // view does not scroll. Moving up instead falls through and scrolls normally.
            if (dy > 0) {
                // The header follows half the pull distance.
                setHeaderHeight(mHeaderHeight + (int) (dy / 2));
                return true;
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStartY >= 0) {
            mStartY = -1;
            // Back to WRAP_CONTENT rather than the saved height, so the frame again follows its
            // children.
            setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        // Changing the height field alone is not enough; setting the params again makes the frame
        // lay out anew.
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }
}
