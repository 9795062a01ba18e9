/*
 * Reads and updates persisted push messages through the shared DAO session, selecting them by
 * command type and send state. The retry lookups return rows of one command kind that are Pending
 * or Fail with ErrCount below 5. The change...State methods set matching rows to Success and save
 * them together with updateInTx. A few methods also filter by room or group after parsing each
 * row's Msg JSON. getLogOutPushMsg instead builds a log-off command with a fixed PID and hands it
 * to PushBiz. The class is a lazily created singleton, but most methods are static; the instance
 * is needed only for the non-static ones.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.BasePushMsgDao;
import UXBL.DROID.ENUM.PushCmd;
import UXBL.DROID.ENUM.SendState;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.PUSH.InfoCommPushMsg;
import UXBL.DROID.MODEL.PUSH.RoomPushMsg;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BasePushMsgBiz {
    /**
     * Fixed PID for the log-off message. getLogOutPushMsg first deletes whatever row already holds
     * this PID.
     */
    final static long ID_LOG_OUT = 4001;

    /**
     * Holder idiom: the instance is built when instance() first touches Holder, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static BasePushMsgBiz instance = new BasePushMsgBiz();
    }

    private BasePushMsgBiz(){ }

    public static BasePushMsgBiz instance(){
        return Holder.instance;
    }

    /**
     * Returns nothing. It deletes any stored row with PID ID_LOG_OUT, then passes a new LogOff
     * message with that PID to PushBiz, with 0 as the second argument.
     */
    public static void getLogOutPushMsg() {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();

        // 根据消息ID:PID删除已存在的登出消息
        basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.PID.eq(ID_LOG_OUT)).buildDelete().executeDeleteWithoutDetachingEntities();

        // The message exists only in memory here; storing or acting on it is left to
        // processPushConfirmList.
        BasePushMsg lBasePush = new BasePushMsg();
        lBasePush.setCmd(PushCmd.LogOff.getValue()); // 添加用户登出标识指令
        lBasePush.setPID(ID_LOG_OUT);
        PushBiz.instance().processPushConfirmList(lBasePush, 0);
    }

    /**
     * The two where conditions are ANDed, and whereOr adds one OR group. The result is ErrCount <
     * 5 AND Cmd = GetMP AND (State Fail OR Pending), newest PID first.
     */
    public static List<BasePushMsg> getMPMsgPushMsg(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetMP.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    public static List<BasePushMsg> getFBlogCmmtBasePushMsgs(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetFBlogComment.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    /**
     * Rows of this command that are in Sending, with no ErrCount limit, newest first.
     */
    public static List<BasePushMsg> getFblogSendingCmmtPushMsgs(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                    BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetFBlogComment.getValue()),
                    BasePushMsgDao.Properties.State.eq(SendState.Sending)).orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    /**
     * The filter is the same as the comment retry queue, but the order is ascending PID, so older
     * main-topic messages come first.
     */
    public static List<BasePushMsg> getFBlogMainTopicPushMsgs(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetRoomMainTopic.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderAsc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    public static List<BasePushMsg> getFblogSendingMainTopicPushMsgs(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetRoomMainTopic.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending)).orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    /**
     * Narrows the Sending main-topic rows to one room by parsing each Msg as RoomPushMsg. It
     * returns null when no row is in Sending, but an empty list when rows exist and none match
     * roomId.
     */
    public static List<BasePushMsg> getFblogSendingMainTopicPushMsgs(final long roomId){
        List<BasePushMsg> lstBasePushMsgs = getFblogSendingMainTopicPushMsgs();
        if(lstBasePushMsgs == null || lstBasePushMsgs.size() == 0){
            return null;
        }
        Iterator<BasePushMsg> iterator = lstBasePushMsgs.iterator();
        while (iterator.hasNext()){
            BasePushMsg item = iterator.next();
            RoomPushMsg pushMsg = JSON.parseObject(item.getMsg(), RoomPushMsg.class);
            if (pushMsg.RoomID != roomId) {
                iterator.remove();
            }
        }
        return lstBasePushMsgs;
    }

    /**
     * Uses the same room filter as the method above, then marks the matched rows Success and saves
     * them with updateInTx. It writes nothing if no row matches.
     */
    public static void changeFblogSendingMainTopicPushMsgsState(final long roomId){
        List<BasePushMsg> lstBasePushMsgs = getFblogSendingMainTopicPushMsgs();
        if(lstBasePushMsgs == null || lstBasePushMsgs.size() == 0){
            return;
        }
        Iterator<BasePushMsg> iterator = lstBasePushMsgs.iterator();
        while (iterator.hasNext()){
            BasePushMsg item = iterator.next();
            RoomPushMsg pushMsg = JSON.parseObject(item.getMsg(), RoomPushMsg.class);
            if (pushMsg.RoomID != roomId) {
                iterator.remove();
            }
        }

        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0)
            return;

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }

        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }

    /**
     * Marks every GetFBlogComment row in Sending as Success. There is no ErrCount filter, so rows
     * with 5 or more errors are completed too.
     */
    public static void changeFBlogCmmtBasePushMsgState() {
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetFBlogComment.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue())).list();

        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0)
            return;

        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue()); // 成功处理评论拉取消息
        }

        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }

    /**
     * Returns the row with the highest PID whose Cmd is one of the listed friend commands, or null
     * if there is none. limit(1) keeps unique() from seeing more than one match.
     */
    public static BasePushMsg getLatestFriendRequest(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();

        BasePushMsg pushMsg = basePushMsgDao.queryBuilder().whereOr(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.BeFriend.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).limit(1).unique();

        return pushMsg;
    }

    /**
     * The two whereOr groups are ANDed with each other and with the where. The result is ErrCount
     * < 5 AND (FriendRequestNotify OR FriendRejectNotify) AND (Fail OR Pending).
     */
    public static List<BasePushMsg> getFriendRequestNotifyPushMsgs(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5))
                .whereOr(
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRejectNotify.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    /**
     * Instance method. The OR of the two notify commands is ANDed with State Sending, and every
     * match becomes Success.
     */
    public void changeFriendRequestPushMsgsState(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().whereOr(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRequestNotify.getValue()),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.FriendRejectNotify.getValue()))
                .where(BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue())).list();

        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0)
            return;

        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue()); // 成功处理好友拉取消息
        }

        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }

    public static List<BasePushMsg> getNewFriendNotifyPushMsgs(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewFriendNotify.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    /**
     * Counts in the database instead of loading rows. It returns true if at least one
     * NewFriendNotify row with ErrCount below 5 is in Sending.
     */
    public static boolean hasNewFriendNotifyMsg(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        return basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewFriendNotify.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue())
        ).count() > 0;
    }

    /**
     * Unlike hasNewFriendNotifyMsg, this ignores ErrCount, so it also completes Sending rows with
     * 5 or more errors.
     */
    public static void changeNewFriendNotifyMsgState(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewFriendNotify.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue())).list();

        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0)
            return;

        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue()); // 成功处理新朋友消息
        }

        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }

    /**
     * Same shape as the friend-request retry query, but for the GetUserRequests and
     * NewMemberNotify commands.
     */
    public static List<BasePushMsg> getGroupRequestPushMsgs(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5))
                .whereOr(
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    /**
     * Completes only GetUserRequests rows; NewMemberNotify rows in Sending are completed
     * separately by changeNewMemberPushMsgState.
     */
    public void changeGroupRequestPushMsgsState(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue())).list();

        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0)
            return;

        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }

        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }

    public void changeNewMemberPushMsgState(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue())).list();

        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0)
            return;

        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }

        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }
    /**
     * True when any GetUserRequests or NewMemberNotify row is in Sending with ErrCount below 5. It
     * loads the whole sorted list just to test whether it is empty.
     */
    public boolean hasUnExcuteGroupRequestPushMsgs(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.GetUserRequests.getValue()),
                        BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs != null && lstBasePushMsgs.size() > 0;
    }

    /**
     * There is no ErrCount limit here, unlike in hasUnExcuteGroupRequestPushMsgs.
     */
    public boolean hasUnExcuteNewMemberPushMsgs(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.NewMemberNotify.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs != null && lstBasePushMsgs.size() > 0;
    }

    /**
     * Retry queue for AddComm: ErrCount < 5 AND (Fail OR Pending), newest PID first.
     */
    public static List<BasePushMsg> getInfoCmmtUnExcuteBasePushMsgs(){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.AddComm.getValue()))
                .whereOr(
                        BasePushMsgDao.Properties.State.eq(SendState.Fail.getValue()),
                        BasePushMsgDao.Properties.State.eq(SendState.Pending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        return lstBasePushMsgs;
    }

    /**
     * Returns parsed InfoCommPushMsg bodies, not rows, for Sending AddComm rows whose GID equals
     * gid, kept in descending PID order. It returns null when no row is in Sending, and an empty
     * list when none belong to gid.
     */
    public static List<InfoCommPushMsg> getGroupInfoCmmtBasePushMsg(long gid){
        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.ErrCount.lt(5),
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.AddComm.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue()))
                .orderDesc(BasePushMsgDao.Properties.PID).list();
        if(lstBasePushMsgs == null || lstBasePushMsgs.size() == 0){
            return null;
        }else{
            List<InfoCommPushMsg> cMsgs = new ArrayList<>();
            for (BasePushMsg bMsg : lstBasePushMsgs) {
                InfoCommPushMsg cMsg = JSON.parseObject(bMsg.getMsg(), InfoCommPushMsg.class);
                if (cMsg.GID == gid) {
                    cMsgs.add(cMsg);
                }
            }
            return cMsgs;
        }
    }

    /**
     * Completes every Sending AddComm row whatever its group, including rows that
     * getGroupInfoCmmtBasePushMsg filtered out for another gid.
     */
    public static void changeInfoCmmtPushMsgsState(){

        BasePushMsgDao basePushMsgDao = DBManager.instance().getDaoSession().getBasePushMsgDao();
        List<BasePushMsg> lstBasePushMsgs = basePushMsgDao.queryBuilder().where(
                BasePushMsgDao.Properties.Cmd.eq(PushCmd.AddComm.getValue()),
                BasePushMsgDao.Properties.State.eq(SendState.Sending.getValue())).list();

        if (lstBasePushMsgs == null || lstBasePushMsgs.size() == 0)
            return;

        for (BasePushMsg basePushMsg : lstBasePushMsgs) {
            basePushMsg.setState(SendState.Success.getValue());
        }

        basePushMsgDao.updateInTx(lstBasePushMsgs);
    }
}
