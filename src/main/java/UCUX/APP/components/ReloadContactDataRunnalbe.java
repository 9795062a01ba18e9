/*
 * Runs a contact reload as three ordered StateRunnables for friends, groups and members, built
 * with getRequestRunnable and run one after another on the single pool thread that startRequest
 * starts. Each task reports its end with its key through onRequestSuccess or onRequestError. The
 * overrides of onTasksProcess, onTasksComplete and onTaskError pass progress and the outcome to
 * the listener. isRunning blocks a second concurrent reload and is cleared only in onTasksComplete
 * and onTaskError, so one of them must be reached before a later reload can start. All listener
 * calls come from the worker thread.
 */
package UCUX.APP.components;

import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.PageSyncRequest;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.UTILS.BLConst;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

/***
 * 重新加载通讯录: friends, groups (own and external) and members are fetched again and replace
 * the local copies. One shared instance; a start while a reload runs only swaps the listener.
 */
public class ReloadContactDataRunnalbe extends DataTaskRunnable implements Runnable {

    /**
     * Keys given with onRequestSuccess and onRequestError to say which task ended.
     */
    private static final int KEY_USER_FRIEND = 1;
    private static final int KEY_GROUPS = 2;
    private static final int KEY_MEMBERS = 3;

    public interface OnContactRelaodListener {
        void onContactReloadBegin();

        void onContactReloadRunning(String msg);

        void onConactReloadSuccessed();

        void onConactReloadFailed(String msg);
    }

    /**
     * Created eagerly, so every caller shares the same isRunning guard.
     */
    private static final ReloadContactDataRunnalbe instance = new ReloadContactDataRunnalbe();

    public static ReloadContactDataRunnalbe instance() {
        return instance;
    }

    /**
     * volatile because callers change it from their own thread while the worker thread reads it.
     */
    private volatile OnContactRelaodListener listener;
    private volatile boolean isRunning = false;

    private ReloadContactDataRunnalbe() {
        TAG = "ReloadContactDataRunnalbe";
    }

    /** The listener may be null, as for a reload asked by push. */
    public void startRequest(OnContactRelaodListener listener) {
        this.listener = listener;
        // The check and the set share one lock, so two concurrent starts cannot both launch a run.
        synchronized (this) {
            if (isRunning)
                return;
            isRunning = true;
        }
        // Begin is reported on the calling thread, before the work is queued.
        if (listener != null)
            listener.onContactReloadBegin();
        TheadPoolManager.getInstance().start(this);
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void run() {
        try {
            // The task map belongs to the single shared instance, so it is cleared and rebuilt on
            // every run.
            requestRunnables.clear();
            requestRunnables.put(KEY_USER_FRIEND, getUserFriendRunnable());
            requestRunnables.put(KEY_GROUPS, getGroupsRunnable());
            requestRunnables.put(KEY_MEMBERS, getMembersRunnable());
            // Progress counters for this run; three tasks give the (n/3) shown by onTasksProcess.
            maxRequestCnt = requestRunnables.size();
            currentRequest = 0;
            // The tasks are ordered, so they run one after another on this thread and stop at the
            // first failure.
            for (int i = 0; i < requestRunnables.size() && isRunning; i++) {
                requestRunnables.valueAt(i).start();
            }
        } catch (Exception e) {
            // An error while building or starting the tasks ends the run through onTaskError,
            // which also clears isRunning.
            onTaskError(ExceptionUtil.getMessage(e));
        }
    }

    private StateRunnable getUserFriendRunnable() {
        // The final true makes the task ordered, so it runs on this worker thread inside the loop
        // in run.
        return getRequestRunnable("好友请求", new Runnable() {
            @Override
            public void run() {
                try {
                    running("正在刷新好友...");
                    UserBiz.getUserFriendsSync();
                    onRequestSuccess(KEY_USER_FRIEND);
                } catch (Exception e) {
                    onRequestError(KEY_USER_FRIEND, ExceptionUtil.getMessage(e));
                }
            }
        }, true);
    }

    private StateRunnable getGroupsRunnable() {
        return getRequestRunnable("群组请求", new Runnable() {
            @Override
            public void run() {
                try {
                    running("正在刷新群组...");
                    // Pages are fetched from page 1 with BLConst.PAGE_SIZE_GROUP; the listener
                    // builds each page's url from size and index.
                    List<Groups> groups = new PageSyncRequest<Groups>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int pageIndex) {
                            return GroupBiz.getGroupsUrl(pageSize, pageIndex);
                        }
                    }, new TypeReference<PageViewModel<Groups>>() {
                    }).getPagesSync(BLConst.PAGE_SIZE_GROUP, 1);
                    List<Groups> extGroups = new PageSyncRequest<Groups>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int pageIndex) {
                            return GroupBiz.getExtGroupsUrl(pageSize, pageIndex);
                        }
                    }, new TypeReference<PageViewModel<Groups>>() {
                    }).getPagesSync(BLConst.PAGE_SIZE_GROUP, 1);
                    // Both lists are fetched before the old groups are dropped, so a failed fetch
                    // leaves the local groups as they were.
                    DBManager.instance().getDaoSession().getGroupsDao().deleteAll();
                    // Own groups and external groups go into the same emptied table.
                    GroupBiz.saveGroupsLocal(groups);
                    GroupBiz.saveGroupsLocal(extGroups);
                    onRequestSuccess(KEY_GROUPS);
                } catch (Exception e) {
                    onRequestError(KEY_GROUPS, ExceptionUtil.getMessage(e));
                }
            }
        }, true);
    }

    private StateRunnable getMembersRunnable() {
        return getRequestRunnable("Memeber请求", new Runnable() {
            @Override
            public void run() {
                try {
                    running("正在刷新群成员...");
                    List<Member> members = new PageSyncRequest<Member>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int pageIndex) {
                            return MemberBiz.getMembersUrl(pageSize, pageIndex);
                        }
                    }, new TypeReference<PageViewModel<Member>>() {
                    }).getPagesSync(BLConst.PAGE_SIZE_MEMBER, 1);
                    // Members are stored only once all their pages have arrived, so a failed page
                    // leaves the stored members as they were.
                    MemberBiz.saveAfterClear(members);
                    onRequestSuccess(KEY_MEMBERS);
                } catch (Exception e) {
                    onRequestError(KEY_MEMBERS, ExceptionUtil.getMessage(e));
                }
            }
        }, true);
    }

    private void running(String msg) {
        // Read once into a local so that a clearListener on another thread between the check and
        // the call cannot lead to a call on null.
        OnContactRelaodListener l = listener;
        if (l != null)
            l.onContactReloadRunning(msg);
    }

    @Override
    protected void onTasksProcess(int current, int max) {
        // For current 2 and max 3 the message reads (2/3).
        running(String.format("正在刷新通讯录(%d/%d)...", current, max));
    }

    @Override
    protected void onTasksComplete() {
        // Cleared before the listener is called, so the listener may start a new reload right
        // away.
        isRunning = false;
        // The contact event goes out even when no listener is set.
        EventCenter.ContactEvent.updateContactEvent();
        OnContactRelaodListener l = listener;
        if (l != null)
            l.onConactReloadSuccessed();
    }

    @Override
    protected void onTaskError(String msg) {
        // Cleared first for the same reason as in onTasksComplete.
        isRunning = false;
        OnContactRelaodListener l = listener;
        if (l != null)
            l.onConactReloadFailed(msg);
    }
}
