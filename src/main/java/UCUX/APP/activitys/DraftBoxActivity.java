/*
 * Lists the locally saved drafts of the type given by "EXTRA_TYPE" (1 by default) and reloads them
 * on each onResume. Tapping a draft parses its JSON, starts the matching send screen and deletes
 * the draft from storage. Swiping a row shows a single delete item that removes the draft from
 * both storage and the adapter.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.DraftBoxAdapter;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.DraftBox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import self.lucio.component.utils.CommonUtil;

/**
 * 草稿箱
 */
public class DraftBoxActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SwipeMenuCreator,SwipeMenuListView.OnMenuItemClickListener{
	SwipeMenuListView mListView;
	DraftBoxAdapter mAdapter;
	SwipeMenu menu;
	/**
	 * 1:点评，2:广场话题
	 */
	int typeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_swiplistview_morebtn_loading);
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}
	private void initViews(){
		typeId = this.getIntent().getIntExtra("EXTRA_TYPE", 1);
		findViewById(R.id.backRLot).setOnClickListener(this);
		TextView appTitle = (TextView)this.findViewById(R.id.appTitle);
		appTitle.setText("草稿箱");
		mListView = (SwipeMenuListView)findViewById(R.id.listView);
		mListView.setMenuCreator(this);
		mListView.setOnMenuItemClickListener(this);
		// 设置空View
		TextView empty = (TextView)findViewById(R.id.empty_view);
		mListView.setEmptyView(empty);
		empty.setText("没有相关草稿信息");
		
		mAdapter = new DraftBoxAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	@Override
	protected void onResume() {
		// Reloading here brings the list up to date when a send screen returns.
		super.onResume();
		//刷新数据
		mAdapter.changeDatas(DraftBoxBiz.getDrafts(this.typeId));
	}
	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click closes the screen.
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			DraftBox d = (DraftBox)mAdapter.getItem(position);
			String json = d.getValue();
			if(d.getTypeID()==1){ //发点评
				Info i = JSON.parseObject(json, Info.class);
				// When the draft has a group id with no local AppSD, the id is reset to 0 and mode
				// 2 is used; a valid group uses mode 1. Either way the draft is deleted right
				// after the send screen starts.
				if(i.getGID()>0){
					AppSD property = SDBiz.getAppSDByGid(i.getGID());
					if(property ==null){
						//为了修正数据的正确性
						i.setGID(0L);
						IntentUtil.runInfoSendActy(this,i, 2);
					}else{
						IntentUtil.runInfoSendActy(this,i, 1);
					}
				}else{
					IntentUtil.runInfoSendActy(this,i, 2);
				}
				//删除本地
				DraftBoxBiz.delete(d.getId());
			}else if(d.getTypeID()==2){ //发广场话题
				Topic t = JSON.parseObject(json, Topic.class);
				IntentUtil.runSendCircleActy(this, t);
				//删除草稿箱
				DraftBoxBiz.delete(d.getId());
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
	@Override
	public SwipeMenu getSwipeMenu(Context context, int position) {
		// 创建删除菜单项
		if(menu ==null){
			// Built once and shared by every row, since all rows use the same menu type.
			menu = new SwipeMenu(this);
			SwipeMenuItem deleteItem = new SwipeMenuItem(this);
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			deleteItem.setWidth(CommonUtil.dip2Px(this, 90.0F));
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
		return 1;
	}
	@Override
	public int getMenuItemViewType(int position) {
		return 1;
	}
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		try {
			DraftBox d = (DraftBox)mAdapter.getItem(position);
			DraftBoxBiz.delete(d.getId());
			// Deletes from storage first, then removes the row from the adapter.
			mAdapter.removeItem(position);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
		return false;
	}
}
