/*
 * Drains stored push messages one after another through PushBiz. enqueueTask, under lockObj, loads
 * the messages still due from the database, drops those already in mRequestQueue, appends the rest
 * and starts a runner. The runner polls the queue, runs each message, and blocks until that
 * message's callback fires before taking the next. A message that errors goes to onErrManage, and
 * a success shows a text notification while the app is in the background.
 */
package UCUX.APP.push;

import UCUX.APP.UXApp;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.BasePushMsgDao;
import UXBL.DROID.ENUM.PushCmd;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import self.lucio.component.utils.CommonUtil;

/**
 * 单个 推送指令执行器
 */
public class SinglePushExecutor extends PushExecutor<BasePushMsg> {
    private SinglePushExecutor() {
    }

    /**
     * Holder class: the single instance is created when getInstance first touches it, and class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingleHolder {
        private static PushExecutor<BasePushMsg> instance = new SinglePushExecutor();
    }

    public static PushExecutor<BasePushMsg> getInstance() {
        return SingleHolder.instance;
    }

    public void enqueueTask() {
        synchronized (lockObj) {
            List<BasePushMsg> basePushMsgs = getExecuteBasePushMsgs();
            if (basePushMsgs != null) {
                // Duplicates are dropped by BasePushMsg equality, so a message still waiting in
                // the queue is not added a second time when enqueueTask runs again.
                basePushMsgs.removeAll(this.mRequestQueue);
            }
            if (basePushMsgs != null && basePushMsgs.size() > 0) {
                this.mRequestQueue.addAll(basePushMsgs);
                startTask();
            }
        }
    }

    @Override
    protected Runnable getTask() {
        // Messages are drained one at a time, each call finishing its callback before the next is
        // taken from the queue. A second runner (startTask allows one after 2 s) takes from the same
        // queue under lockObj and waits on its own flag.
        Runnable runnable = () -> {
            final AtomicBoolean mLock = new AtomicBoolean();
            while (true) {
                BasePushMsg pushMsg;
                synchronized (lockObj) {
                    pushMsg = mRequestQueue.poll();
                }
                // An empty queue ends the runner; messages enqueued after this point need a new
                // startTask call, which enqueueTask makes.
                if (pushMsg == null) {
                    finishTask();
                    break;
                }
                PushBiz.instance().doPushTask(pushMsg, false, new PushBiz.OnPushTaskComplete() {
                    @Override
                    public void onPushTaskSuccess(BasePushMsg msg) {
                        try {
                            Log.d("XG_PUSH", "推送执行顺利完成(onPushTaskSuccess)");
                            if (!CommonUtil.isAppRunningForeground(UXApp.instance())) {  //app非前台进程状态，提示推送消息文本通知
                                if (msg != null && !TextUtils.isEmpty(msg.getTitle())) {
                                    XGMessageReceiver.notifyText(UXApp.instance(), msg.getTitle(), "优课优信");
                                }
                            }
                        } catch (Exception e) {
                        }
                        mLock.set(true);
                    }

                    @Override
                    public void onPushTaskError(Exception e) {
                        Log.d("XG_PUSH", "推送执行错误(onPushTaskError)：" + e.getMessage());
                        onErrManage(pushMsg);
                        mLock.set(true);
                    }

                    @Override
                    public void onPushTaskCancel() {
                        Log.d("XG_PUSH", "推送执行被取消-推送(onPushTaskCancel)");
                        finishTask();
                        mLock.set(true);
                    }
                }, true);

                // 睡眠1秒执行的任务(防止任务一直在执行),实则任务可能不用1秒就结束了
                while (!mLock.get()) {
                    try {
                        // The flag is checked once a second, so a callback that lands just after a
                        // check adds up to a second of delay; an interrupt only cuts the current
                        // sleep short.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                // Clearing the flag before the next poll makes the following message wait for its
                // own callback; left set, the wait loop would fall straight through and the next
                // task would start at once.
                mLock.set(false);
            }
        };
        return runnable;
    }

    @Override
    protected List<BasePushMsg> getExecuteBasePushMsgs() {
        BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<Integer> filtCmds = new ArrayList<>();
        filtCmds.add(PushCmd.GetInfo.getValue());
        filtCmds.add(PushCmd.GetFBlogComment.getValue());
        filtCmds.add(PushCmd.GetRoomMainTopic.getValue());
        filtCmds.add(PushCmd.NewFriendNotify.getValue());
        filtCmds.add(PushCmd.FriendRejectNotify.getValue());
        filtCmds.add(PushCmd.FriendRequestNotify.getValue());
        filtCmds.add(PushCmd.NewMemberNotify.getValue());
        filtCmds.add(PushCmd.GetUserRequests.getValue());
        filtCmds.add(PushCmd.AddComm.getValue());
        filtCmds.add(PushCmd.GetMP.getValue());

        // Picks messages with ErrCount below 5, a Cmd outside the list above, and state Fail or
        // Pending, in ascending PID order; for example a Fail message with ErrCount 4 is returned,
        // one with ErrCount 5 is not.
        return dao.queryBuilder()
                .where(BasePushMsgDao.Properties.ErrCount.lt(5)
                        , BasePushMsgDao.Properties.Cmd.notIn(filtCmds)
                )
                .whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue())
                        , BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderAsc(BasePushMsgDao.Properties.PID).list();
    }
}
