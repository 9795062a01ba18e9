/*
 * Turns stored push messages into local updates on a single shared executor. Each queued trigger,
 * while the user is logged in, runs the per-type handlers for blog comments, new room topics,
 * friend and group requests, new friends, info comments and MP messages. It then loads the info
 * details for all pending or failed GetInfo messages in one request. The state of each row in the
 * BasePushMsg table drives the work: rows are set to Sending before handling, to Success once the
 * batch load succeeds, and back to Pending through taskFailed when it fails. The finally block
 * gives back the running count that startTask took.
 */
package UCUX.APP.push;

import UCUX.APP.UXApp;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.DAO.BasePushMsgDao;
import UXBL.DROID.ENUM.PushCmd;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.PUSH.InfoCommPushMsg;
import UXBL.DROID.MODEL.PUSH.InfoPushMsg;
import UXBL.DROID.MODEL.PUSH.MPPushMsg;
import UXBL.DROID.MODEL.PUSH.RoomNewTopicMsg;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 推送处理器
 * 查数据库 批量拉
 */
public class BatchPushExecutor extends PushExecutor<Date>
{
	/**
	 * The one instance is SingleHolder's, created when getInstance first loads that holder class.
	 */
	private BatchPushExecutor()
	{
	}

	public static PushExecutor<Date> getInstance()
	{
		return SingleHolder.instance;
	}

	@Override
	protected Runnable getTask()
	{
		Runnable runnable;

		runnable = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Date dt;
					List<BasePushMsg> pushMsgs;

					// The loop ends when the queue is empty or when stopTasks clears isDoTask.
					while (isDoTask && mRequestQueue.size() > 0)
					{
						dt = mRequestQueue.poll();

						// A null trigger, or a logged-out user, drops that trigger without doing
						// any work.
						if (dt == null || !AppDataManager.instance().isLogin())
						{
							continue;
						}

						// Each of these handlers catches its own exceptions, so a failure in one
						// type does not stop the others or the batch load below.
						excuteFBlogCommentPushMsgs();
						excuteFBlogNewRoomTopicPushMsgs();
						excuteFriendRequestNotifyPushMsgs();
						excuteNewFriendNotifyPushMsgs();

						excuteGroupRequestNotifyPushMsgs();
						excuteInfoCommentPushMsgs();
						excuteMPMsgPushMsgs();


						pushMsgs = getExecuteBasePushMsgs();

						if (pushMsgs == null || pushMsgs.size() == 0)
						{
							continue;
						}

						List<InfoPushMsg> lstInfoPushMsg;
						RequestFuture<List<Info>> future;

						lstInfoPushMsg = new ArrayList<>(pushMsgs.size());


						for (BasePushMsg basePushMsg : pushMsgs)
						{
							lstInfoPushMsg.add(basePushMsg.toInfoPushMsg());
							// Rows are saved as Sending before the request goes out.
							// getExecuteBasePushMsgs selects only Fail or Pending rows, so another
							// run will not pick these up again.
							basePushMsg.setState(SendState.Sending.getValue());
							basePushMsg.setErrMsg("开始批量拉取");
						}
						BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
						dao.updateInTx(pushMsgs);

						String url = PBBiz.getInfoCompleteUrl("/Info/LoadInfoListByPushMsg", true);
						future = RequestFuture.newFuture();
						// The body is the JSON array of InfoPushMsg built from the rows, and both
						// the result and any error go to the future.
						APIListTRequest<Info> request = new APIListTRequest<>(url, JSON.toJSONString(lstInfoPushMsg), Info.class, future, future);
						VolleyUtil.addToQueue(UXApp.instance(), request);

						try
						{
							List<Info> infos;
							// This blocks the pool thread until the batch response or an error
							// arrives.
							infos = future.get();

							//处理多种 sessionitem
							SessionBiz.instance().updateSessionByInfoPush(infos);

							for (BasePushMsg basePushMsg : pushMsgs)
							{
								basePushMsg.setState(SendState.Success.getValue());
								basePushMsg.setErrMsg("批量拉取");
							}
							dao.updateInTx(pushMsgs);
						}
						catch (Exception ex)
						{
							// 拉取失败时重置为待处理，继续处理队列
							taskFailed(pushMsgs);
						}
					}
				}
				catch (Exception ex)
				{
					// Any other exception ends this run. The finally block still gives back the
					// count.
					Log.d(TAG, "InfoPushExeutor执行推送失败：" + ex.getMessage() + "\n" + ex.getStackTrace());
				}
				finally
				{
					// This undoes the increment in startTask, so startTask's guard sees no task
					// running.
					synchronized (lockRequestCount)
					{
						requestCount--;
					}
				}
			}
		};
		return runnable;
	}

	/**
	 * MP messages are set to Sending and saved here, then parsed and loaded on a separate thread
	 * pool. Exceptions in that background thread are caught there and change nothing. The outer
	 * catch resets the rows to Pending only when a failure happens before the work is handed off.
	 */
	private static void excuteMPMsgPushMsgs()
	{
		List<BasePushMsg> mpMsgPushMsgs = null;

		try
		{
			mpMsgPushMsgs = BasePushMsgBiz.getMPMsgPushMsg();

			if (mpMsgPushMsgs == null || mpMsgPushMsgs.size() == 0)
			{
				return;
			}

			for (BasePushMsg basePushMsg : mpMsgPushMsgs)
			{
				basePushMsg.setState(SendState.Sending.getValue());
			}

			BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
			dao.updateInTx(mpMsgPushMsgs);

			// A final reference is needed so the anonymous Runnable can capture the list.
			final List<BasePushMsg> excutePushMsg = mpMsgPushMsgs;

			TheadPoolManager.getInstance().start(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						ArrayList<MPPushMsg> lstID = new ArrayList<>(excutePushMsg.size());
						MPPushMsg mpMsg;

						for (BasePushMsg basePushMsg : excutePushMsg)
						{
							mpMsg = JSON.parseObject(basePushMsg.getMsg(), MPPushMsg.class);
							lstID.add(mpMsg);
						}

						MPBiz.getAppSDListSync(lstID);
					}
					catch (Exception ex)
					{
					}
				}
			});
		}
		catch (Exception ex)
		{
			if (mpMsgPushMsgs != null)
			{
				taskFailed(mpMsgPushMsgs);
			}
		}
	}

	/**
	 * Blog comment messages are set to Sending and saved, then an unread notification is posted.
	 */
	public static void excuteFBlogCommentPushMsgs()
	{
		try
		{
			List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFBlogCmmtBasePushMsgs();
			if (basePushMsgs == null || basePushMsgs.size() == 0)
			{
				return;
			}
			for (BasePushMsg basePushMsg : basePushMsgs)
			{
				basePushMsg.setState(SendState.Sending.getValue());
			}
			BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
			dao.updateInTx(basePushMsgs);

			UnreadManager.instance().postFBlogCommentNotify();
		}
		catch (Exception ex)
		{
			Log.e("推送处理异常",ex.getMessage());
		}
	}

	public static void excuteFBlogNewRoomTopicPushMsgs()
	{
		try
		{
			List<BasePushMsg> basePushMsgs = BasePushMsgBiz.getFBlogMainTopicPushMsgs();
			if (basePushMsgs == null || basePushMsgs.size() == 0)
			{
				return;
			}
			// For each message, a followed room that is found gets the message's newest topic text
			// and date saved. Otherwise the message is marked Success straight away. If parsing or
			// the lookup fails for one message, that message is skipped and the loop moves on.
			for (BasePushMsg basePushMsg : basePushMsgs)
			{
				basePushMsg.setState(SendState.Sending.getValue());
				try
				{
					RoomNewTopicMsg temPushMsg = JSON.parseObject(basePushMsg.getMsg(), RoomNewTopicMsg.class);
					Room room = FBlogBiz.getRoom(temPushMsg.RoomID);
					if (room != null && room.getIsFollowed())
					{
						room.setNewTopicDesc(temPushMsg.NewTopicDesc);
						room.setNewTopicData(temPushMsg.NewTopicDate);
						FBlogBiz.saveRoom(room);
					}
					else
					{
						basePushMsg.setState(SendState.Success.getValue());
					}
				}catch (Exception ex)
				{

				}
			}
			BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
			dao.updateInTx(basePushMsgs);

			UnreadManager.instance().postFblogMainTopicNotify();
		}
		catch (Exception ex)
		{
			Log.e("推送处理异常",ex.getMessage());
		}
	}

	public static void excuteFriendRequestNotifyPushMsgs()
	{
		try
		{
			List<BasePushMsg> basePushMsgs= BasePushMsgBiz.getFriendRequestNotifyPushMsgs();
			if(basePushMsgs==null||basePushMsgs.size()==0) return;
			// The session is updated from the first message together with the total count, then
			// every message is marked Success.
			BasePushMsg bPushMsg=basePushMsgs.get(0);
			SessionBiz.instance().updateSessionByFriendRequest(bPushMsg,basePushMsgs.size());

			for(BasePushMsg basePushMsg:basePushMsgs)
			{
				basePushMsg.setState(SendState.Success.getValue());
			}
			BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
			dao.updateInTx(basePushMsgs);
		}
		catch (Exception ex)
		{
			Log.e("推送处理异常",ex.getMessage());
		}
	}

	public static void excuteNewFriendNotifyPushMsgs()
	{
		try
		{
			List<BasePushMsg> basePushMsgs= BasePushMsgBiz.getNewFriendNotifyPushMsgs();

			if(basePushMsgs==null||basePushMsgs.size()==0) return;

			for(BasePushMsg basePushMsg:basePushMsgs)
			{
				basePushMsg.setState(SendState.Sending.getValue());
			}
			BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
			dao.updateInTx(basePushMsgs);
			UnreadManager.instance().postNewFriendNotify();
		}
		catch (Exception ex)
		{
			Log.e("推送处理异常",ex.getMessage());
		}
	}

	public static void excuteGroupRequestNotifyPushMsgs()
	{
		try
		{
			List<BasePushMsg> basePushMsgs= BasePushMsgBiz.getGroupRequestPushMsgs();
			if(basePushMsgs==null||basePushMsgs.size()==0) return;
			BasePushMsg bPushMsg=basePushMsgs.get(0);
			// The first message and the count update the group request session. The messages are
			// then set to Sending rather than Success.
			SessionBiz.updateSessionByGroupRequest(bPushMsg,basePushMsgs.size());

			for(BasePushMsg basePushMsg:basePushMsgs)
			{
				basePushMsg.setState(SendState.Sending.getValue());
			}
			BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
			dao.updateInTx(basePushMsgs);
		}
		catch (Exception ex)
		{
			Log.e("推送处理异常",ex.getMessage());
		}
	}

	public static void excuteInfoCommentPushMsgs()
	{
		try
		{
			List<BasePushMsg> basePushMsgs= BasePushMsgBiz.getInfoCmmtUnExcuteBasePushMsgs();
			if(basePushMsgs==null||basePushMsgs.size()==0) return;
			InfoCommPushMsg cMsg;
			// Messages are grouped by GID for the session update. Three messages with GIDs 7, 7
			// and 9 give {7:[a,b], 9:[c]}.
			HashMap<Long,List<InfoCommPushMsg>> cMap =new HashMap<>();

			for(BasePushMsg basePushMsg:basePushMsgs)
			{
				basePushMsg.setState(SendState.Sending.getValue());
				// A message that fails to parse throws out of the loop, so no state in this batch
				// is saved.
				cMsg=JSON.parseObject(basePushMsg.getMsg(),InfoCommPushMsg.class);

				if(cMap.containsKey(cMsg.GID)) cMap.get(cMsg.GID).add(cMsg);
				else
				{
					List<InfoCommPushMsg> tempList=new ArrayList<>();
					tempList.add(cMsg);
					cMap.put(cMsg.GID,tempList);
				}
			}

			SessionBiz.updateSessionByInfoCmmtPush(cMap);

			BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
			dao.updateInTx(basePushMsgs);
		}
		catch (Exception ex)
		{
			Log.e("推送处理异常",ex.getMessage());
		}
	}

	@Override
	protected List<BasePushMsg> getExecuteBasePushMsgs()
	{
		BasePushMsgDao dao = DBManager.instance().getDaoSession().getBasePushMsgDao();
		// Selects GetInfo rows with ErrCount below MAX_ERROR_COUNT whose state is Fail or Pending,
		// oldest PID first.
		return dao.queryBuilder()
				.where(BasePushMsgDao.Properties.ErrCount.lt(MAX_ERROR_COUNT), BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetInfo.getValue()))
				.whereOr(BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()), BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue())).orderAsc(BasePushMsgDao.Properties.PID).list();
	}

	private static class SingleHolder
	{
		private static PushExecutor<Date> instance = new BatchPushExecutor();
	}
}
