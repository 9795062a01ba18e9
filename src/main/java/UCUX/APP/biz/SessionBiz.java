/*
 * Stores sessions through the AppSDDao of the shared DaoSession, and rewrites their preview text
 * (desc), date, unread count and tip level when pushes come in. Each change is written to the
 * database first and then announced through UnreadManager, either per session or as a refresh of
 * all sessions, so listeners read the stored state. Notice and comment pushes update the session
 * found by group id through SDBiz and skip groups that have no session. Friend and group requests
 * go to fixed-id local sessions that addToLocalSession creates on first use. Most work is static;
 * the singleton only serves the instance methods.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.UnreadManager;

import UXBL.DROID.DAO.AppSDDao;
import UXBL.DROID.DAO.GroupsDao;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.PUSH.InfoCommPushMsg;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.UTILS.BLConst;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sessions (AppSD rows) of the home lists: storing them and keeping their preview text, time
 * and unread count up to date as pushes arrive. Friend requests and group notices have local
 * sessions of their own, SDID 100 and 200 (the ids the home list routes by).
 */
public class SessionBiz {

    private static final long SDID_FRIEND_REQUEST = BLConst.SESSION_ID_FRIEND_REQUEST;
    private static final long SDID_GROUP_REQUEST = BLConst.SESSION_ID_GROUP_REQUEST_SESSION;

    /**
     * Created lazily under the class lock by instance(), so all callers share one object.
     */
    private static SessionBiz instance;

    public static synchronized SessionBiz instance() {
        if (instance == null) {
            instance = new SessionBiz();
        }
        return instance;
    }

    private static AppSDDao dao() {
        return DBManager.instance().getDaoSession().getAppSDDao();
    }

    /** Stores one AppSD or a List of them, replacing rows with the same SDID. */
    @SuppressWarnings("unchecked")
    public static void insertOrUpdate(Object data) {
        // Any other type, null included, is ignored; a List is cast unchecked, so its elements
        // must be AppSD.
        if (data instanceof AppSD) {
            dao().insertOrReplace((AppSD) data);
        } else if (data instanceof List) {
            dao().insertOrReplaceInTx((List<AppSD>) data);
        }
    }

    public static void insertSD(AppSD sd) {
        dao().insertOrReplace(sd);
    }

    public static void insertOrReplaceSD(AppSD sd) {
        dao().insertOrReplace(sd);
    }

    public static void updateSD(AppSD sd) {
        dao().update(sd);
    }

    /** The session of a private chat (PM) session id, or null. */
    public static AppSD getAppSdByPMSID(long pmsid) {
        // BID is matched together with the PM type, so sessions of another type that share the BID
        // are not picked; only the first match is returned.
        List<AppSD> sds = dao().queryBuilder().where(AppSDDao.Properties.BID.eq(pmsid),
                AppSDDao.Properties.SDType.eq(SDType.PM.getValue())).limit(1).list();
        return sds.isEmpty() ? null : sds.get(0);
    }

    /** Deletes the notice session of one group. */
    public static void deleteInfoSd(long gid, boolean notify) {
        // Only Info sessions whose BID is the group id are deleted; with notify false, no update
        // is posted.
        dao().deleteInTx(dao().queryBuilder().where(AppSDDao.Properties.SDType.eq(SDType.Info.getValue()),
                AppSDDao.Properties.BID.eq(gid)).list());
        if (notify) {
            UnreadManager.instance().postUpdateAllAppSD();
        }
    }

    /** Deletes the notice sessions of a group and of all its sub-groups. */
    public static void deleteLocalAppSD(long pgid, boolean notify) {
        // The parent id goes in the same list so its own notice session is deleted in the same
        // transaction as the sub-groups'.
        List<Long> gids = new ArrayList<>();
        gids.add(pgid);
        // Sub-groups come from the local GroupsDao by PGID, so only groups already stored and one
        // level below pgid are covered.
        List<Groups> subGroups = DBManager.instance().getDaoSession().getGroupsDao().queryBuilder()
                .where(GroupsDao.Properties.PGID.eq(pgid)).list();
        for (Groups g : subGroups) {
            gids.add(g.getGID());
        }
        dao().deleteInTx(dao().queryBuilder().where(AppSDDao.Properties.SDType.eq(SDType.Info.getValue()),
                AppSDDao.Properties.BID.in(gids)).list());
        if (notify) {
            UnreadManager.instance().postUpdateAllAppSD();
        }
    }

    public static void updateSessionByGroupRequest(BasePushMsg pushMsg, int count) {
        addToLocalSession(SDID_GROUP_REQUEST, "群组通知", pushMsg, count);
    }

    public void updateSessionByFriendRequest(BasePushMsg pushMsg, int count) {
        addToLocalSession(SDID_FRIEND_REQUEST, "新好友", pushMsg, count);
    }

    /** The friend requests were seen. */
    public void clearFriendRequestSessionUR() {
        AppSD sd = dao().load(SDID_FRIEND_REQUEST);
        // Nothing is written or posted when the session was never created or its count is already
        // 0.
        if (sd != null && sd.getUnreadCnt() != 0) {
            sd.setUnReadCnt(0);
            dao().update(sd);
            UnreadManager.instance().postUpdateAppSd(sd);
        }
    }

    /**
     * The group notices were looked at: the count goes, a red dot stays while new-member notices
     * are still unhandled.
     */
    public void updateGroupRequestSessionUR() {
        AppSD sd = dao().load(SDID_GROUP_REQUEST);
        if (sd == null) {
            return;
        }
        // While requests wait, the session gets one unread with TIP_POINT (a dot instead of a
        // count); otherwise the count drops to 0.
        if (BasePushMsgBiz.instance().hasUnExcuteGroupRequestPushMsgs()) {
            sd.setUnReadCnt(1);
            sd.setTipLevel((short) BLConst.TIP_POINT);
        } else {
            sd.setUnReadCnt(0);
        }
        dao().update(sd);
        UnreadManager.instance().postUpdateAppSd(sd);
    }

    /** New notices arrived: they are kept, and each group's session shows the newest one. */
    public void updateSessionByInfoPush(List<Info> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Notices are saved before any session changes, so they are kept even for groups that have
        // no session.
        InfoBiz.saveInfos(infos);
        // Grouping by GID writes each session once per push, however many of its notices arrived.
        Map<Long, List<Info>> byGroup = new HashMap<>();
        for (Info info : infos) {
            if (!byGroup.containsKey(info.getGID())) {
                byGroup.put(info.getGID(), new ArrayList<Info>());
            }
            byGroup.get(info.getGID()).add(info);
        }
        for (Map.Entry<Long, List<Info>> e : byGroup.entrySet()) {
            AppSD sd = SDBiz.getAppSDByGid(e.getKey());
            if (sd == null) {
                continue;
            }
            // latest starts at the group's first notice and moves to any later-dated one; a notice
            // without a date never replaces it. For dates null, 9:00 and 8:00, the 9:00 notice
            // wins.
            Info latest = e.getValue().get(0);
            for (Info info : e.getValue()) {
                if (info.getDate() != null && (latest.getDate() == null || info.getDate().after(latest.getDate()))) {
                    latest = info;
                }
            }
            if (latest.getInfoContent() != null) {
                sd.setDesc(latest.getInfoContent().getDesc());
            }
            // If no notice of the group has a date, the session takes the current time.
            sd.setDate(latest.getDate() != null ? latest.getDate() : new Date());
            // Every notice of the group adds one unread: 2 unread plus 3 new notices gives 5.
            sd.setUnReadCnt(sd.getUnreadCnt() + e.getValue().size());
            dao().update(sd);
        }
        // One refresh is posted after all groups, not one per session.
        UnreadManager.instance().postUpdateAllAppSD();
    }

    /** New comments on notices, by group id: each group's session counts them. */
    public static void updateSessionByInfoCmmtPush(HashMap<Long, List<InfoCommPushMsg>> comments) {
        if (comments == null || comments.isEmpty()) {
            return;
        }
        for (Map.Entry<Long, List<InfoCommPushMsg>> e : comments.entrySet()) {
            AppSD sd = SDBiz.getAppSDByGid(e.getKey());
            if (sd == null || e.getValue().isEmpty()) {
                continue;
            }
            // The preview names only the first comment's author, with nothing before the text when
            // that name is empty.
            String name = e.getValue().get(0).name;
            sd.setDesc((TextUtils.isEmpty(name) ? "" : name) + "发表了新评论");
            sd.setDate(new Date());
            sd.setUnReadCnt(sd.getUnreadCnt() + e.getValue().size());
            dao().update(sd);
            // Posted per group with the whole entry, after the session is stored.
            EventCenter.InfoEvent.postInfoNewCmmtEvent(e);
        }
        UnreadManager.instance().postUpdateAllAppSD();
    }

    /** Adds count unread items, with the push title as preview, to a local session (made if new). */
    private static void addToLocalSession(long sdid, String title, BasePushMsg pushMsg, int count) {
        AppSD sd = dao().load(sdid);
        boolean isNew = sd == null;
        if (isNew) {
            // A new session is keyed by the fixed sdid, typed Local and given the title; an
            // existing one keeps its title.
            sd = new AppSD(sdid);
            sd.setSDType(SDType.Local.getValue());
            sd.setTitle(title);
        }
        // An empty push title leaves the previous preview in place.
        if (!TextUtils.isEmpty(pushMsg.getTitle())) {
            sd.setDesc(pushMsg.getTitle());
        }
        sd.setDate(new Date());
        // Every push sets TIP_TEXT again, replacing a TIP_POINT that updateGroupRequestSessionUR
        // may have set.
        sd.setTipLevel((short) BLConst.TIP_TEXT);
        sd.setUnReadCnt(sd.getUnreadCnt() + count);
        dao().insertOrReplace(sd);
        // isNew picks add over update, so listeners learn of a session they have not seen yet.
        if (isNew) {
            UnreadManager.instance().postAddAppSd(sd);
        } else {
            UnreadManager.instance().postUpdateAppSd(sd);
        }
    }
}
