/*
 * Stores subscription-account messages in the MPMsg table through the DAO and pages through them
 * by LOCALID. Every member is static, so one paging anchor, the earliest message loaded so far, is
 * shared by all callers and accounts. getConversationByACountID loads the newest page and sets the
 * anchor, loadMoreMsgFromDB walks back from it one page at a time, getAllMessages exposes it, and
 * initMessages clears it so the next load starts from the newest rows again.
 */
package UCUX.APP.hxchat;

import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.MPMsgDao;
import UXBL.DROID.MODEL.OTHER.MPMsg;

import java.util.Collections;
import java.util.List;

public class XgConversation {
    private static XgConversation mInstance = null;
    /**
     * Page size for both the initial load and each pull-down load.
     */
    private static final int pagesize = 20;
    /**
     * Paging anchor: the message with the lowest LOCALID loaded so far, or null before the first
     * load.
     */
    private static MPMsg mMPMsgs;

    /**
     * Creates the instance on first call; it carries no state of its own, as all fields and
     * methods are static.
     */
    public static XgConversation getInstance() {
        if (mInstance == null) {
            mInstance = new XgConversation();
        }
        return mInstance;
    }


    /***************************
     * 批量或单个处理消息
     *******************************/
    public static boolean setMPMsg(List<MPMsg> msgs) {
        // Each row is written with insertOrReplace, so a pushed message whose key already exists
        // overwrites the stored one; null or empty input writes nothing and returns false.
        if (msgs != null && msgs.size() >= 1) {
            for (int i = 0; i < msgs.size(); i++) {
                MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
                dao.insertOrReplace(msgs.get(i));
            }
            return true;
        }
        return false;
    }

    /*****************************
     * 添加消息
     ******************************/
    public static boolean addMessage(MPMsg mpmsg) {
        // Only a null message yields false; any other message is written with insertOrReplace and
        // true is returned.
        boolean result = true;
        if (mpmsg == null)
            result = false;
        else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            dao.insertOrReplace(mpmsg);
        }
        return result;
    }

    /********************************
     * 通过账号ID删除
     **********************************/
    public static boolean deleteMsyByAccountID(long MPAccountID) {
        boolean result = true;
        // Negative ids return false without touching the database; otherwise the delete runs as
        // raw SQL on the id, and true is returned whether or not a row matched.
        if (MPAccountID < 0) {
            result = false;
        } else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            String sql = "delete from MPMSG where MPACCOUNT_ID = " + MPAccountID;
            dao.getDatabase().execSQL(sql);
        }
        return result;
    }

    /********************************
     * 通过localId删除
     **********************************/
    public static boolean deleteMsyByLocalID(long localID) {
        boolean result = true;
        // Same rule as the account delete, matching on LOCALID.
        if (localID < 0) {
            result = false;
        } else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            String sql = "delete from MPMSG where LOCALID = " + localID;
            dao.getDatabase().execSQL(sql);
        }
        return result;
    }

    /********************************
     * 通过MPMsgID删除
     **********************************/
    public static boolean deleteMsyByMsgID(long MPMSG_ID) {
        boolean result = true;
        // Same rule as the account delete, matching on MPMSG_ID.
        if (MPMSG_ID < 0) {
            result = false;
        } else {
            MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
            String sql = "delete from MPMSG where MPMSG_ID = " + MPMSG_ID;
            dao.getDatabase().execSQL(sql);
        }
        return result;
    }

    /********************************
     * 删除全部
     **********************************/
    public static boolean deleteAllMsg() {
        // Removes messages of every account, not just one.
        MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
        dao.deleteAll();
        return true;
    }

    /********************************
     * 按账号ID获取 MPMmsg消息
     **********************************/
    public static List<MPMsg> getConversationByACountID(long MPAccountID) {
        List<MPMsg> lMPMsg = null;
        MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
        // First load: take the newest 20 rows for the account, reverse them to ascending order and
        // anchor on the oldest; with rows 1..105 this gives 86..105 and anchor 86.
        if (mMPMsgs == null) {
            dao.queryBuilder().list();
            lMPMsg = dao.queryBuilder().
                    where(MPMsgDao.Properties.MPAccountID.eq(MPAccountID)).
                    orderDesc(MPMsgDao.Properties.LOCALID).limit(pagesize).list();
            if (lMPMsg != null && lMPMsg.size() > 0) {
                Collections.reverse(lMPMsg);
                mMPMsgs = lMPMsg.get(0);
            }
        } else {
            // With an anchor set, the result starts one row before the anchor when such a row
            // exists and runs to the newest row, ascending: with rows 1..105 and anchor 86 this
            // gives 85..105, otherwise 86..105. The anchor is not moved here.
            List<MPMsg> lMPMsss = dao.queryBuilder().list();
            if (lMPMsss != null) {
                lMPMsg = dao.queryBuilder().
                        where(
                                MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                                MPMsgDao.Properties.LOCALID.lt(mMPMsgs.getLOCALID())
                        ).
                        orderAsc(MPMsgDao.Properties.LOCALID).list();
                if (lMPMsg != null && lMPMsg.size() > 0) {
                    lMPMsg = dao.queryBuilder().
                            where(
                                    MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                                    MPMsgDao.Properties.LOCALID.ge(lMPMsg.get(lMPMsg.size() - 1).getLOCALID())
                            ).
                            orderAsc(MPMsgDao.Properties.LOCALID).list();
                } else {
                    lMPMsg = dao.queryBuilder().
                            where(
                                    MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                                    MPMsgDao.Properties.LOCALID.ge(mMPMsgs.getLOCALID())
                            ).
                            orderAsc(MPMsgDao.Properties.LOCALID).list();
                }
            }
        }
        return lMPMsg;
    }

    /**
     * 下拉加载更多
     */
    public static List<MPMsg> loadMoreMsgFromDB(long MPAccountID, long LOCALID) {
        MPMsgDao dao = DBManager.instance().getDaoSession().getMPMsgDao();
        List<MPMsg> lMPMsg = null;
        // Takes the 20 rows just before LOCALID, newest first, then reverses them into ascending
        // order. Below 100 with rows 1..99, this gives 80..99, and the anchor becomes 80.
        lMPMsg = dao.queryBuilder().
                where(
                        MPMsgDao.Properties.MPAccountID.eq(MPAccountID),
                        MPMsgDao.Properties.LOCALID.lt(LOCALID)
                ).
                orderDesc(MPMsgDao.Properties.LOCALID).limit(pagesize).list();
        // An empty result leaves the anchor where it was, so a repeated pull-down at the top keeps
        // returning no rows.
        if (lMPMsg != null && lMPMsg.size() > 0) {
            Collections.reverse(lMPMsg);
            mMPMsgs = lMPMsg.get(0);
        }
        return lMPMsg;
    }

    /********************************
     * 获取当前已加载的最早一条消息
     **********************************/
    public static MPMsg getAllMessages() {
        // Returns the anchor message only; null before the first load or after initMessages.
        return mMPMsgs;
    }

    /**
     * Needed before loading another account's newest page, because the shared anchor would
     * otherwise bound that account's query by this LOCALID.
     */
    public static void initMessages() {
        mMPMsgs = null;
    }
}
