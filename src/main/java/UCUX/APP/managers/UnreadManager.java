/*
 * No unread state is held here. Each post method forwards to EventCenter to raise a redraw event,
 * each clear method forwards to BasePushMsgBiz to change push message states, and getSessionBean
 * copies a session's values into an UnreadBean. One lazily created instance is shared through
 * instance().
 */
package UCUX.APP.managers;

import UCUX.APP.biz.BasePushMsgBiz;

import UXBL.DROID.MODEL.INFO.AppSD;

/**
 * Unread marks of the home lists. A session's unread state lives in its AppSD (count and tip
 * level: level 0 shows only a red dot, any other level shows the count); the new-friend, circle
 * comment and room topic marks live in their pending push messages. The post methods tell the
 * lists to redraw, the clear methods mark the pending push messages as done.
 */
public class UnreadManager {

    /**
     * tipType copies the AppSD tip level and unreadCount its unread count. The bean is a fresh
     * copy, so changing it leaves the session untouched.
     */
    public static class UnreadBean {
        public int tipType;
        public int unreadCount;
    }

    private static UnreadManager instance;

    public static synchronized UnreadManager instance() {
        if (instance == null) {
            instance = new UnreadManager();
        }
        return instance;
    }

    public UnreadBean getSessionBean(AppSD sd) {
        UnreadBean bean = new UnreadBean();
        bean.tipType = sd.getTipLevel();
        bean.unreadCount = sd.getUnreadCnt();
        return bean;
    }

    /** Sessions changed in bulk: the session lists reload. */
    public void postUpdateAllAppSD() {
        EventCenter.Session.postUpdateSessionsEvent();
    }

    public void postAddAppSd(AppSD sd) {
        EventCenter.Session.postAddSessionEvent(sd);
    }

    public void postUpdateAppSd(AppSD sd) {
        EventCenter.Session.postUpdateSessionEvent(sd);
    }

    public void postNewFriendNotify() {
        EventCenter.ContactEvent.newFriendNotifyEvent();
    }

    /**
     * This changes message state only and posts no event itself.
     */
    public void clearNewFriendNotify() {
        BasePushMsgBiz.changeNewFriendNotifyMsgState();
    }

    public void postFBlogCommentNotify() {
        EventCenter.CircleEvent.postNewCommentEvent();
    }

    public void clearFBlogCommentNotify() {
        BasePushMsgBiz.changeFBlogCmmtBasePushMsgState();
    }

    public void postFblogMainTopicNotify() {
        EventCenter.CircleEvent.postRoomMainTopicPush();
    }

    /**
     * Only the given room's pending main-topic messages change state; the other clear methods take
     * no id.
     */
    public void clearFblogMainTopicNotify(long roomId) {
        BasePushMsgBiz.changeFblogSendingMainTopicPushMsgsState(roomId);
    }

    /** The "new" marks of the found apps changed: the found list reloads. */
    public void resetFoundAppUnread() {
        EventCenter.OtherEvent.updateFoundSubAppEvent();
    }
}
