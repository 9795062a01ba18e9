/*
 * Abstract base for group-search screens. It binds a sticky-header list backed by a
 * ContactAdapter, a search view and the header buttons, and it builds three row styles that sort
 * rows into recommended, pending and result sections. Subclasses supply initViews, the search
 * click handling and the display of results, and they may call the helpers that append recommended
 * groups or the user's pending join requests to the adapter. onSearch runs one keyword search at a
 * time, guarded by isSearching, and checkInCodeAsync confirms an invite code before a join goes
 * on. The join button on rows in the recommended and result styles calls onTJGroupClick.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.contact.ContactAdapter;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.views.widgets.SearchView;

import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactBookAdapterStyle;
import UXBL.DROID.INTERFACE.IStickHeader;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.GroupRequest;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.utils.CommonUtil;

public abstract class JoinSearchBaseActivity extends BaseActivity implements
		View.OnClickListener {
	protected TextView titleView, rightView, emptyView;
	protected StickyListHeadersListView listView;
	protected SearchView searchView;
	protected ContactAdapter adapter;
	/**
	 * One shared style object per section; every row points at one of them, so the adapter and
	 * sticky header read that section's header and button behaviour from it. All three are created
	 * in initialStyle before any data loads.
	 */
	protected ContactAdapterStyle tjStyle, waitStyle, resultStyle;
	protected List<Groups> tjGroups;
	protected List<GroupRequest> requestBeans;
	/**
	 * True while a search request is in flight; it is set just before the request starts and
	 * cleared in both callbacks, so search clicks in between are ignored.
	 */
	boolean isSearching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_sticklist);
		findViews();
		initViews();
	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		rightView = (TextView) findViewById(R.id.headRightTxt);
		titleView = (TextView) findViewById(R.id.appTitle);
		listView = (StickyListHeadersListView) findViewById(R.id.list_view);
		emptyView = (TextView) findViewById(R.id.empty_view);
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setOnSearchClickListener(this);
		// The adapter is attached before initialStyle and before the subclass's initViews, so the
		// load helpers can append to it at once.
		adapter = new ContactAdapter(this);
		listView.setAdapter(adapter);
		initialStyle();
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				onBackClick();
			} else if (v.getId() == R.id.headRightTxt) {
				onHeadRightClick();
			} else if (v.getId() == searchView.getSearchBtnId()) {
				onSearchClick();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	/**
	 * A null or empty response and any network error are ignored, and the list stays as it was.
	 * Each group gets tjStyle as both its adapter style and its sticky-header style, which places
	 * it under the recommended header. The list is kept in tjGroups and appended with addDatas.
	 */
	protected void getRecommentListAsyc() {

		String url = GroupBiz.getRecommdGroupsUrl();
		APIListTRequest<Groups> tjRequest = new APIListTRequest<Groups>(url,
				null, Groups.class, new Response.Listener<List<Groups>>() {

					@Override
					public void onResponse(List<Groups> response) {
						if (response == null || response.size() == 0)
							return;
						for (Groups item : response) {
							item.setAdapterStyle(tjStyle);
							item.setStickHeaderStyle(tjStyle);
						}
						tjGroups = response;
						adapter.addDatas(tjGroups);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		VolleyUtil.start(this, tjRequest);
	}

	/**
	 * Same pattern as the recommended list, but rows take waitStyle, which has no click listener
	 * and hides the join button because its showOtherView is false.
	 */
	protected void getUserRequestListAsync() {
		String url = GroupBiz.getUserGroupRequestUrl();
		APIListTRequest<GroupRequest> request = new APIListTRequest<GroupRequest>(
				url, null, GroupRequest.class,
				new Response.Listener<List<GroupRequest>>() {

					@Override
					public void onResponse(List<GroupRequest> response) {
						if (response == null || response.size() == 0)
							return;
						for (GroupRequest groupRequest : response) {
							groupRequest.setAdapterStyle(waitStyle);
							groupRequest.setStickHeaderStyle(waitStyle);
						}
						requestBeans = response;
						adapter.addDatas(requestBeans);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleyUtil.start(this, request);
	}

	public void onBackClick() {
		finish();
	}

	protected void onHeadRightClick() {

	}

	/**
	 * A null or empty list clears the adapter; otherwise setDatas is called with the list and
	 * true.
	 */
	protected void setAdapterData(List<IContactBook> datas) {

		if (datas != null && datas.size() > 0) {
			adapter.setDatas(datas, true);
		} else {
			adapter.clear();
		}
	}

	/**
	 * The empty text is cleared and the empty view detached while the request runs, so no empty
	 * message shows during loading. The success callback reattaches it before passing the response
	 * to handleSearchResult. A second call while isSearching is true does nothing.
	 */
	protected void onSearch(SearchGroupScene searchType, String keyWords)
			throws Exception {

		emptyView.setText("");
		if (!isSearching) {
			listView.setEmptyView(null);

			final SweetAlertDialog dialog = AppUtil.showLoading(this,
					"正在搜索，请稍候...");
			String url = GroupBiz.getGroupsByKeywordsUrl(searchType, keyWords,
					0);

			APIListTRequest<Groups> request = new APIListTRequest<Groups>(url,
					null, Groups.class, new Response.Listener<List<Groups>>() {

						@Override
						public void onResponse(List<Groups> response) {
							isSearching = false;
							dialog.dismiss();
							listView.setEmptyView(emptyView);
							handleSearchResult(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							isSearching = false;
							AppUtil.toError(dialog,
									ExceptionUtil.getMessage(error));
						}
					});
			// Set after the request is built but before it starts, so repeated clicks during the
			// request skip the whole block.
			isSearching = true;
			VolleyUtil.start(this, request);
		}
	}

	/**
	 * Receives the response as delivered, which may be null or empty, after the empty view has
	 * been reattached.
	 */
	protected abstract void handleSearchResult(List<Groups> respones);

	protected abstract void initViews();

	protected abstract void onSearchClick() throws Exception;

	/**
	 * The shared listener reads the row position from the clicked view's tag, takes that adapter
	 * item as Groups and passes it to onTJGroupClick. A missing tag, an item that is not Groups,
	 * or an exception thrown by the subclass is swallowed.
	 */
	private void initialStyle() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					int position = (Integer) v.getTag();
					Groups groups = (Groups) adapter.getItem(position);
					onTJGroupClick(groups);
				} catch (Exception e) {
				}
			}
		};

		// The code and first-char strings are the section keys that the adapter and sticky header
		// read through getPYCode and getFirstChar; they differ for each of the three sections.
		tjStyle = new ContactAdapterStyle("zz", "推荐", "z", listener);
		waitStyle = new ContactAdapterStyle("yy", "等待对方验证", "y", false);
		resultStyle = new ContactAdapterStyle("aa", "搜索结果", "a", listener);
	}

	protected void onTJGroupClick(Groups item) {

	}

	/**
	 * The server checks the invite code typed; when it takes it, the group keeps that code for the
	 * join to send and onValid runs. A refusal shows as a toast.
	 */
	protected void checkInCodeAsync(final Groups group, final String inCode, final Runnable onValid) {
		VolleyUtil.start(this, new APIRequest(GroupBiz.getCheckInCodeUrl(group.getGID(), inCode), null, new Response.Listener<APIResult>() {
			@Override
			public void onResponse(APIResult response) {
				// The code is stored on the group only after the server accepts it, so a later
				// join by code that reads getInCode uses a checked value.
				group.setInCode(inCode);
				onValid.run();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtil.showTostMsg(JoinSearchBaseActivity.this, error);
			}
		}));
	}

	/**
	 * Row style serving both the adapter and the sticky header. It gives a fixed placeholder
	 * drawable, an empty remark name and the group name as the main name, and it decides how each
	 * row's extra view looks. showArrow stays false. Both shorter constructors chain to the
	 * five-argument one, and the variant that takes a listener shows the extra view.
	 */
	private static class ContactAdapterStyle implements
			IContactBookAdapterStyle, IStickHeader {
		private boolean showArrow = false;
		String pyCode, headerString, firstChar;
		View.OnClickListener onClickListener;
		private boolean showOtherView = true;

		public ContactAdapterStyle(String pyCode, String headerString,
				String firstChar, View.OnClickListener onClickListener,
				boolean showOtherView) {
			this.pyCode = pyCode;
			this.headerString = headerString;
			this.firstChar = firstChar;
			this.onClickListener = onClickListener;
			this.showOtherView = showOtherView;
		}

		public ContactAdapterStyle(String pyCode, String headerString,
				String firstChar, boolean showOtherView) {
			this(pyCode, headerString, firstChar, null, showOtherView);
		}

		public ContactAdapterStyle(String pyCode, String headerString,
				String firstChar, View.OnClickListener onClickListener) {
			this(pyCode, headerString, firstChar, onClickListener, true);
		}

		@Override
		public int getDefResId() {
			return R.drawable.placeholder_company;
		}

		@Override
		public String getRemarkName(Object object) {
			return "";
		}

		@Override
		public String getPYCode() {
			return pyCode;
		}

		@Override
		public String getFirstChar() {
			return firstChar;
		}

		@Override
		public String getHeaderString() {
			return headerString;
		}

		@Override
		public boolean isShowArrow() {
			return showArrow;
		}

		/**
		 * When showOtherView is false the extra view is hidden. Otherwise a TextView becomes a
		 * centred "join" button with 8dp horizontal and 5dp vertical padding converted to pixels,
		 * wired to this section's listener. Exceptions are swallowed, so a styling failure does
		 * not break the row.
		 */
		@Override
		public void setOtherViewStyle(View v) {
			try {
				if (!showOtherView) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
					if (v != null && v instanceof TextView) {
						int leftPadding = (int) CommonUtil.getUnitValue(
								v.getContext(), TypedValue.COMPLEX_UNIT_DIP, 8f);
						int topPadding = (int) CommonUtil.getUnitValue(
								v.getContext(), TypedValue.COMPLEX_UNIT_DIP, 5f);
						TextView tv = (TextView) v;
						tv.setGravity(Gravity.CENTER);
						tv.setText("加入");
						tv.setPadding(leftPadding, topPadding, leftPadding,
								topPadding);
						tv.setBackgroundResource(R.drawable.selector_conner_deep_green);
						v.setOnClickListener(onClickListener);
						v.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Any object that is not Groups gets an empty main name from this style.
		 */
		@Override
		public String getMainName(Object object) {
			if (object instanceof Groups)
				return ((Groups) object).getName();
			return "";
		}

		@Override
		public void setOtherView2Style(TextView v) {

		}

	}
}
