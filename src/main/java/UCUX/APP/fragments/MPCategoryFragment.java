/*
 * Shows the subscription accounts that belong to one MPTag as a paged, pull-to-refresh list, and
 * opens an account's detail screen on tap. The tag arrives through the fragment arguments set by
 * getMpFragment and is read in onCreate, before the view exists. Pulling down requests page 1 with
 * a page size of 20 and replaces the adapter's data. Pulling up requests the page after pageIndex
 * and appends to it. Both success paths store the page index the server returns, and turn pull-up
 * loading on only when a full page of 20 came back, so the list stops offering more once a short
 * page arrives.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.contact.addmanager.MPAccountAdapter;
import UCUX.APP.network.APITRequest2;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.MODEL.RELATION.MPTag;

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

//订阅号分类Fragment页面
public class MPCategoryFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * Inflated once and kept across view re-creations; onCreateView reuses it rather than
     * inflating again.
     */
    private View mView = null;
    private MPAccountAdapter adapter;
    private PullToRefreshListView mListView;
    private TextView emptyView;
    private MPTag mpTag;
    /**
     * Index of the last page the server returned, which onPullUpToRefresh asks for plus one; it
     * stays at the int default of 0 until a response sets it.
     */
    int pageIndex;

    /**
     * Stores the tag under the EXTRA_DATA key, the same key onCreate reads back, so a fragment
     * built any other way has no tag for the requests to use.
     */
    public static MPCategoryFragment getMpFragment(MPTag mptag) {
        MPCategoryFragment mpFrg = new MPCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_DATA", mptag);
        mpFrg.setArguments(bundle);
        return mpFrg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mpTag = (MPTag) getArguments().getParcelable("EXTRA_DATA");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view can still be attached to the container from an earlier view creation, so it
        // is detached before being returned and added again.
        if (mView != null) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_pulltorefresh_listview, null);
            mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
            // BOTH allows a pull-up before anything is known about the data; each response then
            // narrows or keeps the mode.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setOnRefreshListener(this);
            emptyView = (TextView) mView.findViewById(R.id.empty_view);
            emptyView.setText("无此类订阅号信息。");
            adapter = new MPAccountAdapter(getActivity());
            mListView.setAdapter(adapter);
            mListView.setEmptyView(emptyView);
            mListView.setOnItemClickListener(this);
            // Putting the list into the refreshing state from code lets the pull-to-refresh
            // library call the listener set above, so the first page is loaded as soon as the view
            // is built.
            mListView.setRefreshing(true);
        }
        return mView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Page 1 with 20 items per page; the same 20 is the full-page threshold tested when
            // the response arrives.
            String url = MPBiz.getMPTagGetUrl(mpTag.getTagID(), 20, 1);
            emptyView.setText("正在获取订阅号信息，请稍后...");
            APITRequest2<PageViewModel<MPAccount>> request = new APITRequest2<>(
                    url, null, new TypeReference<PageViewModel<MPAccount>>() {
            }, new Response.Listener<PageViewModel<MPAccount>>() {
                @Override
                public void onResponse(PageViewModel<MPAccount> response) {
                    try {
                        emptyView.setText("无此类订阅号信息。");
                        mListView.onRefreshComplete();//下拉列表结束
                        pageIndex = response.getPageIndex();
                        List<MPAccount> accounts = response.getViewModelList();
                        adapter.changeDatas(accounts);
                        // Example: 20 accounts back means another page may exist, so pull-up stays
                        // on; 7 accounts, none, or a null list means this was the last page, and
                        // only pull-down remains.
                        if (accounts != null && accounts.size() >= 20) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);//开启上拉刷新
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//关闭上拉刷新
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    emptyView.setText("获取订阅号信息失败，原因：" + ExceptionUtil.getMessage(error));
                    mListView.onRefreshComplete();//下拉列表结束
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
            // Asks for the page after the last one received, so if pageIndex was 1 this requests
            // page 2; tag and page size match the pull-down request.
            String url = MPBiz.getMPTagGetUrl(mpTag.getTagID(), 20, pageIndex + 1);
            APITRequest2<PageViewModel<MPAccount>> request = new APITRequest2<>(
                    url, null, new TypeReference<PageViewModel<MPAccount>>() {
            }, new Response.Listener<PageViewModel<MPAccount>>() {
                @Override
                public void onResponse(PageViewModel<MPAccount> response) {
                    try {
                        mListView.onRefreshComplete();//上拉列表结束
                        pageIndex = response.getPageIndex();
                        List<MPAccount> accounts = response.getViewModelList();
                        // Appends instead of replacing, so rows from earlier pages stay in the
                        // list.
                        adapter.addDatas(accounts);
                        if (accounts != null && accounts.size() >= 20) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);//开启上拉刷新
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//关闭上拉刷新
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mListView.onRefreshComplete();//上拉列表结束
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
            // The reported position counts header views, so they are subtracted before indexing
            // the adapter; with one header, a tap at position 1 selects adapter item 0.
            position -= mListView.getHeaderViewsCount();
            // Taps that map below 0 (headers) or past the last adapter item are ignored.
            if (position >= 0 && position <= adapter.getCount() - 1) {
                MPAccount menu = (MPAccount) adapter.getItem(position);
                IntentUtil.runSubscriAttribute(getActivity(), menu.getAccountID(), menu);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }
}
