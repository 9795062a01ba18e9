/*
 * Lets the user pick a subject name from a stored list, add new names and swipe-delete existing
 * ones. initDatas loads the subjects through OtherBiz. If none are stored, it seeds the list from
 * the R.array.subjects resource and saves it. Tapping a row returns its string under
 * "EXTRA_STRING" with RESULT_OK. The add button opens a text-input screen under REQUEST_CODE_ADD,
 * and onActivityResult puts the returned name at the top of the list and saves it. The single
 * swipe-menu item removes a row from the adapter and from storage.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.adapters.SingleLineAdapter;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.StrTableType;
import UXBL.DROID.MODEL.OTHER.StringTable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.utils.CommonUtil;

/**
 * <p><b>选择科目</b></P>
 * 
 */
public class ChoiceSubjectAcitivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {

	SwipeMenuListView mListView;
	/**
	 * Built on first use in getSwipeMenu, then the same instance is returned for every row.
	 */
	SwipeMenu menu;
	SingleLineAdapter adapter;
	/**
	 * Request code that onActivityResult matches to recognise a returned new subject name.
	 */
	private static final int REQUEST_CODE_ADD = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_swiplistview_morebtn_loading);
			findViews();
			initDatas();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("选择科目");
		ImageButton imgBtn = ((ImageButton) findViewById(R.id.right_imgbtn));
		imgBtn.setImageResource(R.drawable.slt_add_small);
		imgBtn.setOnClickListener(this);
	}

	private void initDatas() {
		// 首先读取已保存的科目
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		mListView.setMenuCreator(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(this);
		List<StringTable> subjecTables = OtherBiz.getSubjects();
		// A null result and an empty result both lead to seeding. A null is first replaced by a
		// new list so the defaults can be added to it.
		if (subjecTables == null || subjecTables.size() == 0) {
			if (subjecTables == null) {
				subjecTables = new ArrayList<StringTable>();
			}
			// 默认
			String[] tempSubjects = getResources().getStringArray(R.array.subjects);
			for (String string : tempSubjects) {
				// Default entries get a null first argument and the Subject type value.
				subjecTables.add(new StringTable(null, StrTableType.Subject.getValue(), string));
			}
			// The seeded defaults are saved, so later openings read them from storage instead of
			// seeding again.
			OtherBiz.saveSubjects(subjecTables);
		}
		adapter = new SingleLineAdapter(this, subjecTables);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			String subject = adapter.getItemString(position);
			Intent it = new Intent();
			it.putExtra("EXTRA_STRING", subject);
			setResult(Activity.RESULT_OK, it);
			finish();
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.right_imgbtn) {
				// The entered name comes back through onActivityResult with REQUEST_CODE_ADD.
				IntentUtil.runGetStringActy(this, REQUEST_CODE_ADD, "添加科目", "科目名", "请输入科目名称");
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		try {
			// The entry is read before removeAt, so the removed object can still be passed to
			// deleteSubjects.
			StringTable bean = (StringTable) adapter.getItem(position);
			adapter.removeAt(position);
			OtherBiz.deleteSubjects(bean);
		} catch (Exception e) {
		}
		// Returns true whether or not the removal threw.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK, so a cancelled input screen adds nothing.
		if (resultCode == -1) {
			if (requestCode == REQUEST_CODE_ADD) { // 添加
				try {
					String newSubject = data.getStringExtra("EXTRA_STRING");
					StringTable infoSubject = new StringTable();
					infoSubject.setType(StrTableType.Subject.getValue());
					infoSubject.setVal(newSubject);
					// Inserting at index 0 shows the new subject first. notifyDataSetChanged is
					// needed because the adapter's list is changed directly.
					adapter.getDatas().add(0, infoSubject);
					adapter.notifyDataSetChanged();
					OtherBiz.saveSubject(infoSubject); // 保存
				} catch (Exception e) {
					AppUtil.showExceptionMsg(this, e);
				}
			}
		}
	}

	/* 以下删除用 */

	@Override
	public SwipeMenu getSwipeMenu(android.content.Context context, int position) {
		if (menu == null) {
			menu = new SwipeMenu(this);
			SwipeMenuItem deleteItem = new SwipeMenuItem(this);
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			// A width of 90 dp, converted to pixels for this screen's density.
			deleteItem.setWidth(CommonUtil.dip2Px(this, 90));
			deleteItem.setTitle("删除");
			deleteItem.setId(1);
			deleteItem.setTitleSize(14);
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
		return menu;
	}

	@Override
	public int getMenuViewTypeCount() {
		// Only one menu layout exists, which is why getMenuItemViewType returns 0 for every
		// position.
		return 1;
	}

	@Override
	public int getMenuItemViewType(int position) {
		return 0;
	}
}
