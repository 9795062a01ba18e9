/*
 * A horizontal emoji picker pages EmojiUtil's emojis into grids inside a ViewPager, with a row of
 * indicator dots below, and writes picks into a target EditText. The pager holds a blank page at
 * each end around the grid pages; onPageSelected bounces off those blanks and sets current to the
 * pager position minus one, which selects the grid adapter that a click refers to. All grids share
 * this view as their click listener. A click on a page's last cell deletes before the cursor, and
 * any other non-blank cell inserts its emoji text and re-renders the whole field as spans. Clicks
 * do nothing until setTargetEditText has been called.
 */
package UCUX.APP.components.emojiutil;

import UCUX.APP.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends LinearLayout implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Emojis per page; with the appended delete cell a page has 21 cells, exactly 3 rows of 7
	 * columns.
	 */
	int pageSize = 20;
	int columSize = 7;
	int columSpacing = 8;
	/**
	 * Pixel size of one square grid cell, the screen width divided by columSize; SysEmojiAdapter
	 * uses it for both width and height.
	 */
	int itemWidth = 0;
	EditText mEditText;
	ViewPager mViewPager;
	LinearLayout mIndicatorLayout;
	List<View> pageViews;
	List<SysEmojiAdapter> adpters;
	List<Emoji> emojis;
	List<List<Emoji>> emojiPages;
	List<ImageView> points;
	/**
	 * current indexes adpters and is the pager position minus one; oldPosition is the dot focused
	 * last, counted in pager positions.
	 */
	int current = 0;
	int oldPosition = 0;
	Context mContext;

	public EmojiView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public EmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	public void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		mViewPager = new ViewPager(mContext);
		int width = getResources().getDisplayMetrics().widthPixels;
		itemWidth = width / columSize;
		// Pager height is 3.2 cell widths: on a 1080 px wide screen itemWidth is 154 and the pager
		// is 492 px high.
		int viewpagerHeight = (int) (itemWidth * 3.2);
		LinearLayout.LayoutParams vpParam = new LayoutParams(width,
				viewpagerHeight);
		addView(mViewPager, vpParam);

		mIndicatorLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams llParam = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		mIndicatorLayout.setGravity(Gravity.CENTER);
		addView(mIndicatorLayout, llParam);
		setValues();
	}

	public void setTargetEditText(EditText targeEditText) {
		this.mEditText = targeEditText;
	}

	@SuppressWarnings("deprecation")
	private void setValues() {
		// Order matters: pages must exist before the grid views are built, and the dot count is
		// taken from pageViews, which includes both blank pages.
		prepareEmojiDatas();
		initViewPager();
		initPoint(pageViews.size());
		current = 0;
		// Pager position 1 is the first grid page, which matches current 0.
		oldPosition = 1;
		mViewPager.setCurrentItem(oldPosition);
	}

	@SuppressWarnings("unused")
	public void prepareEmojiDatas() {
		emojis = EmojiUtil.instances().getEmojis();
		emojiPages = EmojiUtil.instances().getEmojiPages(emojis, pageSize, true, true);
	}

	private void initViewPager() {
		// 初始化首页
		pageViews = new ArrayList<View>();
		// Blank views at the first and last position let onPageSelected detect a swipe past either
		// edge.
		pageViews.add(createNullView());
		adpters = new ArrayList<SysEmojiAdapter>();
		// 中间添加内容
		for (int i = 0; i < emojiPages.size(); i++) {
			// Column count comes from columSize inside createGridView; 5 is passed on as the
			// spacing and padding in pixels.
			GridView gridView = createGridView(columSize, 5);
			SysEmojiAdapter adpter = new SysEmojiAdapter(mContext,
					emojiPages.get(i), itemWidth);

			gridView.setAdapter(adpter);
			adpters.add(adpter);
			// Every grid reports here; onItemClick finds the adapter through current, not through
			// the parent view.
			gridView.setOnItemClickListener(this);
			pageViews.add(gridView);
		}
		pageViews.add(createNullView());
		mViewPager.setAdapter(new EmojiViewPagerAdapter(pageViews));
		mViewPager.setOnPageChangeListener(this);

	}

	private void initPoint(int size) {
		mIndicatorLayout.removeAllViews();
		LinearLayout.LayoutParams params = initPointParams();
		points = new ArrayList<ImageView>(size);
		for (int i = 0; i < size; i++) {
			ImageView imgView = new ImageView(mContext);
			imgView.setLayoutParams(params);
			points.add(imgView);
			// Dots for the two blank pages are hidden, so the visible dots match the grid pages
			// while dot indices still equal pager positions.
			if (i == 0 || i == size - 1) {
				imgView.setVisibility(View.GONE);
			}
			imgView.setBackgroundResource(R.drawable.indicator_blue_default);
			mIndicatorLayout.addView(imgView);
		}
	}

	private LinearLayout.LayoutParams initPointParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		return params;
	}

	/**
	 * The margin goes unchanged to pixel-based setters, so it acts as pixels; the transparent
	 * selector and disabled overscroll leave no highlight on the cells.
	 */
	public GridView createGridView(int columns, int dipMargin) {
		GridView gridView = new GridView(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(columSize);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setHorizontalSpacing(dipMargin);
		gridView.setVerticalSpacing(dipMargin);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setCacheColorHint(0);
		gridView.setPadding(dipMargin, dipMargin / 2, dipMargin, dipMargin / 2);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		gridView.setGravity(Gravity.CENTER);
		return gridView;
	}

	private View createNullView() {
		View nullView = new View(mContext);
		// 设置透明背景
		nullView.setBackgroundColor(Color.TRANSPARENT);
		return nullView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		try {
			if (mEditText != null) {
				// The last cell of every page is the delete entry added by getPageItems.
				if (position == adpters.get(current).getCount() - 1) {
					int selectionStart = mEditText.getSelectionStart();
					int beforeLen = mEditText.getText().length();
					if (selectionStart > 0) {
						mEditText.setText(EmojiUtil.instances().delEmoji(mContext, mEditText.getText().toString(), selectionStart));
						int afterLen = mEditText.getText().length();
						// Moves the cursor back by the number of characters removed: 10 characters
						// with the cursor at 6 and one removed give afterLen 9 and index 5. The
						// clamps keep it inside the new text.
						int index = selectionStart - (beforeLen - afterLen);
						if (index < 0)
							index = 0;
						if (index > mEditText.getText().length())
							index = mEditText.getText().length();
						mEditText.setSelection(index);
					}
				} else {
					Emoji emoji = (Emoji) adpters.get(current).getItem(position);
					// Blank padding cells have no value, so clicks on them are ignored.
					if(!TextUtils.isEmpty(emoji.getValue())){
						int cursor = mEditText.getSelectionStart();
						mEditText.getText().insert(cursor, emoji.getValue());
						// Re-rendering the whole text turns the inserted value into an image;
						// setText replaces the content, so the cursor is then placed right after
						// the inserted text.
						mEditText.setText(EmojiUtil.instances().transferEmoji(mContext, mEditText.getText()));
						mEditText.setSelection(cursor + emoji.getValue().length());
					}
				}
			}
		} catch (Exception ex) {}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// On a blank page this is briefly -1 or one past the last adapter; the redirect below
		// moves to a grid page, whose selection sets current again.
		current = position - 1;
		// 绘制小圆点
		drawPoint(position);
		// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
		if (position == points.size() - 1 || position == 0) {
			// With 3 grid pages the pager has 5 positions: selecting 0 jumps to 1, and selecting 4
			// jumps to 3.
			if (position == 0) {
				drawPoint(1);
				mViewPager.setCurrentItem(1);
			} else {
				drawPoint(position - 1);
				mViewPager.setCurrentItem(position - 1);
			}
		}
	}

	/**
	 * 绘制索引小圆点
	 */
	private void drawPoint(int position) {
		// Resets the previously focused dot before focusing the new one; pager positions and dot
		// indices are the same numbers.
		points.get(oldPosition).setImageResource(
				R.drawable.indicator_blue_default);
		points.get(position).setImageResource(R.drawable.indicator_blue_focus);
		oldPosition = position;
	}

	// viewpager适配器
	private static class EmojiViewPagerAdapter extends PagerAdapter {
		/**
		 * Views are built once up front and only attached and detached here; each page object is
		 * its own view, hence the identity check.
		 */
		private List<View> pageViews;

		public EmojiViewPagerAdapter(List<View> views) {
			this.pageViews = views;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			arg0.removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			arg0.addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}
	}
}
