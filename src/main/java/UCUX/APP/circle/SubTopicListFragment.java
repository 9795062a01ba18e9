/*
 * Shows the replies under one circle topic as a pull-to-refresh list, sorted by floor number in
 * one of three orders. getInstance packs the room id, topic id, a user id and the sort type into
 * the arguments, and initExtras reads them back in onCreate. onCreateView builds the list once: it
 * first fills the adapter from FBlogBiz's local store, then starts a refresh. Pulling down reloads
 * the first page from the server and pulling up appends the next page after the last loaded id.
 * Callers such as the host activity can push new, updated or deleted topics into the same adapter,
 * and long-pressing a row offers copy and, for admins or the author, delete.
 */
package UCUX.APP.circle;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.INTERFACE.ICircleListView;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.PB.APIResult;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;

public class SubTopicListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * mTuid is the user id used by the FloorHost order: only that user's replies are loaded and
     * accepted from onTopicSendSuccess.
     */
    long mRoomId, mTopicId, mTuid;
    CircleListDetailActivity.TopicSortType mSortType;
    /**
     * Cached root view, so the list and adapter are built only once even if the view is
     * re-created.
     */
    View mView;
    PullToRefreshListView refreshView;
    CircleListAdapter adapter;
    boolean isRefreshing = true;
    ISupTopicFragInteraction interactionListener;

    /**
     * The sort type is stored as its int value and turned back into the enum with
     * TopicSortType.valueOf(int) in initExtras, so both must use the same mapping.
     */
    public static SubTopicListFragment getInstance(long roomId, long topicId, long tuid, CircleListDetailActivity.TopicSortType sortType) {
        SubTopicListFragment fragment = new SubTopicListFragment();
        Bundle extras = new Bundle();
        extras.putLong("EXTRA_PRIMARY", roomId);
        extras.putLong("EXTRA_DATA", topicId);
        extras.putLong("EXTRA_EXTRA", tuid);
        extras.putInt("EXTRA_TYPE", sortType.getValue());
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initExtras();
        // Registered here and unregistered in onDestroy, so the fragment gets bus events for its
        // whole life, not just while its view exists.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    /**
     * Failures from the adapter are swallowed, so calling this before the view (and adapter)
     * exists does nothing.
     */
    public void deleteTopic(Topic topic) {
        if (topic != null) {
            try {
                adapter.removeItem(topic);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds a newly sent reply only if it belongs to this room and parent topic and fewer than 20
     * items are loaded. REVERSE puts it first. FloorHost adds it last only when its author is
     * mTuid. Any other order adds it last. Exceptions, such as a null adapter, are only printed.
     */
    public void onTopicSendSuccess(Topic topic) {
        try {
            if (topic.getRoomID() == mRoomId && topic.getPID() == mTopicId && adapter.getCount() < 20) {
                if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
                    adapter.addToFirst(topic);
                } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost) {
                    if (topic.getUID() == mTuid) {
                        adapter.addToLast(topic);
                    }
                } else {
                    adapter.addToLast(topic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // A host that does not implement ISupTopicFragInteraction fails the cast and is
            // reported as an IllegalArgumentException. initViews later needs this listener for the
            // header view.
            interactionListener = (ISupTopicFragInteraction) activity;
        } catch (Exception e) {
            throw new IllegalArgumentException("activity must implements ISupTopicFragInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        interactionListener = null;
    }

    private void initExtras() {
        if (getArguments() != null) {
            mRoomId = getArguments().getLong("EXTRA_PRIMARY");
            mTopicId = getArguments().getLong("EXTRA_DATA");
            mTuid = getArguments().getLong("EXTRA_EXTRA");
            mSortType = CircleListDetailActivity.TopicSortType.valueOf(getArguments().getInt("EXTRA_TYPE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a second call the cached view may still belong to the old container, so it is removed
        // from that parent before being returned again. Adding it to a new parent while it still
        // has one would throw.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_pulltorefresh_listview, null);
            refreshView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
            refreshView.getRefreshableView().setDivider(null);
            // BOTH enables pull-down reload and pull-up paging. onPullUpToRefresh narrows this to
            // PULL_FROM_START when the server returns no more items.
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshView.setOnRefreshListener(this);
            refreshView.setOnItemClickListener(this);
            // Long clicks go to the inner ListView, while plain clicks use the wrapper's listener.
            refreshView.getRefreshableView().setOnItemLongClickListener(this);
            ImageLoadManager.initScrollListener(refreshView.getRefreshableView());
            initViews();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }

        return mView;
    }

    /**
     * Builds the adapter from locally stored replies, chosen by sort type, and gives it a
     * floor-number comparator. REVERSE compares rhs minus lhs, so floors 3 and 5 give 5 - 3 = 2
     * and floor 5 comes first (descending). The other two orders compare lhs minus rhs, which is
     * ascending.
     */
    private void initViews() {
        List<Topic> topics;
        Comparator<ICircleListView> comparator = null;
        if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
            topics = FBlogBiz.getReversSubTopics(mRoomId, mTopicId);
            comparator = new Comparator<ICircleListView>() {
                @Override
                public int compare(ICircleListView lhs, ICircleListView rhs) {
                    return rhs.getFloorNo() - lhs.getFloorNo();
                }
            };
        } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost) {
            topics = FBlogBiz.getFloorSubTopics(mRoomId, mTopicId, mTuid);
            comparator = new Comparator<ICircleListView>() {
                @Override
                public int compare(ICircleListView lhs, ICircleListView rhs) {
                    return lhs.getFloorNo() - rhs.getFloorNo();
                }
            };
        } else {
            topics = FBlogBiz.getSequenceSubTopics(mRoomId, mTopicId);
            comparator = new Comparator<ICircleListView>() {
                @Override
                public int compare(ICircleListView lhs, ICircleListView rhs) {
                    return lhs.getFloorNo() - rhs.getFloorNo();
                }
            };
        }
        // The header comes from the host activity through onAttach and is added before setAdapter.
        // That header is why click positions are shifted by getHeaderViewsCount.
        refreshView.addHeaderView(interactionListener.getHeaderView());
        adapter = new CircleListAdapter(getActivity(), topics, 2, comparator);
        adapter.setOnLeavClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Topic topic = (Topic) v.getTag();
                    IntentUtil.runCircleCommentListActivity(getActivity(), topic);
                } catch (Exception e) {
                    AppUtil.showTostMsg(getActivity(), e);
                }
            }
        });
        refreshView.setAdapter(adapter);
        // Shows the refresh indicator and triggers onPullDownToRefresh, so the stored replies are
        // replaced by fresh server data.
        refreshView.setRefreshing(true);
    }

    public void updateTopic(Topic topic) {
        if (adapter != null) {
            adapter.updateTopic(topic);
        }
    }

    /**
     * Nothing happens when only tuid differs. Assumes the fragment has arguments, as it does when
     * it is built through getInstance.
     */
    public void refreshData(long roomId, long topicId, long tuid) {
        // The arguments are updated and read back into the m-fields by initExtras, so the requests
        // started by setRefreshing use the new room and topic ids.
        if (mRoomId != roomId || mTopicId != topicId) {
            getArguments().putLong("EXTRA_PRIMARY", roomId);
            getArguments().putLong("EXTRA_DATA", topicId);
            getArguments().putLong("EXTRA_EXTRA", tuid);
            initExtras();
            if (adapter != null) {
                // Old rows are cleared first so replies of the previous topic are not shown while
                // the new request runs.
                adapter.clearData();
            }
            if (refreshView != null) {
                refreshView.setRefreshing(true);
            }
        }
    }

    /**
     * Stores the adapter's first page through FBlogBiz.saveSubTopic, the same store initViews
     * reads. An empty or null page is skipped, so the previous saved data stays in place. Throws
     * if called before the adapter exists.
     */
    public void saveTopPageSize() {
        List<Topic> topics = adapter.getOneTopPage();
        if (topics == null || topics.size() == 0) {
            return;
        }
        FBlogBiz.saveSubTopic(topics, mRoomId, mTopicId, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!CommonUtil.isOnLine(getActivity())) {
                // When offline, the toast and onRefreshComplete run one second later on the app
                // handler.
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            String url;
            if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
                // A last id of 0 asks for the first page for the current sort type.
                url = FBlogBiz.getReverseSupTopicsUrl(mRoomId, mTopicId, 0);
            } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost) {
                url = FBlogBiz.getFloorHostSupTopicsUrl(mRoomId, mTopicId, 0);
            } else {
                url = FBlogBiz.getSeqSupTopicsUrl(mRoomId, mTopicId, 0);
            }
            APIListTRequest<Topic> request = new APIListTRequest<Topic>(url, null, Topic.class, new Response.Listener<List<Topic>>() {
                @Override
                public void onResponse(List<Topic> response) {
                    try {
                        // changeDatas replaces the whole list with the first page. The indicator
                        // is stopped on both paths so the list does not stay in refreshing state.
                        adapter.changeDatas(response);
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    } catch (Exception e) {
                        AppUtil.showTostMsg(getActivity(), e);
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                        AppUtil.showTostMsg(getActivity(), error);
                    } catch (Exception e) {
                    }
                }
            });
            VolleyUtil.start(getActivity(), request);
        } catch (Exception e) {
            AppUtil.showTostMsg(getActivity(), e);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            if (!CommonUtil.isOnLine(getActivity())) {
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    }
                }, 1000);
                // Unlike pull-down, no request is sent while offline.
                return;
            }

            String url;
            if (mSortType == CircleListDetailActivity.TopicSortType.REVERSE) {
                url = FBlogBiz.getReverseSupTopicsUrl(mRoomId, mTopicId, adapter.getLastOneId());
            } else if (mSortType == CircleListDetailActivity.TopicSortType.FloorHost) {
                url = FBlogBiz.getFloorHostSupTopicsUrl(mRoomId, mTopicId, adapter.getLastOneId());
            } else {
                url = FBlogBiz.getSeqSupTopicsUrl(mRoomId, mTopicId, adapter.getLastOneId());
            }

            APIListTRequest<Topic> request = new APIListTRequest<Topic>(url, null, Topic.class, new Response.Listener<List<Topic>>() {
                @Override
                public void onResponse(List<Topic> response) {
                    try {
                        // Appends the page. An empty or null response turns off pull-up by
                        // switching to PULL_FROM_START and shows a "no more content" toast. Any
                        // non-empty page turns pull-up back on with BOTH.
                        adapter.addDatas(response);
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                        if (response == null || response.size() == 0) {
                            SubTopicListFragment.this.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            AppUtil.showTostMsg(getActivity(), "无更多内容。");
                        } else {
                            SubTopicListFragment.this.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } catch (Exception e) {
                        AppUtil.showTostMsg(getActivity(), e);
                        SubTopicListFragment.this.refreshView.onRefreshComplete();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SubTopicListFragment.this.refreshView.onRefreshComplete();
                    AppUtil.showTostMsg(getActivity(), error);
                }
            });
            VolleyUtil.start(getActivity(), request);
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions include the header rows, so they are shifted to adapter positions.
            // For example, with one header, list position 1 is adapter item 0. Negative results
            // are header clicks and are ignored.
            position = position - refreshView.getHeaderViewsCount();
            if (position < 0 || position > adapter.getCount()) {
                return;
            }
            Topic topic = (Topic) adapter.getItem(position);
            IntentUtil.runCircleCommentListActivity(getActivity(), topic);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            position = position - refreshView.getHeaderViewsCount();
            if (position < 0 || position > adapter.getCount()) {
                return true;
            }
            final Topic topic = (Topic) adapter.getItem(position);
            // The theme is set on the activity before the action sheet is built from it, so the
            // sheet picks up that style.
            getActivity().setTheme(R.style.ActionSheetStyleIOS7);
            // menus is final so the click callback can map the clicked index back to its title,
            // which onItemMenuClick matches by text.
            final String[] menus = getItemLongMenus(topic);
            ActionSheet.createBuilder(getActivity(), getChildFragmentManager()).setCancelButtonTitle("取消")
                    .setOtherButtonTitles(menus)
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    try {
                        onItemMenuClick(menus[index], topic);
                        actionSheet.dismiss();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    try {
                        actionSheet.dismiss();
                    } catch (Exception e) {
                    }
                }
            }).show();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
        return true;
    }

    /**
     * Dispatches on the menu title text, so these strings must stay equal to the ones added in
     * getItemLongMenus.
     */
    private void onItemMenuClick(String menu, Topic topic) {
        try {
            if ("删除".equals(menu)) {
                deleteTopicAsync(topic);
            } else if ("复制".equals(menu)) {
                // Copies the topic content's description text, not the whole topic.
                CommonUtil.copyToClipboard(getActivity(), topic.getContent().getDesc());
                AppUtil.showTostMsg(getActivity(), "已复制");
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(getActivity(), e);
        }
    }

    /**
     * Returns false and shows a toast when offline.
     */
    private boolean checkNetStatus() {
        if (!CommonUtil.isOnLine(getActivity())) {
            AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
            return false;
        }

        return true;
    }

    /**
     * Sends the delete request behind a loading dialog. On success it posts a delete-sub-topic
     * event on EventCenter and does not touch the adapter itself, so rows are removed through
     * deleteTopic. Errors and exceptions go to AppUtil.toError with the dialog.
     */
    private void deleteTopicAsync(final Topic topic) {
        if (checkNetStatus()) {
            String url = FBlogBiz.getDeleteTopicUrl(topic.getTopicID());
            final SweetAlertDialog dialog = AppUtil.showLoading(getActivity(), "正在处理，请稍后...");
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        EventCenter.CircleEvent.postDeleteSubTopicEvent(topic);
                        dialog.dismiss();
                        AppUtil.showTostMsg(getActivity(), "删除成功");
                    } catch (Exception e) {
                        AppUtil.toError(dialog, e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        AppUtil.toError(dialog, error);
                    } catch (Exception e) {

                    }
                }
            });
            VolleyUtil.start(getActivity(), request);
        }
    }

    /**
     * The delete entry is offered when the current user is an admin of the room or the author of
     * the topic. Copy is always offered and comes last. If the room is not found locally, the user
     * is treated as not an admin.
     */
    private String[] getItemLongMenus(Topic topic) {
        Room room = FBlogBiz.getRoom(mRoomId);
        boolean isAdmin = false;
        if (room != null) {
            // isAdmin returns an array and only its first element is used as the admin flag.
            isAdmin = room.isAdmin(AppDataManager.instance().getUID())[0];
        }
        ArrayList<String> menus = new ArrayList<String>();
        if (isAdmin || topic.getUID() == AppDataManager.instance().getUID()) {
            menus.add("删除");
        }
        menus.add("复制");
        String[] menuArray = new String[menus.size()];
        return menus.toArray(menuArray);
    }

    /**
     * To be implemented by the host activity; onAttach rejects any other host. It supplies the
     * header view that initViews puts above the replies.
     */
    public interface ISupTopicFragInteraction {
        public View getHeaderView();
    }
}
