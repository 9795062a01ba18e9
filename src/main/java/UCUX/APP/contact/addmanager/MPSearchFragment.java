/*
 * Shows paged keyword-search results of MPAccount, 20 per page. Pulling down reloads page 1 and
 * replaces the adapter's list, while pulling up requests the page after pageIndex and appends it.
 * Each successful response stores the server's page index and page count and picks the pull mode:
 * a full page of 20 keeps both directions, and anything shorter turns pull-up off. The empty
 * view's text doubles as a status line, switching between the waiting, no-results and error
 * messages. Tapping a row opens that account by its ID.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.R;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.network.APITRequest2;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MPSearchFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private MPAccountAdapter adapter;
	private TextView emptyView;
	private String keyWords;
	/**
	 * Page index as last reported by the server; pull-up asks for this plus one, so after the
	 * first load of page 1 it requests page 2.
	 */
	int pageIndex;
	/** 下拉刷新控件主体 */
	private PullToRefreshListView mListView;
	private View mView = null;
	int totalPage;

	/**
	 * The keyword travels in the arguments bundle under "EXTRA_DATA", which onCreate reads back,
	 * so it survives the framework recreating the fragment.
	 */
	public static MPSearchFragment getMpFragment(String keyWord) {
		MPSearchFragment mpFrg = new MPSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_DATA", keyWord);
		mpFrg.setArguments(bundle);
		return mpFrg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.keyWords = getArguments().getString("EXTRA_DATA");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built once and reused, keeping the list and adapter contents. A view
		// can have only one parent, so it is detached from the old container before being returned
		// again.
		if (mView != null) {
			ViewGroup v = (ViewGroup) mView.getParent();
			if (v != null) {
				v.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_pulltorefresh_listview, null);
			mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
			// Both pull directions start enabled, and responses narrow this later.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setOnRefreshListener(this);
			emptyView = (TextView) mView.findViewById(R.id.empty_view);
			adapter = new MPAccountAdapter(getActivity());
			mListView.setAdapter(adapter);
			// The empty view appears only while the adapter has no rows, which is why its text is
			// used for status.
			mListView.setEmptyView(emptyView);
			mListView.setOnItemClickListener(this);
			// Puts the list into the refreshing state, so the first search runs without the user
			// pulling.
			mListView.setRefreshing(true);
		}
		return mView;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			emptyView.setText("正在获取请稍后...");
			// Always page 1 with a page size of 20; the response replaces whatever was loaded
			// before.
			String url = MPBiz.getMPAccountByKeyWordUrl(this.keyWords, 20, 1);
			// The anonymous subclass keeps the full generic type PageViewModel<MPAccount>, so
			// fastjson can parse the nested account list despite erasure.
			TypeReference<PageViewModel<MPAccount>> type = new TypeReference<PageViewModel<MPAccount>>() {
			};
			APITRequest2<PageViewModel<MPAccount>> request = new APITRequest2<PageViewModel<MPAccount>>(url, null, type, new Response.Listener<PageViewModel<MPAccount>>() {

				@Override
				public void onResponse(PageViewModel<MPAccount> model) {
					try {
						// Set before the data arrives; it shows only if the result turns out
						// empty.
						emptyView.setText("未搜索到相关订阅号信息。");
						mListView.onRefreshComplete();
						pageIndex = model.getPageIndex();
						totalPage = model.getPages();
						List<MPAccount> accounts = model.getViewModelList();
						adapter.changeDatas(accounts);
						// The threshold equals the page size. For example, 20 results keep BOTH,
						// while 7 results or a null list switch to PULL_FROM_START until a later
						// pull-down returns a full page.
						if (accounts != null && accounts.size() >= 20) {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The error text stays visible only while the list is empty; the toast reports
					// the failure either way.
					emptyView.setText("获取订阅号失败，原因：" + ExceptionUtil.getMessage(error));
					mListView.onRefreshComplete();
					AppUtil.showTostMsg(getActivity(), error);
				}
			});
			VolleyUtil.start(getActivity(), request);

		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			emptyView.setText("正在获取请稍后...");
			// pageIndex changes only inside responses, so a second pull-up before the first answer
			// arrives asks for the same page.
			String url = MPBiz.getMPAccountByKeyWordUrl(this.keyWords, 20, (this.pageIndex + 1));
			TypeReference<PageViewModel<MPAccount>> type = new TypeReference<PageViewModel<MPAccount>>() {
			};
			APITRequest2<PageViewModel<MPAccount>> request = new APITRequest2<PageViewModel<MPAccount>>(url, null, type, new Response.Listener<PageViewModel<MPAccount>>() {

				@Override
				public void onResponse(PageViewModel<MPAccount> model) {
					try {
						emptyView.setText("未搜索到相关订阅号信息。");
						mListView.onRefreshComplete();
						pageIndex = model.getPageIndex();
						totalPage = model.getPages();
						List<MPAccount> mpRooms = model.getViewModelList();
						// addDatas ignores a null or empty list, so an empty last page leaves the
						// rows unchanged but still turns pull-up off below.
						adapter.addDatas(mpRooms);
						if (mpRooms != null && mpRooms.size() >= 20) {
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					emptyView.setText("获取订阅号失败，原因：" + ExceptionUtil.getMessage(error));
					mListView.onRefreshComplete();
					AppUtil.showTostMsg(getActivity(), error);
				}
			});
			VolleyUtil.start(getActivity(), request);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			MPAccount account = null;
			// The position counts the list's header rows, so the header count is subtracted to get
			// the adapter index. Taps on a header or footer fall outside 0 to count−1 and are
			// ignored.
			int index = position - mListView.getHeaderViewsCount();
			if (index >= 0 && index <= (adapter.getCount() - 1)) {
				account = (MPAccount) adapter.getItem(index);
				// Only the account ID is passed on; the third argument is null.
				IntentUtil.runSubscriAttribute(getActivity(), account.getAccountID(), null);
			} else {
				return;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(getActivity(), e);
		}
	}
}
