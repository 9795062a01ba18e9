/*
 * Abstract base for screens with a header, a search box and a menu of radio buttons that swaps
 * fragments in a content container. onCreate inflates the layout and binds the header and search
 * views to this click listener, then calls the subclass's initViews. onClick sends back,
 * right-header and search taps to the three abstract handlers. A subclass passes its menu entries
 * to initMenuGroup, which asks getFragment for one fragment per entry, keeps it in the button's
 * tag and shows the first. Later checks swap the tagged fragment in through onCheckedChanged.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.views.widgets.SearchView;

import UXBL.DROID.INTERFACE.ICategoryMenuView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public abstract class CategoryBaseActivity extends BaseFragmentActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "MPCategoryActivity";
	protected TextView titleText, headRightText;

	protected LinearLayout searchLayout;

	protected SearchView mSearchView;

	protected RadioGroup menuGroup;
	
	/**
	 * Id of the container that fragments replace. A subclass can change it before calling
	 * initMenuGroup.
	 */
	protected int contentLayoutId = R.id.content_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_base);
		findViews();
		initViews();
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	
	private void findViews() {
		titleText = (TextView) findViewById(R.id.appTitle);
		RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
		headRightText = (TextView) findViewById(R.id.headRightTxt);
		headRightText.setOnClickListener(this);
		
		menuGroup = (RadioGroup) findViewById(R.id.mp_menu_group);
		
		mSearchView = (SearchView) findViewById(R.id.search_view);
		mSearchView.setOnSearchClickListener(this);
	}

	protected abstract void initViews();

	@Override
	public void onClick(View v) {
		try {
			final int id = v.getId();
			if (id == R.id.backRLot) {
				onBackClick();
			} else if (id == R.id.headRightTxt) {
				onRightClick();
			} else if (id == mSearchView.getSearchBtnId()){
				onSearchClick();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	protected abstract void onBackClick();
	
	protected abstract void onRightClick();

	protected abstract void onSearchClick();
	
	/**
	 * 初始化菜单项
	 * 
	 * @param menus
	 *            菜单数组
	 */
	protected void initMenuGroup(List<? extends ICategoryMenuView> menus) {
		menuGroup.setVisibility(View.VISIBLE);
		//指定RadioButton的布局大小
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

		// Each entry's fragment is created once here and reused every time its button is checked
		// again.
		for (int i = 0; i < menus.size(); i++) {
			ICategoryMenuView menu = menus.get(i);
			final RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.layout.view_category_menu, null);
			rb.setLayoutParams(lp);
			// Ids run from 1 upward, one per entry, so each button in the group has a distinct
			// positive id.
			rb.setId(i + 1);
			final Fragment fragment = getFragment(menu);
			rb.setTag(fragment);
			rb.setText(menu.getMenuName());

			rb.setOnCheckedChangeListener(this);

			// The first entry's fragment is committed at once and its button is checked before it
			// joins the group. The screen therefore opens on the first menu with that button
			// marked.
			if (i == 0) {
				FragmentTransaction trans = getSupportFragmentManager()
						.beginTransaction();
				trans.replace(contentLayoutId, fragment);
				trans.commit();
				rb.setChecked(true);
			}
			menuGroup.addView(rb);
		}
	}

	/**
	 * 根据菜单类型获取对应的fragment,传入参数中去获取
	 * 
	 * @param menu
	 *            菜单项
	 * @return fragment实例
	 */
	protected abstract Fragment getFragment(ICategoryMenuView menu);

	/**
	 * 结束网络请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyUtil.cancleRequest(this, TAG);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button being unchecked also fires this callback, but only the newly checked one
		// replaces the fragment.
		if (isChecked) {
			try {
				Fragment fragment = (Fragment) buttonView.getTag();
				if (fragment != null) {
					FragmentTransaction trans = getSupportFragmentManager()
							.beginTransaction();
					trans.replace(contentLayoutId, fragment);
					trans.commit();
				}
			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}

}
