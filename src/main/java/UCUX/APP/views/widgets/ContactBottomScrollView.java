/*
 * Horizontal strip of selected contact views that ends in a fixed "clear all" item. Items go into
 * one inner LinearLayout. Adding first removes the clear item and appends the new views; after 200
 * ms it re-appends the clear item, scrolls to the right end and reports the item count. Tapping
 * the clear item empties the strip, tells the listener, and restores the clear item after 200 ms.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ContactBottomScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	public ContactBottomScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		Initialize();
	}

	public ContactBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize();
	}

	public LinearLayout mLinear;
	ImageView thumImg;
	TextView thumName;
	Handler scrollHander;
	public Runnable scollRunnable;
	OnBottomItemChange mListener;

	/**
	 * Trailing "clear all" item, kept as the last child of mLinear, so the selected count is the
	 * child count minus one.
	 */
	View lastView;

	public interface OnBottomItemChange {
		void onItemClear();

		void onCountChanged(int count);
	}

	/**
	 * Must be set before any add, remove or clear, since those call the listener without a null
	 * check.
	 */
	public void setOnBottomItemChange(OnBottomItemChange mListener) {
		this.mListener = mListener;
	}

	@SuppressWarnings("deprecation")
	private void Initialize() {
		lastView = LayoutInflater.from(getContext()).inflate(
				R.layout.adapter_contact_select_bottom_item, null);
		thumImg = (ImageView) lastView.findViewById(R.id.thumImg);
		thumName = (TextView) lastView.findViewById(R.id.thumName);
		thumImg.setBackgroundResource(R.drawable.delete_all);
		thumImg.setOnClickListener(this);
		thumName.setText("清除所有");

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		mLinear = new LinearLayout(getContext());
		mLinear.addView(lastView);
		addView(mLinear, lp);

		scollRunnable = new Runnable() {
			@Override
			public void run() {
				ScollMethod();
			}
		};
		scrollHander = new Handler();

	}

	@Override
	public void onClick(View v) {
		try {
			thumImg_Click();
		} catch (Exception e) {
			AppUtil.showExceptionMsg(v.getContext(), e);
		}
	}

	void thumImg_Click() {
		// A child count of 1 means only lastView is present, so there is nothing to clear.
		if (mLinear.getChildCount() != 1) {
			mLinear.removeAllViews();
			if (mLinear != null) {
				mListener.onItemClear();
			}

			// The clear item returns after 200 ms and the count is reported, which is 0 unless
			// items were added meanwhile.
			scrollHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLinear.addView(lastView);
					scrollHander.post(scollRunnable);
					if (mLinear != null) {
						mListener.onCountChanged(mLinear.getChildCount() - 1);
					}
				}
			}, 200);
		}
	}

	public void AddContentView(List<View> viewList, boolean isScroll) {
		// lastView is taken out so the new items land before it; it is re-added after 200 ms.
		mLinear.removeView(lastView);
		for (View view : viewList) {
			mLinear.addView(view);
		}
		scrollHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mLinear.addView(lastView);
					scrollHander.post(scollRunnable);
					if (mLinear != null) {
						mListener.onCountChanged(mLinear.getChildCount() - 1);
					}
				} catch (Exception e) {

					// If re-adding fails, lastView is removed again and one more attempt runs 200
					// ms later; a second failure is ignored.
					mLinear.removeView(lastView);
					scrollHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mLinear.addView(lastView);
								scrollHander.post(scollRunnable);
								if (mLinear != null) {
									mListener.onCountChanged(mLinear
											.getChildCount() - 1);
								}
							} catch (Exception e) {
							}
						}
					}, 200);

				}
			}
		}, 200);

	}

	@SuppressLint("NewApi")
	public void AddContentView(View view, boolean isScroll) {
		mLinear.removeView(lastView);
		mLinear.addView(view);
		scrollHander.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mLinear.addView(lastView);
					scrollHander.post(scollRunnable);
					if (mLinear != null) {
						mListener.onCountChanged(mLinear.getChildCount() - 1);
					}
				} catch (Exception e) {

					mLinear.removeView(lastView);
					scrollHander.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mLinear.addView(lastView);
								scrollHander.post(scollRunnable);
							if (mLinear != null) {
								mListener.onCountChanged(mLinear
										.getChildCount() - 1);
							}
							} catch (Exception e) {
							}
						}
					}, 200);

				}
			}
		}, 200);
	}

	public void RemoveContentView(View view) {
		// The count is reported at once. For example, three contacts plus lastView make 4
		// children; removing one leaves 3, so 2 is reported.
		mLinear.removeView(view);
		if (mLinear != null) {
			mListener.onCountChanged(mLinear.getChildCount() - 1);
		}
	}

	private void ScollMethod() {
		// Distance to the right edge: a 900 px row in a 600 px view gives 300. If the row fits,
		// off is 0 or negative and nothing scrolls.
		int off = mLinear.getMeasuredWidth() - getWidth();
		if (off > 0) {
			scrollTo(off, 0);
		}
	}

}
