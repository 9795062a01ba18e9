/*
 * Draws a vertical column of short strings, one per equal-height slot, and maps a touch's Y
 * position to a slot whose index and string go to an IIndexBarFilter. initParams sizes a slot from
 * one character's bounds plus the vertical paddings. onMeasure fixes the width, shrinks the slot
 * height so the list fits the given height, and centres the column through topPadding. onDraw and
 * filterListItem read the same itemHeight and topPadding, so drawing and hit testing share one
 * layout.
 */
package self.lucio.component.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import self.lucio.component.R;
import self.lucio.component.utils.CommonUtil;

/**
 * @Description 索引组件，用来对相关的listview进行快速定位
 */
public class IndexBarView extends View {
    private static final String TAG   = "IndexBarView";
    Context                     mContext;
    Paint                       mIndexPaint;
    IIndexBarFilter             mIndexBarFilter;
    ArrayList<String>           mListItems;

    /**
     * Slot height in pixels; set by initParams and afterwards only ever lowered by onMeasure.
     */
    private int                 itemHeight  = 0;
    private int                 textWidth;
    private int                 textHeight;
    float                       mPaddingLeft; // 相对于这一个完整View的左边的padding
    float                       mPaddingRight;// 相对于这一个完整View的右边的padding
    float                       mPaddingTop;// 每个Item相对于上边距的padding
    float                       mPaddingBottom;// 每个Item相对于下边距的padding

    float                       textSize;                    // 字体大小
    int                         textColor;

    /**
     * Offset of the first slot from the top; it stays 4 until a measure with a non-empty list
     * recomputes it.
     */
    float                       topPadding = 4;              // 第一个字母Item距离顶部的距离
    int                         contentHeight       = 0;     // 所有索引Item的总高度
    private int                 lastPostion = -1;

    public IndexBarView(Context context) {
        super(context);
        this.mContext = context;
        initDefault(context);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttri(context, attrs);
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initAttri(context, attrs);
    }

    private void initDefault(Context context) {
        // Defaults used when the view is built in code: 2 in COMPLEX_UNIT_DIP horizontally, 10
        // vertically and a text size of 10 in COMPLEX_UNIT_SP, all passed through
        // CommonUtil.getUnitValue.
        mPaddingLeft = mPaddingRight = CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP, 2);
        mPaddingTop = mPaddingBottom = CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_DIP, 10);
        textSize = CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_SP, 10);
        textColor = Color.GRAY; // 默认灰色
        initParams();
    }

    private void initAttri(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);

        try {
            int padding = mTypedArray.getDimensionPixelSize(R.styleable.IndexBar_android_padding, 0);
            // Each side falls back to android:padding, which itself defaults to 0; the finally
            // block recycles the array even if reading fails.
            mPaddingLeft = mTypedArray.getDimensionPixelSize(R.styleable.IndexBar_android_paddingLeft, padding);
            mPaddingTop = mTypedArray.getDimensionPixelSize(R.styleable.IndexBar_android_paddingTop, padding);
            mPaddingRight = mTypedArray.getDimensionPixelSize(R.styleable.IndexBar_android_paddingRight, padding);
            mPaddingBottom = mTypedArray.getDimensionPixelSize(R.styleable.IndexBar_android_paddingBottom, padding);
            textSize = mTypedArray.getDimensionPixelOffset(R.styleable.IndexBar_android_textSize,
                    (int) CommonUtil.getUnitValue(context, TypedValue.COMPLEX_UNIT_SP, 10));
            textColor = mTypedArray.getColor(R.styleable.IndexBar_android_textColor, Color.GRAY);
            initParams();
        } finally {
            mTypedArray.recycle();
        }
    }

    private void initParams() {
        mIndexPaint = new Paint();
        mIndexPaint.setColor(textColor);
        mIndexPaint.setAntiAlias(true);
        mIndexPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        // One glyph's bounds stand in for every item, so textWidth sets the bar width and
        // textHeight the slot height; a 12-pixel-high glyph with 10-pixel paddings gives
        // itemHeight 32.
        mIndexPaint.getTextBounds("被", 0, 1, bounds); // 测量1个字符的宽高
        textWidth = bounds.width();
        textHeight = bounds.height();
        itemHeight = (int) (textHeight + mPaddingTop + mPaddingBottom);
    }

    public void setIndexBarFilter(IIndexBarFilter mIndexBarFilter) {
        this.mIndexBarFilter = mIndexBarFilter;
    }

    /**
     * 设置数据并刷新
     *
     * @param listItems
     */
    public void setData(ArrayList<String> listItems) {
        this.mListItems = listItems;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mListItems != null) {
            for (int i = 0; i < mListItems.size(); i++) {
                // Each string is centred horizontally, with its baseline textHeight below the
                // slot's inner top padding; slot 2 with topPadding 6, itemHeight 15, mPaddingTop 3
                // and textHeight 9 lands at 6 + 30 + 3 + 9 = 48.
                float xpos = (getMeasuredWidth() - mIndexPaint.measureText(mListItems.get(i))) / 2;
                canvas.drawText(mListItems.get(i), xpos, topPadding + itemHeight * i + mPaddingTop + textHeight,
                        mIndexPaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The width spec is ignored, so the bar is always one glyph plus its horizontal paddings
        // wide, while the height comes from the spec size.
        setMeasuredDimension((int) (textWidth + mPaddingLeft + mPaddingRight), measuredHeight);
        if (mListItems != null && mListItems.size() > 0) {
            // With height 400 and 26 items, tempHeight is 15, so itemHeight 32 drops to 15 and
            // mPaddingTop becomes (15 - 9) / 2 = 3 for textHeight 9. contentHeight is then 390 and
            // topPadding (400 - 390) / 2 + 1 = 6; because of Math.min the slot height never grows
            // on later measures.
            int tempHeight = measuredHeight / mListItems.size();
            itemHeight = Math.min(tempHeight, itemHeight);
            mPaddingTop = (itemHeight - textHeight) / 2;
            contentHeight = itemHeight * mListItems.size();
            topPadding = (measuredHeight - contentHeight) * 1.0f / 2 + 1;
        }
    }

    // 判断y是否在总内容的范围之内
    boolean contains(float y) {
        // The bounds are strict, so a touch exactly on the top or bottom edge of the column is
        // ignored.
        return y > topPadding && y < (topPadding + contentHeight);
    }

    // 最核心的地方，根据y获取对应的 索引字母
    void filterListItem(float y, boolean IsToast) {
        if (contains(y)) {
            float diff = y - topPadding;
            if (diff < 0) {
                return;
            }
            // Continuing the worked case, y 50 gives diff 44 and slot floor(44 / 15) = 2; the size
            // check below drops any index past the last item.
            int postion = (int) Math.floor(diff / itemHeight);

            lastPostion = postion;
            if (lastPostion < 0 || lastPostion >= mListItems.size()) {
                Log.i(TAG, "越界" + y);
                return;
            }
            String previewText = mListItems.get(lastPostion);
            if (mIndexBarFilter != null) {
                mIndexBarFilter.filterList(y, lastPostion, previewText, IsToast);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;

        if (mListItems == null || mListItems.size() == 0) {
            result = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing darkens the background and reports the slot with IsToast true, as
                    // moves do; lifting or cancelling restores transparency and reports with
                    // false.
                    setBackgroundResource(R.color.theme_dark_gray_bg);
                    filterListItem(event.getY(), true);
                    filterListItem(event.getY(), true);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackgroundResource(android.R.color.transparent);
                    filterListItem(event.getY(), false);
                    // Only a lift clears the last slot; a cancel leaves it set.
                    lastPostion = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackgroundResource(android.R.color.transparent);
                    filterListItem(event.getY(), false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    filterListItem(event.getY(), true);
                    break;
            }
        }
        return result;
    }

}
