/*
 * Lists group join requests awaiting the current user's approval. On create, a loading dialog is
 * shown and the requests are fetched. Each returned GroupRequest gets one shared style object,
 * which supplies empty main and remark names, a group placeholder and no arrow. The same style
 * turns two side text views into agree and reject buttons whose clicks reach the activity's
 * onClick.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.contact.ContactAdapter;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.MODEL.RELATION.GroupRequest;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;

/**
 * 查看并审核申请加入群的信息
 *
 */
public class NewGroupRequestActivity extends BaseActivity implements View.OnClickListener {
	NewGroupRequestActivity mActivity = this;
	ListView listView;
	ContactAdapter mAdapter;
	TextView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview);
			initViews();
			initDatas();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	private void initViews() {
		this.findViewById(R.id.backRLot).setOnClickListener(this);

		TextView tvTitle = (TextView) this.findViewById(R.id.appTitle);
		tvTitle.setText("群组请求");

		listView = (ListView) findViewById(R.id.listView);
		// Starts empty; rows come only from the fetch response.
		mAdapter = new ContactAdapter(mActivity);
		listView.setAdapter(mAdapter);

		mEmptyView = (TextView) findViewById(R.id.empty_view);
	}

	private void initDatas() {
		// 走网络
		getConfirmGroupReqeuests();
	}

	/**
	 * One instance is shared by every row. Its paddings, 8dp horizontal and 5dp vertical, are
	 * converted to pixels once when the activity object is constructed, using the application
	 * instance.
	 */
	private IContactBookAdapterStyle myConfirmStype = new IContactBookAdapterStyle() {
		int leftPadding = (int) CommonUtil.getUnitValue(UXApp.instance(), TypedValue.COMPLEX_UNIT_DIP, 8);
		int topPadding = (int) CommonUtil.getUnitValue(UXApp.instance(), TypedValue.COMPLEX_UNIT_DIP, 5);

		@Override
		public String getMainName(Object target) {
			return "";
		}

		@Override
		public int getDefResId() {
			return R.drawable.placeholder_group;
		}

		@Override
		public boolean isShowArrow() {
			return false;
		}

		@Override
		public String getRemarkName(Object target) {
			return "";
		}

		@Override
		public void setOtherViewStyle(View v) {
			// 显示Button按钮
			v.setVisibility(View.VISIBLE);
			// Text, padding, background and click routing apply only when the view is a TextView.
			if (v != null && v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setGravity(Gravity.CENTER);
				tv.setText("同意");
				tv.setPadding(leftPadding, topPadding, leftPadding, topPadding);
				tv.setBackgroundResource(R.drawable.selector_conner_deep_green);
				// Clicks land in the activity's onClick, which recognises this view by the
				// other_text id.
				v.setOnClickListener(mActivity);
				v.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void setOtherView2Style(TextView other2Text) {
			// 显示Button按钮
			other2Text.setVisibility(View.VISIBLE);
			TextView tv = other2Text;
			tv.setGravity(Gravity.CENTER);
			tv.setText("拒绝");
			tv.setPadding(leftPadding, topPadding, leftPadding, topPadding);
			tv.setBackgroundResource(R.drawable.selector_conner_deep_green);
			// Routed to the activity, which recognises it by the other_text2 id.
			other2Text.setOnClickListener(mActivity);
			other2Text.setVisibility(View.VISIBLE);
		}
	};

	/** 获取自己待处理的群申请 */
	protected void getConfirmGroupReqeuests() {
		final SweetAlertDialog dialog = AppUtil.showLoading(mActivity,"正在获取数据...");
		String url = GroupBiz.getConfirmGroupsUrl();
		APIListTRequest<GroupRequest> request = new APIListTRequest<GroupRequest>(url, null, GroupRequest.class,
				new Response.Listener<List<GroupRequest>>() {
					@Override
					public void onResponse(List<GroupRequest> response) {
						try {
							dialog.dismiss();

							// The empty view is attached only after a successful response, so no
							// empty text shows while loading or after a failed fetch.
							mEmptyView.setText("暂未有相关数据。");
							listView.setEmptyView(mEmptyView);
							// The style is set before adding, so rows show their buttons from the
							// first bind; a null or empty response adds nothing.
							if (response != null && response.size() > 0) {
								for (GroupRequest groupRequest : response) {
									groupRequest.setAdapterStyle(myConfirmStype);
								}
								mAdapter.addDatas(response);
							}
						} catch (Exception e) {

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the loading dialog is passed to AppUtil.toError and the list
						// stays empty.
						AppUtil.toError(dialog,error);
					}
				});
		VolleyUtil.start(this,request);
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// Dispatches by view id. Every row's buttons share the same two ids, so the clicked
			// view itself is passed on to tell rows apart.
			int vid = v.getId();
			if (vid == R.id.backRLot) {
				finish();
			} else if (vid == R.id.other_text) {
				onAllowClick(v);
			} else if (vid == R.id.other_text2) {
				onRefuseClick(v);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

	private void onAllowClick(View v) {
	}

	private void onRefuseClick(View v) {
	}
}
