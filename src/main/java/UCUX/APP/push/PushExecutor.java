/*
 * Base for push executors. Subclasses supply the task body and the query for messages still to
 * handle. This class queues triggers, runs tasks on a fixed three-thread pool, and limits new
 * starts through requestCount and lastExcuteTime under lockRequestCount. stopTasks tells running
 * loops to stop and shuts the pool down.
 */
package UCUX.APP.push;

import UCUX.APP.biz.PushBiz;
import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.BasePushMsgDao;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PushExecutor<T>
{
	public static final String TAG = "PushExecutor";

	public static final int MAX_ERROR_COUNT = 5;

	/**
	 * The number of tasks started and not yet finished. Tasks lower it in their finally block or
	 * through finishTask.
	 */
	protected volatile int requestCount = 0;
	protected long lastExcuteTime=0;
	protected boolean isDoTask;
	protected Object lockObj;
	protected Object lockRequestCount;

	protected ExecutorService pool;
	protected Queue<T> mRequestQueue;

	public PushExecutor()
	{
		lastExcuteTime=0;
		isDoTask = true;
		lockObj = new Object();
		lockRequestCount = new Object();

		pool = Executors.newFixedThreadPool(3);
		mRequestQueue = new LinkedList<>();
	}

	protected abstract Runnable getTask();

	public void enqueueTask(T dt)
	{
		synchronized (lockObj)
		{
			mRequestQueue.offer(dt);
			// Every enqueue tries to start a task, and the guard in startTask decides whether a
			// new runnable is really submitted.
			startTask();
		}
	}

	public void startTask()
	{
		Runnable runnable;
		isDoTask = true;

		synchronized (lockRequestCount)
		{
			//有任务在运行且上次处理时间少于2S时不进行处理
			//判断请求是否在运行的时间
			if (requestCount > 0&&(System.currentTimeMillis()-lastExcuteTime)<=2*1000) return;

			requestCount++;
			lastExcuteTime=System.currentTimeMillis();
		}

		runnable = getTask();
		pool.execute(runnable);
	}

	public void stopTasks()
	{
		isDoTask = false;
		// shutdownNow interrupts running tasks, and the pool then rejects any further execute
		// calls.
		pool.shutdownNow();
	}

	/**
	 * Resetting rows to Pending lets getExecuteBasePushMsgs select them again. ErrCount is not
	 * changed here.
	 */
	protected static void taskFailed(List<BasePushMsg> pushMsgs)
	{
		if (pushMsgs == null || pushMsgs.size() == 0)
		{
			return;
		}
		for (BasePushMsg basePushMsg : pushMsgs)
		{
			basePushMsg.setState(SendState.Pending.getValue());
			basePushMsg.setErrMsg("批量拉取失败");
		}

		BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
		dao.updateInTx(pushMsgs);
	}

	protected abstract List<BasePushMsg> getExecuteBasePushMsgs();

	/** Releases the running-task count taken in startTask, so startTask can schedule again. */
	protected void finishTask()
	{
		synchronized (lockRequestCount)
		{
			requestCount--;
		}
	}

	/** A message whose handling failed is stored as Fail with one more error. */
	protected void onErrManage(BasePushMsg pushMsg)
	{
		PushBiz.saveBasePushMsgLocal(pushMsg, SendState.Fail, 1);
	}

	/**
	 * Sends the batch executor a trigger with the current time, then triggers the single-message
	 * executor.
	 */
	public static void startPushExecutor()
	{
		//开始处理推送
		BatchPushExecutor.getInstance().enqueueTask(new Date());
		((SinglePushExecutor) SinglePushExecutor.getInstance()).enqueueTask();
	}
}
