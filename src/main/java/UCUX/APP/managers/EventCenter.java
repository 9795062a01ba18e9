/*
 * Wraps the default org.simple.eventbus EventBus with static post helpers grouped by feature. The
 * groups cover contacts, circle rooms and topics, info posts and comments, public-account and
 * private chat, sessions, and app-wide events. Each helper posts one payload under one string tag
 * and returns at once. Delivery goes to whatever subscribers have registered on the default bus
 * for that tag. No state is kept here: senders and receivers are linked only by the tag string and
 * the payload's type, so a subscriber must declare a parameter type that matches what the helper
 * posts.
 */
package UCUX.APP.managers;

import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.UpdateVer;
import UXBL.DROID.MODEL.PUSH.InfoCommPushMsg;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.MODEL.RELATION.Member;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class EventCenter {

    /**
     * Contact and group events. The helpers that take no argument post the boxed Integer 1, so
     * only the tag tells them apart, and subscribers on those tags take an Integer parameter.
     */
    public static class ContactEvent {
        /**
         * Tags are matched as exact strings, misspellings included, so changing a value here cuts
         * off any subscriber that writes the literal instead of using this constant.
         */
        public static final String ADD_GROUP_MEMEBER = "ADD_GROUP_MEMEBER";
        public static final String EVENT_NEW_FRIEND_NOTIFY = "EVENT_NEW_FRIEND_NOTIFY";
        public static final String EVENT_UPDATE_MEMEBER = "EVENT_UPDATE_MEMEBER";
        public static final String EVENT_UPDATE_GROUP = "EVENT_UPDATE_GROUP";
        public static final String EVENT_UPDATE_USER_FRIEND = "EVENT_UPDATE_USER_FRIEND";
        public static final String EVENT_UPDATE_CONTACT = "EVENT_UPDATE_CONTACT";
        public static final String EVENT_UPDATE_ORGAN_GROUP = "EVENT_UPDATE_ORGAN_GROUP";
        public static final String EVENT_UPDATE_SUB_GROUP = "EVENT_UPDATE_ORGAN_GROUP";

        public static final String DEL_GROUP_MEMEBER = "DEL_GROUP_MEMEBER";
        public static final String DEL_USER_FRIEND = "DEL_USER_FRIEND";

        public static final String DEL_ORGAN_GROUP = "DEL_ORGAN_GROUP";
        public static final String DEL_ORGAN_SUB_GROUP = "DEL_ORGAN_SUB_GROUP";

        /**
         * The payload is the List itself, so a subscriber on this tag declares a List parameter,
         * not a single Member.
         */
        public static void addMembersEvent( List<Member> members) {
            EventBus.getDefault().post(members, ADD_GROUP_MEMEBER);
        }

        public static void newFriendNotifyEvent() {
            EventBus.getDefault().post(1, EVENT_NEW_FRIEND_NOTIFY);
        }

        /**
         * Carries only the group id as a boxed Long and no member data, so a subscriber has to
         * load the members itself.
         */
        public static void updateMemberEvent(Long gid) {
            EventBus.getDefault().post(gid, EVENT_UPDATE_MEMEBER);
        }

        public static void updateGroupEvent(Groups group) {
            EventBus.getDefault().post(group, EVENT_UPDATE_GROUP);
        }

        public static void updateUserFriendEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_USER_FRIEND);
        }

        public static void updateContactEvent(){
            EventBus.getDefault().post(1, EVENT_UPDATE_CONTACT);
        }

        public static void updateOrganGroupEvent(){
            EventBus.getDefault().post(1, EVENT_UPDATE_ORGAN_GROUP);
        }
        public static void updateSubGroupEvent(){
            EventBus.getDefault().post(1, EVENT_UPDATE_ORGAN_GROUP);
        }
    }

    /**
     * CIrcle
     */
    public static class CircleEvent {
        /**
         * Several values here drop the EVENT_ prefix that the constant name has; for example,
         * EVENT_REFRESH_RECOMMAND_ROOM holds "REFRESH_RECOMMAND_ROOM". Referring to the constant
         * keeps subscribers and posters on the same string.
         */
        public static final String EVENT_FOLLOWED_ROOM = "EVENT_FOLLOWED_ROOM";
        public static final String EVENT_CANCEL_FOLLOW_ROOM = "EVENT_CANCEL_FOLLOW_ROOM";
        public static final String EVENT_REFRESH_RECOMMAND_ROOM = "REFRESH_RECOMMAND_ROOM";
        public static final String EVENT_UPDATE_FOLLOWED_ROOM = "UPDATE_FOLLOWED_ROOM";
        public static final String EVENT_UPDATE_ROOM_DESC = "UPDATE_ROOM_DESC";

        public static final String EVENT_REFRESH_LIST = "EVENT_REFRESH_LIST";
        public static final String EVENT_FBLOG_NEW_COMMENT = "EVENT_FBLOG_NEW_COMMENT";
        public static final String EVENT_TOPIC_SENDING = "TOPIC_SENDING";
        public static final String EVENT_TOPIC_SEND_SUCCESS = "TOPIC_SEND_SUCCESS";
        public static final String EVENT_TOPIC_SEND__FAILED = "TOPIC_SEND__FAILED";
        public static final String EVENT_DELETE_SUB_TOPIC = "EVENT_DELETE_SUB_TOPIC";
        public static final String EVENT_TOPIC_UPDATE = "EVENT_TOPIC_UPDATE";
        public static final String EVENT_ROOM_MAIN_TOPIC_PUSH = "EVENT_ROOM_MAIN_TOPIC_PUSH";

        /**
         * Follow and unfollow post the affected Room under two separate tags, so code that tracks
         * followed rooms must subscribe to both.
         */
        public static void postFollowedRoomEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_FOLLOWED_ROOM);
        }

        public static void postCancelFollowRoomEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_CANCEL_FOLLOW_ROOM);
        }

        public static void postRefreshRecommandRoomsEvent(List<Room> rooms) {
            EventBus.getDefault().post(rooms, EVENT_REFRESH_RECOMMAND_ROOM);
        }

        /**
         * Unlike the Room-carrying posts around it, this one sends only the Integer 1, on the
         * value "UPDATE_FOLLOWED_ROOM".
         */
        public static void postUpdateMyRoomsEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_FOLLOWED_ROOM);
        }

        public static void postUpdateRoomDetailEvent(Room room) {
            EventBus.getDefault().post(room, EVENT_UPDATE_ROOM_DESC);
        }
        public static void postRefreshListEvent(){
            // Posts the tag string as its own payload. A subscriber on this tag therefore receives
            // a String, not the Integer 1 that most no-argument helpers send.
            EventBus.getDefault().post(EVENT_REFRESH_LIST, EVENT_REFRESH_LIST);
        }

        public static void postNewCommentEvent() {
            EventBus.getDefault().post(1, EVENT_FBLOG_NEW_COMMENT);
        }
        
        /**
         * Sending, success and failure each have their own tag but share the Topic payload type,
         * so one subscriber class can handle all three with methods of the same parameter type.
         */
        public static void postSendingEvent(Topic message) {
            EventBus.getDefault().post(message, EVENT_TOPIC_SENDING);
        }

        public static void postSendSuccessEvent(Topic message) {
            EventBus.getDefault().post(message, EVENT_TOPIC_SEND_SUCCESS);
        }

        public static void postSendFailedEvent(Topic message) {
            EventBus.getDefault().post(message, EVENT_TOPIC_SEND__FAILED);
        }

        /**
         * The argument is the main topic, so the payload names the parent topic rather than the
         * sub-topic that was removed.
         */
        public static void postDeleteSubTopicEvent(Topic mainTopic) {
            EventBus.getDefault().post(mainTopic, EVENT_DELETE_SUB_TOPIC);
        }
        /**
         * 主题更新
         *
         */
        public static void postTopicUpdateEvent(Topic message) {
            EventBus.getDefault().post(message, EVENT_TOPIC_UPDATE);
        }

        public static void postRoomMainTopicPush(){
            EventBus.getDefault().post(1, EVENT_ROOM_MAIN_TOPIC_PUSH);
        }
    }

    /**
     * info
     */
    public static class InfoEvent {
        /**
         * "INFO_CHANGE" and the three send-state values below lack the EVENT_ prefix that their
         * constant names carry.
         */
        public static final String EVENT_INFO_CHANGE = "INFO_CHANGE";
        public static final String EVENT_INFO_DELETE = "EVENT_INFO_DELETE";
        public static final String EVENT_DELETE_INFO = "EVENT_DELETE_INFO";
        public static final String EVENT_NEW_INFO_COMMT = "EVENT_NEW_INFO_COMMT";
        public static final String EVENT_INFO_SENDING = "INFO_SENDING";
        public static final String EVENT_INFO_SEND_SUCCESS = "INFO_SEND_SUCCESS";
        public static final String EVENT_INFOSEND__FAILED = "INFOSEND__FAILED";
        public static final String EVENT_INFO_COMMENT_SEND_SUCCESS = "EVENT_INFO_COMMENT_SEND_SUCCESS";
        public static final String EVENT_INFO_COMMENT_SEND_FAILED = "EVENT_INFO_COMMENT_SEND_FAILED";

        /**
         * The payload is a whole Map.Entry, a Long key with its list of InfoCommPushMsg, so a
         * subscriber gets both from one object; it declares a Map.Entry parameter.
         */
        public static void postInfoNewCmmtEvent(Map.Entry<Long,List<InfoCommPushMsg>> entry) {
            EventBus.getDefault().post(entry, EVENT_NEW_INFO_COMMT);
        }
        public static void postInfoCommentSendSuccess(Comment comment) {
            EventBus.getDefault().post(comment, EVENT_INFO_COMMENT_SEND_SUCCESS);
        }
        public static void postInfoCommentSendFailed(Comment comment) {
            EventBus.getDefault().post(comment, EVENT_INFO_COMMENT_SEND_FAILED);
        }
        /**
         * 信息更新
         *
         */
        public static void postInfoChangeEvent(Info message) {
            EventBus.getDefault().post(message, EVENT_INFO_CHANGE);
        }

        /**
         * The overload is chosen at compile time by the argument type. An InfoDelBean goes out on
         * EVENT_DELETE_INFO, while an Info, in the next method, goes on the different string
         * EVENT_INFO_DELETE. A subscriber must pair the right tag with the right payload type.
         */
        public static void postInfoDeleteEvent(InfoDelBean infoDelBean) {
            EventBus.getDefault().post(infoDelBean, EVENT_DELETE_INFO);
        }
        public static void postInfoDeleteEvent(Info info) {
            EventBus.getDefault().post(info, EVENT_INFO_DELETE);
        }
        public static void postSendingEvent(Info message) {
            EventBus.getDefault().post(message, EVENT_INFO_SENDING);
        }

        public static void postSendSuccessEvent(Info message) {
            EventBus.getDefault().post(message, EVENT_INFO_SEND_SUCCESS);
        }

        public static void postSendFailedEvent(Info message) {
            EventBus.getDefault().post(message, EVENT_INFOSEND__FAILED);
        }

        /**
         * Names a deleted info by group id and info id. Both are primitive longs, so a field that
         * is never set reads as 0, not null.
         */
        public static class InfoDelBean {
            public long GID;
            public long infoId;

        }
    }

    /**
     * Public-account and private-message events, whose payloads are an MPAccount, plain Strings or
     * a PMSessionResult.
     */
    public static class MPorPM {

        public static final String UPDATE_MPACCOUNT = "UPDATE_MPACCOUNT";
        public static final String UPDATE_MPCHAT = "UPDATE_MPCHAT";
        public static final String FINISH_VIEW = "FINISH_VIEW";
        public static final String UPDATE_PMSESSIONRES = "UPDATE_PMSESSIONRES";


        public static void postUpdataMPAccount(MPAccount mpacc) {
            EventBus.getDefault().post(mpacc, UPDATE_MPACCOUNT);
        }

        public static void postUpdateMPChat(String nameList) {
            EventBus.getDefault().post(nameList, UPDATE_MPCHAT);
        }

        /**
         * Posts on FINISH_VIEW, while postUpdateMPChat posts on UPDATE_MPCHAT. Both payloads are
         * Strings, so the two reach different subscribers only because of the tag.
         */
        public static void deleteMPChat(String s) {
            EventBus.getDefault().post(s,FINISH_VIEW);
        }

        public static void postUpdatePMSessionChat(final PMSessionResult lPMSession) {
            EventBus.getDefault().post(lPMSession, UPDATE_PMSESSIONRES);

        }



    }

    /**
         * session
         */

        public static class Session {
            /**
             * UPDATE_SESSION/ADD_SESSION and EVENT_UPDATE_SESSION/EVENT_ADD_SESSION are different
             * strings that all carry an AppSD. The helpers for each pair reach different
             * subscribers, so a poster has to use the pair its listener is registered on.
             */
            public static final String UPDATE_SESSION = "UPDATE_SESSION";
            public static final String ADD_SESSION = "ADD_SESSION";
            public static final String UPDATE_USER_REQUEST = "UPDATE_USER_REQUEST";
            public static final String JOIN_GROUP_BY_GROUP_CARD = "JOIN_GROUP_BY_GROUP_CARD";
            public static final String AGREE_GROUP_INVITE = "AGREE_GROUP_INVITE";
            public static final String EVENT_UPDATE_SESSIONS = "EVENT_UPDATE_SESSIONS";
            public static final String EVENT_UPDATE_SESSION = "EVENT_UPDATE_SESSION";
            public static final String EVENT_ADD_SESSION = "EVENT_ADD_SESSION";

        public static void postUpdateSession(final AppSD s) {
            EventBus.getDefault().post(s, UPDATE_SESSION);
        }

        public static void postAddSession(final AppSD s) {
            EventBus.getDefault().post(s, ADD_SESSION);
        }

        public static void postUpdateUserRequest(){
            EventBus.getDefault().post(1,UPDATE_USER_REQUEST);
        }
        /**
         * Both group-join helpers carry the Member involved. The tag is what separates an accepted
         * invite from a join through a group card.
         */
        public static void agreeGroupInviteEvent(Member member){
            EventBus.getDefault().post(member,AGREE_GROUP_INVITE);
        }
        public static void joinGroupByCardEvent(Member member){
            EventBus.getDefault().post(member,JOIN_GROUP_BY_GROUP_CARD);
        }
        /**
         * The plural tag carries only the Integer 1, while the singular EVENT_UPDATE_SESSION in
         * the next helper carries the AppSD concerned.
         */
        public  static void postUpdateSessionsEvent(){
            EventBus.getDefault().post(1,EVENT_UPDATE_SESSIONS);
        }
        public  static void postUpdateSessionEvent(AppSD appSD){
            EventBus.getDefault().post(appSD,EVENT_UPDATE_SESSION);
        }
        public  static void postAddSessionEvent(AppSD appSD){
            EventBus.getDefault().post(appSD,EVENT_ADD_SESSION);
        }
    }

    /**
     * other
     */
    public static class OtherEvent {
        /**
         * Tag strings for app-wide events: token denial and relogin, upgrade prompts, sub-app and
         * ad refreshes, and toast text.
         */
        public static final String EVENT_TOKEN_DENY = "EVENT_TOKEN_DENY";
        public static final String EVENT_RELOGIN = "EVENT_RELOGIN";
        public static final String EVENT_GO_UPDATE_ACTIVITY = "EVENT_GO_UPDATE_ACTIVITY";
        public static final String EVENT_UPDATE_VERSION_SUGGEST = "EVENT_UPDATE_VERSION_SUGGEST";
        public static final String EVENT_UPDATE_VERSION_FORCED = "EVENT_UPDATE_VERSION_FORCED";

        public static final String EVENT_UPDATE_USER_APP = "EVENT_UPDATE_USER_APP";
        public static final String EVENT_UPDATE_GROUP_SUB_APP = "EVENT_UPDATE_GROUP_SUB_APP";
        public static final String EVENT_UPDATE_FOUND_SUB_APP = "EVENT_UPDATE_FOUND_SUB_APP";
        public static final String EVENT_UPDATE_EXT_PLUGINS_SUB_APP = "EVENT_UPDATE_EXT_PLUGINS_SUB_APP";

        public static final String EVENT_UPDATE_ADS = "EVENT_UPDATE_ADS";

        public static final String EVENT_TOAST_INFO_MSG="TOAST_INFO_MSG";

        /**
         * Forwards the message as the payload, so subscribers on this tag take a String.
         */
        public static void postTokenDeny(String msg) {
            EventBus.getDefault().post(msg, EVENT_TOKEN_DENY);
        }

        public static void postRelogin() {
            EventBus.getDefault().post(1, EVENT_RELOGIN);
        }

        public static void postGoUpdateActivity() {
            EventBus.getDefault().post(1, EVENT_GO_UPDATE_ACTIVITY);
        }

        /**
         * Suggested and forced updates share the UpdateVer payload and differ only by tag, so code
         * that must react to a forced update has to listen on EVENT_UPDATE_VERSION_FORCED.
         */
        public static void postSuggestVersion(UpdateVer updateVer) {
            EventBus.getDefault().post(updateVer, EVENT_UPDATE_VERSION_SUGGEST);
        }

        public static void postForceVersion(UpdateVer updateVer) {
            EventBus.getDefault().post(updateVer, EVENT_UPDATE_VERSION_FORCED);
        }

        public static void updateUserSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_USER_APP);
        }

        /**
         * The group sub-app refresh carries the group id as a Long. The user, found and plugin
         * variants carry only the Integer 1.
         */
        public static void updateGroupSubAppEvent(Long gid) {
            EventBus.getDefault().post(gid, EVENT_UPDATE_GROUP_SUB_APP);
        }

        public static void updateFoundSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_FOUND_SUB_APP);
        }

        public static void updateExtPluginSubAppEvent() {
            EventBus.getDefault().post(1, EVENT_UPDATE_EXT_PLUGINS_SUB_APP);
        }

        /**
         * The int ad type is boxed to an Integer when posted, so subscribers take an Integer.
         */
        public static void postUpdateAdEvent(int adType) {
            EventBus.getDefault().post(adType, EVENT_UPDATE_ADS);
        }

       /**
        * Posts the string on "TOAST_INFO_MSG", whose value lacks the EVENT_ prefix of the constant
        * name.
        */
       public static void postTostInfoMsgEvent(String s){
           EventBus.getDefault().post(s,EVENT_TOAST_INFO_MSG);
       }
    }
}
