/*
 * Lets the user choose which sub-apps appear, either for themselves (entryType 1) or for the group
 * gid (any other entryType when loading, 2 when saving), in a checkable list. onCreate reads the
 * intent extras. It then fills the list from the locally cached apps, each marked as selected, and
 * requests the server's list of addable apps. onResponse passes that list through
 * SubAppBiz.checkSubAppSelectStatus and then to the adapter. Tapping the right header text checks
 * the minimum count, posts the selected apps as JSON, caches the server's reply, raises an update
 * event and closes the screen.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.adapters.AddSubAppAdapter;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.SubAppBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.OTHER.SubApp;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class AddSubAppActivity extends BaseActivity implements View.OnClickListener,
											            		Response.Listener<List<SubApp>>,
											            		Response.ErrorListener {

	/**
	 * Tag set on the addable-apps request, so onDestroy can cancel it with
	 * VolleyUtil.cancleRequest.
	 */
	private static final String TAG = "AddSubAppActivity";
	
	ListView listView;
	TextView mEmptyView;
	
	AddSubAppAdapter adapter;
	ProgressBar loading;
	
	/**
	 * Read from EXTRA_TYPE. Only the values 1 and 2 lead to a save in onCommitClick.
	 */
	int entryType = 1; // 1:appTypeUser, 2: appTypeGroup
	/**
	 * Group id from EXTRA_DATA, 0 when the extra is absent. It is used in the group cache lookup,
	 * the fetch URL and the save URL.
	 */
	long gid = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while building the screen goes to AppUtil.screenLoadError instead of
		// escaping onCreate.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview_right_loading);
			findViews();
			initDatas();
		}catch(Exception e){
			AppUtil.screenLoadError(this, e);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyUtil.cancleRequest(this, TAG);
	}
	
	private void findViews(){
		View backBtn = findViewById(R.id.backRLot);
		backBtn.setOnClickListener(this);
		
		((TextView)findViewById(R.id.appTitle)).setText("添加应用");
		
		TextView headRightTxt = ((TextView)findViewById(R.id.headRightTxt));
		headRightTxt.setText("确定");
		headRightTxt.setOnClickListener(this);
		
		mEmptyView = (TextView)findViewById(R.id.empty_view);
		loading = (ProgressBar)findViewById(R.id.loading);
		listView = (ListView)findViewById(R.id.listView);
		listView.setEmptyView(mEmptyView);
		// The adapter starts with no data; initDataAsync fills it.
		adapter = new AddSubAppAdapter(this, null, true);
		listView.setAdapter(adapter);
	}
	
	private void initDatas(){
		entryType = getIntent().getIntExtra("EXTRA_TYPE", 1);
		gid = getIntent().getLongExtra("EXTRA_DATA", 0);
		initDataAsync();
	}
	
	private void initDataAsync() {
		loading.setVisibility(View.VISIBLE);
		String url;
		// Both branches first show the apps already chosen, flagged as selected. A null or empty
		// cache leaves the adapter untouched.
		if(entryType == 1){
			url = SubAppBiz.getUserUnselectUrl();
			List<SubApp> subApps = SubAppBiz.getMySubApps();
			if(subApps != null && subApps.size() > 0){
				for(SubApp subApp : subApps){
					subApp.setSelected(true);
				}
				adapter.changeDatas(subApps);
			}
			
		}else{
			List<SubApp> subApps = SubAppBiz.getGroupSubApps(gid);
			if(subApps != null && subApps.size() > 0){
				for(SubApp subApp : subApps){
					subApp.setSelected(true);
				}
				adapter.changeDatas(subApps);
			}
			
			url = SubAppBiz.getGroupUnselectUrl(gid);
		}
		// The list's empty view shows this text until a response replaces it.
		mEmptyView.setText("正在获取可添加应用信息，请稍后...");
		APIListTRequest<SubApp> request = new APIListTRequest<SubApp>(
				url, null, SubApp.class, this, this);
		request.setTag(TAG);
		VolleyUtil.start(this, request);
	}
	
	@Override
	public void onClick(View v) {
		try{
			if(v.getId() == R.id.backRLot){
				finish();
			}else if(v.getId() == R.id.headRightTxt){
				onCommitClick();
			}
		}catch(Exception e){
			AppUtil.showExceptionMsg(this, e);
		}
	}
	
	private void onCommitClick(){
		List<SubApp> subApps = adapter.getSelectedApps();
		if(entryType == 1){
			// Example: in user mode, 2 checked apps raise the toast and nothing is sent, while 3
			// lets the save go ahead.
			if(subApps.size() < 3){
				AppUtil.showTostMsg(this, "个人应用最少需要选择3个。");
				return ;
			}
		}else if(entryType == 2){
			if(subApps.size() < 1){
				AppUtil.showTostMsg(this, "群组应用最少需要选择1个。");
				return ;
			}
		}
		if(entryType == 1){
			saveUserAppsAsync(subApps);
		}else if(entryType == 2){
			saveGroupAppsAsync(subApps);
		}
	}

	private void saveGroupAppsAsync(List<SubApp> subApps) {
		// gid goes in as a query parameter, so the posted list is tied to that group.
		String url = PBBiz.getPublicCompleteUrl("/SubApp/SaveGrpSubApps?gID=" + gid, true);
		String json = FastJsonUtil.toJson(subApps);
		saveAppsAsync(url, json);
	}
	
	private void saveUserAppsAsync(List<SubApp> subApps) {
		String url = PBBiz.getPublicCompleteUrl("/SubApp/SaveUserSubApps", true);
		String json = FastJsonUtil.toJson(subApps);
		saveAppsAsync(url, json);
	}

	private void saveAppsAsync(String url, String json) {
		Class<SubApp> c = SubApp.class;
		// The loading dialog is final so both listeners below can dismiss it or turn it into an
		// error.
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在保存应用信息...");
		APIListTRequest<SubApp> request = new APIListTRequest<SubApp>(url, json, c, new Response.Listener<List<SubApp>>() {

			@Override
			public void onResponse(List<SubApp> response) {
				try{
					// The server's reply, not the local selection, is what gets cached. The
					// matching event tells listeners to refresh.
					if(entryType == 1){
						SubAppBiz.saveMySubApp(response);
						EventCenter.OtherEvent.updateUserSubAppEvent();
					}else if(entryType == 2){
						SubAppBiz.saveGroupSubApps(gid, response);
						EventCenter.OtherEvent.updateGroupSubAppEvent(gid);
					}
					dialog.dismiss();
					AppUtil.showTostMsg(UXApp.instance(), "应用修改成功。");
					finish();
				}catch(Exception e){
					AppUtil.toError(dialog, e);
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(error));
			}
		});
		VolleyUtil.start(this, request);
	}

	//获取应用列表错误回调
	@Override
	public void onErrorResponse(VolleyError error) {
		try{
			// The failure reason goes into the empty view, so an empty list says why. The spinner
			// is hidden in finally in every case.
			mEmptyView.setText("获取应用信息失败：" + ExceptionUtil.getMessage(error));
			AppUtil.showExceptionMsg(this, error);
		}catch(Exception e){
		}finally{
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResponse(List<SubApp> response) {
		try {
			loading.setVisibility(View.GONE);
			mEmptyView.setText("当前无可添加的应用信息。");
			// The fetched list goes through SubAppBiz.checkSubAppSelectStatus before the adapter
			// receives it.
			SubAppBiz.checkSubAppSelectStatus(response);
			adapter.changeDatas(response);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		} finally{
			loading.setVisibility(View.GONE);
		}
	}
}
