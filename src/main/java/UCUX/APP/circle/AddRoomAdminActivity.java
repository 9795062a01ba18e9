/*
 * Lets the user search for one user by the keyword typed in the search box and, after a tap on the
 * result, asks the server to make that user an administrator of the room whose id came in the
 * starting intent. onCreate reads that room id, initViews binds a ContactAdapter to the list,
 * onSearchClick fills the adapter with at most one found user, and onItemClick sends the add-admin
 * request for the tapped user. On success the updated Room goes back to the caller as the activity
 * result, is passed to FBlogBiz.saveRoom, and the screen closes.
 */
package UCUX.APP.circle;

import UCUX.APP.activitys.SearchListActivity;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.contact.ContactAdapter;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.RELATION.User;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

public class AddRoomAdminActivity extends SearchListActivity implements
		AdapterView.OnItemClickListener {

	ContactAdapter mAdapter;
	long roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// A missing extra yields the -1 default, which is treated as invalid input;
			// super.onCreate sits inside the same try, so its failures also reach the load-error
			// screen.
			this.roomId = getIntent().getLongExtra("EXTRA_DATA", -1L);
			if (roomId == -1L) {
				throw new CustomException("数据异常。");
			}
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	@Override
	public void onBackClick() {
		this.finish();
	}

	@Override
	protected void initViews() {
		super.initViews();
		mTvTitle.setText("添加管理员");
		mSearchView.setHint("请输入用户手机号/优信号");

		mAdapter = new ContactAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onSearchClick() {
		try {
			if (!CommonUtil.isOnLine(this)) {
				AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
			} else {
				mLoading.setVisibility(View.VISIBLE);
				// Attaching the empty view while the list is still empty makes the "searching"
				// text visible during the request.
				mListView.setEmptyView(mEmptyView);
				mEmptyView.setText("正在搜索...");
				String url = UserBiz.getUserByKeywordUrl(mSearchView.getText());
				APITRequest<User> request = new APITRequest<User>(url, null,
						User.class, new Response.Listener<User>() {

							@Override
							public void onResponse(User response) {
								// The text is switched first so that a null response, which clears
								// the adapter, shows the "no contact found" message.
								mEmptyView.setText("未搜索到相关联系人。");
								mLoading.setVisibility(View.GONE);
								if (response != null) {
									// The lookup returns a single User, so it is wrapped in a
									// one-element list because the adapter takes a list.
									List<IContactBook> results = new ArrayList<IContactBook>();
									results.add(response);
									mAdapter.setDatas(results);
								} else {
									mAdapter.clear();
								}
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								mLoading.setVisibility(View.GONE);
								// Detaching the empty view on failure keeps the "searching" text
								// from staying on screen.
								mListView.setEmptyView(null);
							}

						});
				VolleyUtil.start(this, request);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// List positions count header views, so they are subtracted to get the adapter index;
			// with one header, position 1 maps to index 0.
			int index = position - mListView.getHeaderViewsCount();
			User user = (User) mAdapter.getItem(index);
			final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在设为管理员");
			String url = FBlogBiz.getAddRoomAdminUrl(roomId, user.getUID());
			APITRequest<Room> request = new APITRequest<Room>(url, "",
					Room.class, new Response.Listener<Room>() {

						@Override
						public void onResponse(Room value) {
							try {
								Intent it = new Intent();
								// The result is set before finishing so the caller receives the
								// updated Room with RESULT_OK.
								it.putExtra("EXTRA_DATA", value);
								setResult(RESULT_OK, it);
								FBlogBiz.saveRoom(value);
								AppUtil.toSuccessAndFinish(AddRoomAdminActivity.this,
										dialog, "添加管理员成功");
							} catch (Exception e) {
								// If building the result or saving fails, the loading dialog shows
								// the error and the screen stays open.
								AppUtil.toError(dialog, e);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AppUtil.toError(dialog, error);
						}

					});
			VolleyUtil.start(this, request);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

}
