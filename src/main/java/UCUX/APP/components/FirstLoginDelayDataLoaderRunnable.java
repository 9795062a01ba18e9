/*
 * Fetches the data a user needs after a first login as nine independent background requests: ads
 * of two kinds, member and group types, groups, extended groups, a value list, friends and
 * members. Each request is wrapped in a StateRunnable stored under an int key in requestRunnables.
 * run() starts every request not already marked successful, and each request body reports back
 * through onRequestSuccess or onRequestError, which update the flag stored under the same key.
 * currentRequest is compared with maxRequestCnt to log when every request has finished. Because
 * the flags persist, calling run() again retries only failed requests, while
 * prepareFirstLoginRequest rebuilds all nine as unfinished.
 */
package UCUX.APP.components;

import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.network.PageSyncRequest;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.ENUM.ADType;
import UXBL.DROID.MODEL.OTHER.AD;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class FirstLoginDelayDataLoaderRunnable implements Runnable {
    /**
     * Keys for requestRunnables. A request body must pass its own key to onRequestSuccess or
     * onRequestError, or its outcome is recorded against the wrong entry or against none.
     */
    private static final int KEY_UX_TOP_AD = 1;
    private static final int KEY_FBOLG_TOP_AD = 2;
    private static final int KEY_VALUE_LIST = 3;
    private static final int KEY_M_TYPE = 102;
    private static final int KEY_G_TYPE = 101;
    private static final int KEY_USER_FRIEND = 303;
    private static final int KEY_MEMBERS = 304;
    private static final int KEY_GROUPS = 201;
    private static final int KEY_EXT_GROUPS = 202;
    private final String REQUEST_TAG = "FirstLoginDataLoaderThead" + hashCode();
    private String TAG = "FirstLoginDataLoaderThead";

    /**
     * SparseArray keeps its keys sorted, so valueAt walks them in the order 1, 2, 3, 101, 102,
     * 201, 202, 303, 304, whatever the insertion order.
     */
    private SparseArray<StateRunnable> requestRunnables;
    /**
     * Counts the requests done in the current run: those skipped as already successful plus those
     * reporting success. Failures never advance it.
     */
    private int currentRequest = 0;
    /**
     * Taken from the table size at each start, which is 9 with the current table.
     */
    private int maxRequestCnt;
    private boolean isRunning = false;

    public FirstLoginDelayDataLoaderRunnable() {
        requestRunnables = new SparseArray<>();
        // The table is filled at construction, so run() has tasks without a separate setup call.
        prepareFirstLoginRequest();
    }

    public void prepareFirstLoginRequest() {
        // Clearing first and creating fresh StateRunnables resets every success flag, so the next
        // run repeats all requests.
        requestRunnables.clear();
        requestRunnables.put(KEY_UX_TOP_AD, getUXAdsRunnable());
        requestRunnables.put(KEY_FBOLG_TOP_AD, getFBlogTopAdsRunnable());
        requestRunnables.put(KEY_M_TYPE, getMemberTypeRunnable());
        requestRunnables.put(KEY_G_TYPE, getGroupTypeRunnable());
        requestRunnables.put(KEY_MEMBERS, getMembersRunnalbe());
        requestRunnables.put(KEY_USER_FRIEND, getUserFriendRunnable());
        requestRunnables.put(KEY_GROUPS, getGroupsRunnable());
        requestRunnables.put(KEY_EXT_GROUPS, getExtGroupsRunnable());
        requestRunnables.put(KEY_VALUE_LIST, getValueListRunnable());

    }

    @Override
    public void run() {
        startRequest();
    }

    private void startRequest() {
        isRunning = true;
        // The target includes tasks that will be skipped below, because skipped tasks add to
        // currentRequest too. Example: if 2 of 9 succeeded earlier, currentRequest is 2 after the
        // loop, and 7 more successes bring it to 9.
        maxRequestCnt = requestRunnables.size();
        currentRequest = 0;
        Log.d(TAG, String.format("startRequest-总共请求%d,当前请求%d", maxRequestCnt, currentRequest));

        for (int i = 0; i < requestRunnables.size(); i++) {
            StateRunnable runnable = requestRunnables.valueAt(i);
            // Only tasks whose flag is still false are started, each through StateRunnable.start
            // called from this thread.
            if (runnable.isSuccess()) {
                Log.d(TAG, String.format("startRequest-[%s]之前已完成，不再重新请求", runnable.getTag()));
                currentRequest++;
            } else {
                runnable.start();
            }
        }
    }

    private StateRunnable getUXAdsRunnable() {
        final String tag = "UXTOPAD请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<AD> ads = OtherBiz.getADsSync(ADType.UXTop.getValue(), 10);
                    OtherBiz.saveAds(ads, ADType.UXTop.getValue(), true, true);
                    // Success is reported only after the ads are saved, so a failed save falls
                    // into the catch and leaves the flag false.
                    onRequestSuccess(KEY_UX_TOP_AD);
                } catch (Exception e) {
                    onRequestError(KEY_UX_TOP_AD, ExceptionUtil.getMessage(e));
                }
            }
        };
        // Passes true as the third StateRunnable argument, like the type and group requests; the
        // value list, friends and members requests pass false.
        return getRequestRunnable(tag, runnable, true);
    }

    private StateRunnable getFBlogTopAdsRunnable() {
        final String tag = "FBlogTop请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<AD> ads = OtherBiz.getADsSync(ADType.FBlogTop.getValue(), 10);
                    OtherBiz.saveAds(ads, ADType.FBlogTop.getValue(), true, true);
                    onRequestSuccess(KEY_FBOLG_TOP_AD);

                } catch (Exception e) {
                    onRequestError(KEY_FBOLG_TOP_AD, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, true);
    }

    private StateRunnable getGroupTypeRunnable() {
        final String tag = "GType请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    OtherBiz.getGroupTypesSync();
                    onRequestSuccess(KEY_G_TYPE);

                } catch (Exception e) {
                    onRequestError(KEY_G_TYPE, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, true);
    }

    private StateRunnable getMemberTypeRunnable() {
        final String tag = "MType请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    OtherBiz.getMemberTypesSync();
                    onRequestSuccess(KEY_M_TYPE);

                } catch (Exception e) {
                    onRequestError(KEY_M_TYPE, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, true);
    }


    private StateRunnable getGroupsRunnable() {
        final String tag = "Groups群组请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PageSyncRequest<Groups> pageSyncRequest = new PageSyncRequest<Groups>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int pageIndex) {
                            return GroupBiz.getGroupsUrl(pageSize, pageIndex);
                        }
                    }, new TypeReference<PageViewModel<Groups>>() {
                    });
                    // The listener maps a page size and index to a groups URL, and the
                    // TypeReference names the page model to parse. getPagesSync is called with 100
                    // and 1, and its list is stored through saveGroupsLocal.
                    List<Groups> groupBeans = pageSyncRequest.getPagesSync(100, 1);
                    GroupBiz.saveGroupsLocal(groupBeans);
                    onRequestSuccess(KEY_GROUPS);

                } catch (Exception e) {
                    onRequestError(KEY_GROUPS, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, true);
    }

    private StateRunnable getExtGroupsRunnable() {
        final String tag = "EXT群组请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PageSyncRequest<Groups> pageSyncRequest = new PageSyncRequest<Groups>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int pageIndex) {
                            return GroupBiz.getExtGroupsUrl(pageSize, pageIndex);
                        }
                    }, new TypeReference<PageViewModel<Groups>>() {
                    });
                    // Uses the same paging flow as the groups request but with the extended groups
                    // URL, and both results go through the same saveGroupsLocal.
                    List<Groups> groupBeans = pageSyncRequest.getPagesSync(100, 1);
                    GroupBiz.saveGroupsLocal(groupBeans);
                    onRequestSuccess(KEY_EXT_GROUPS);

                } catch (Exception e) {
                    onRequestError(KEY_EXT_GROUPS, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, true);
    }

    private StateRunnable getValueListRunnable() {
        final String tag = "ValueList请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    OtherBiz.getValueListSync();
                    onRequestSuccess(KEY_VALUE_LIST);
                } catch (Exception e) {
                    onRequestError(KEY_VALUE_LIST, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, false);
    }

    private StateRunnable getUserFriendRunnable() {
        final String tag = "好友请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UserBiz.getUserFriendsSync();
                    onRequestSuccess(KEY_USER_FRIEND);
                } catch (Exception e) {
                    onRequestError(KEY_USER_FRIEND, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, false);
    }

    private StateRunnable getMembersRunnalbe() {
        final String tag = "Memeber请求";
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PageSyncRequest<Member> pageSyncRequest = new PageSyncRequest<Member>(new PageSyncRequest.PageRequestListener() {
                        @Override
                        public String getPageUrl(int pageSize, int pageIndex) {
                            return MemberBiz.getMembersUrl(pageSize, pageIndex);
                        }
                    }, new TypeReference<PageViewModel<Member>>() {
                    });
                    // Members use 500 as the page size argument and are written with
                    // saveAfterClear rather than saveGroupsLocal.
                    List<Member> memberBeans = pageSyncRequest.getPagesSync(500, 1);
                    MemberBiz.saveAfterClear(memberBeans);
                    onRequestSuccess(KEY_MEMBERS);
                } catch (Exception e) {
                    onRequestError(KEY_MEMBERS, ExceptionUtil.getMessage(e));
                }
            }
        };
        return getRequestRunnable(tag, runnable, false);
    }

    private StateRunnable getRequestRunnable(String tag, Runnable runnable, boolean isOrder) {
        StateRunnable stateRunnable = new StateRunnable(tag, runnable, isOrder);
        // Starting from false makes startRequest launch the task on its first run.
        stateRunnable.setSuccess(false);
        return stateRunnable;
    }

    private void onRequestError(int key, String msg) {
        // A key missing from the table is ignored. A failure is never counted, so currentRequest
        // cannot reach maxRequestCnt in that run.
        StateRunnable stateRunnable = requestRunnables.get(key);
        if (stateRunnable != null) {
            stateRunnable.setSuccess(false);
            stateRunnable.setMsg(msg);
            Log.i(TAG, "任务:" + stateRunnable.getTag() + " 执行失败-" + msg);
        }
    }

    private void onRequestSuccess(int key) {
        StateRunnable stateRunnable = requestRunnables.get(key);
        if (stateRunnable != null) {
            stateRunnable.setSuccess(true);
            Log.i(TAG, "任务:" + stateRunnable.getTag() + " 执行成功");
        }

        // The counter advances even when the key has no entry, because this step sits outside the
        // null check.
        currentRequest++;
        // Equality is tested only here, so the completion message is logged only when the last
        // outstanding request succeeds.
        if (currentRequest == maxRequestCnt) {
            Log.d(TAG, "onRequestSuccessBack-currentRequest == maxRequestCnt，所有请求成功结束");
        } else {
            Log.d(TAG, String.format("onRequestSuccessBack-请求继续，currentRequest =%d, maxRequestCnt=%d", currentRequest, maxRequestCnt));
        }
    }

}
