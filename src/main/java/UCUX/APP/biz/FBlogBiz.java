/*
 * Builds the request URLs for the FBlog room, follow, topic and comment endpoints, runs a few of
 * those requests through Volley, and keeps a local database copy of rooms, tags, follows and
 * topics through the DAO session from DBManager. Sync calls wait on a RequestFuture. Async calls
 * return or queue a Volley request whose success listener writes to the database and then posts an
 * EventCenter circle event so that listening screens reload. Cached topics are grouped by room,
 * top flag and parent id, and the save methods delete the matching group before inserting. Factory
 * methods at the end build Topic and Comment beans with the current user's UID and name already
 * filled in from AppDataManager.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.PolicyManger;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.ApiException;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.DAO.FollowDao;
import UXBL.DROID.DAO.RoomDao;
import UXBL.DROID.DAO.TagDao;
import UXBL.DROID.DAO.TopicDao;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.RoomFollowPolicyType;
import UXBL.DROID.ENUM.RoomStatus;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Follow;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Tag;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputType;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import de.greenrobot.dao.query.DeleteQuery;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import self.lucio.component.sweetdialog.InputAlertDialog;

public class FBlogBiz{

    /**
     * Sent as cnt on room follower pages; getRoomFollowsUrl pairs it with a maxID cursor.
     */
    public final static int FOLLOW_PAGE_SIZE  = 500;
    /**
     * Sent as cnt on main, perfect, user and sub-topic pages.
     */
    public final static int TOPIC_PAGE_SIZE = 20;
    /**
     * Sent as cnt on topic comment pages.
     */
    public final static int COMMENT_PAGE_SIZE = 20;

    private final static int RECOMMEND_ROOMS_SIZE = 5;//推荐小组预览5个
    private final static int TAG_AND_ROOM_SIZE = 20;//分类和小组预览时候20个

    /**
     * Every URL builder here formats a relative path with query parameters and passes it to
     * PBBiz.getFBlogCompleteUrl with true. %d writes a long id in decimal, so roomId 42 gives
     * "/FBlog/GetRoom?roomID=42".
     */
    public static String getRoomUrl(long roomId){
        String relateUrl = String.format("/FBlog/GetRoom?roomID=%d",roomId);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    /**
     * Blocks the calling thread until the request finishes. It saves the returned room before
     * returning, and posts the update-my-rooms event only when notifyEvent is true.
     */
    public static Room getRoomSync(long roomId,boolean notifyEvent) throws InterruptedException, ExecutionException{
        String url = getRoomUrl(roomId);
        Class<Room> c = Room.class;
        RequestFuture<Room> future = RequestFuture.newFuture();
        // The same future is passed as both the success and the error listener, so either outcome
        // completes the future.
        APITRequest<Room> request = new APITRequest(url,null,c,future,future);
        VolleyUtil.addToQueue(UXApp.instance(),request);

        // Throws InterruptedException if the waiting thread is interrupted, and ExecutionException
        // wrapping the VolleyError when the request fails; in either case nothing is saved and no
        // event is posted.
        Room room = future.get();
        // saveRoom ignores null, so a null body leaves the Room table unchanged, but the event
        // below is still posted.
        saveRoom(room);
        if(notifyEvent){
            EventCenter.CircleEvent.postUpdateMyRoomsEvent();
        }
        return room;
    }

    public static String getApproveFollowUrl(long roomID,long reqID,boolean pass){
        // %b writes the flag as "true" or "false", e.g. pass=true.
        String relateUrl = String.format("/FBlog/ApproveFollow?roomID=%d&reqID=%d&pass=%b",roomID,reqID,pass);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }
    /**
     * Sends the request at once and returns nothing. The resulting Follow goes only to the
     * listener and is not saved here; saveFollow is the separate way to store it.
     */
    public static void approveFollowAsync(long roomID,long reqID,boolean pass,Response.Listener<Follow> listener,Response.ErrorListener errorListener){
        String url = getApproveFollowUrl(roomID,reqID,pass);
        APITRequest<Follow> request = new APITRequest<Follow>(url,"",Follow.class,listener,errorListener);
        VolleyUtil.start(UXApp.instance(),request);
    }


    public static String getRoomFollowsUrl(long roomID,long maxId){
        // maxId is the paging cursor, and each page asks for FOLLOW_PAGE_SIZE (500) entries.
        String relateUrl = String.format("/FBlog/GetRoomFollows?roomID=%d&maxID=%d&cnt=%d",roomID,maxId,FOLLOW_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getAddFollowsUrl(long roomID){
        String relateUrl = String.format("/FBlog/AddFollow?roomID=%d",roomID);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getDelFollowUrl(long roomID,long uid){
        String relateUrl = String.format("/FBlog/DelFollow?roomID=%d&toDelUID=%d",roomID,uid);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getUserFollowsUrl(long targetUID,int roomCnt,int topicCnt){
        String relateUrl = String.format("/FBlog/GetUserFollows?targetUID=%d&roomCnt=%d&topicCnt=%d",targetUID,roomCnt,topicCnt);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getModifyRoomFollowPolicyUrl(long roomid,RoomFollowPolicyType followType,String invCode){
        // The policy is sent as the enum's numeric getValue(), and invCode is placed into the
        // query through %s.
        String relateUrl = String.format("/FBlog/ModifyRoomFollowPolicy?roomID=%d&policy=%d&invCode=%s",roomid,followType.getValue(),invCode);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getForbidUserUrl(long roomid, long uid, boolean forbid) {
        String relateUrl = String.format("/FBlog/ForbidUser?roomID=%d&uID=%d&forbid=%b", roomid, uid, forbid);
        return PBBiz.getFBlogCompleteUrl(relateUrl, true);
    }

    public static String getDeleteTopicUrl(long topicId){
        String relateUrl = String.format("/FBlog/DelTopic?topicID=%d",topicId);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getSetTopicTopUrl(long topicId,boolean isTop){
        String relateUrl = String.format("/FBlog/SetTopicTop?topicID=%d&isTop=%b",topicId,isTop);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getSetTopicPerfectUrl(long topicId,boolean isPerfect){
        String relateUrl = String.format("/FBlog/SetTopicPerfect?topicID=%d&isPerfect=%b",topicId,isPerfect);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getPraiseUrl(long topicId,boolean isPraise){
        String relateUrl = String.format("/FBlog/SetPraise?topicID=%d&isPraise=%b",topicId,isPraise);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }



    public static String getMyFollowRoomsUrl() {
        // maxID 0 and cnt Integer.MAX_VALUE (2147483647) request the whole followed list in one
        // call instead of paging.
        String relateUrl = String.format("/FBlog/GetMyFollowRooms?maxID=%d&cnt=%d",0,Integer.MAX_VALUE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getRecommendRoomsUrl(){
        // Requests RECOMMEND_ROOMS_SIZE (5) rooms.
        String relateUrl = String.format("/FBlog/GetRecommendRooms?cnt=%d",RECOMMEND_ROOMS_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getGetTagAndRoomsUrl(){
        // Requests TAG_AND_ROOM_SIZE (20) entries.
        String relateUrl = String.format("/FBlog/GetTagAndRooms?cnt=%d",TAG_AND_ROOM_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String GetMainTopics(long roomID,boolean firstPage,long idOfMinRplDate) {
        // firstPage marks a fresh load. On later pages idOfMinRplDate is the cursor, taken from
        // the topic with the earliest reply date shown so far.
        String relateUrl = String.format("/FBlog/GetMainTopics?roomID=%d&firstPage=%b&idOfMinRplDate=%d&cnt=%d", roomID,firstPage, idOfMinRplDate,TOPIC_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }


    public static String getUserTopicsUrl(long uid, long idOfMinCDate) {
        // Pages a user's topics by creation date, with idOfMinCDate as the cursor.
        String relateUrl = String.format("/FBlog/GetUserTopics?uID=%d&idOfMinCDate=%d&cnt=%d", uid,idOfMinCDate,TOPIC_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }


    public static String GetPerfectTopics(long roomID,long idOfMinRplDate) throws UnsupportedEncodingException {
        String relateUrl = String.format("/FBlog/GetPerfectTopics?roomID=%d&idOfMinRplDate=%d&cnt=%d", roomID, idOfMinRplDate,TOPIC_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getRoomsByKeywordUrl(String keywords) throws UnsupportedEncodingException {
        // The keyword is URL-encoded as UTF-8, so "a b" becomes "a+b". URLEncoder.encode throws
        // NullPointerException for a null keyword.
        String relateUrl = String.format("/FBlog/GetRoomsByKeyword?keyword=%s&cnt=%d", URLEncoder.encode(keywords,"utf-8"),TAG_AND_ROOM_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }


    public static String getAddTopicUrl(){
        // Has no query parameters; the topic content goes in the request body that the caller
        // builds.
        return PBBiz.getFBlogCompleteUrl("/FBlog/AddTopic",true);
    }

    public static String getApplyFollowUrl(long roomID){
        String relateUrl = String.format("/FBlog/ApplyFollow?roomID=%d",roomID);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }
    public static String getApplyFollowUrl(long roomID,String invCode){
        // This overload also appends an invitation code, which the single-argument version leaves
        // out.
        String relateUrl = String.format("/FBlog/ApplyFollow?roomID=%d&invCode=%s",roomID,invCode);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }


    public static String getAddCommentUrl(){
        return PBBiz.getFBlogCompleteUrl("/FBlog/AddComment",true);
    }

    public static String getAddRoomAdminUrl(long roomid,long uid){
        String relateUrl = String.format("/FBlog/AddRoomAdmin?roomID=%d&adminUID=%d",roomid,uid);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getRemoveRoomAdminUrl(long roomid,long uid){
        String relateUrl = String.format("/FBlog/RemoveRoomAdmin?roomID=%d&adminUID=%d",roomid,uid);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getTransferRoomUrl(long roomid,long uid){
        String relateUrl = String.format("/FBlog/TransferRoom?roomID=%d&toUID=%d",roomid,uid);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getTopicCommentListUrl(long topicId,long maxId){
        // maxId is the cursor that moves through the topic's comments page by page.
        String relateUrl = String.format("/FBlog/GetTopicComments?topicID=%d&maxID=%d&cnt=%d",topicId,maxId,COMMENT_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    /**
     * Only builds the POST request and does not queue it, so the caller must add it to a queue. On
     * success the caller's listener runs first, then the room is saved and a refresh event is
     * posted. An exception from any of these steps, the listener included, becomes an ApiException
     * sent to errorListener. That means errorListener can fire after succesListener has already
     * run.
     */
    public static Request<?> followRoomRequest(String url, final Response.Listener<Room> succesListener, final Response.ErrorListener errorListener){
        APITRequest<Room> request = new APITRequest<Room>(Request.Method.POST,url,null, Room.class, new Response.Listener<Room>() {

            @Override
            public void onResponse(Room response) {
                try {
                    succesListener.onResponse(response);
                    saveRoom(response);
                    EventCenter.CircleEvent.postRefreshListEvent();
                }catch (Exception e){
                    errorListener.onErrorResponse(new ApiException(e.getMessage()));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes network failures straight through without changes.
                errorListener.onErrorResponse(error);
            }
        });
        return request;
    }

    public static String getQuitFollowUrl(long roomID){
        String relateUrl = String.format("/FBlog/QuitFollow?roomID=%d",roomID);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    /**
     * Builds but does not queue a POST quit request. On success it marks the given Room unfollowed
     * and saves it, so getFollowedRooms stops returning it. It then posts a refresh event and
     * finally calls the optional success listener. errorListener must not be null, because the
     * catch block calls it without a check.
     */
    public static Request<?> getQuitFollowRequest(final Room room, final Response.Listener<APIResult> succesListener, final Response.ErrorListener errorListener){
        String url = getQuitFollowUrl(room.getRoomID());
        APIRequest request = new APIRequest(Request.Method.POST,url,null, new Response.Listener<APIResult>() {

            @Override
            public void onResponse(APIResult response) {
                try {
                    // Changes the caller's own Room instance, so any screen holding that object
                    // sees the flag change at once.
                    room.setIsFollowed(false);
                    saveRoom(room);
                    EventCenter.CircleEvent.postRefreshListEvent();
                    if (succesListener != null) {
                        succesListener.onResponse(response);
                    }
                }catch (Exception e){
                    errorListener.onErrorResponse(new ApiException(e.getMessage()));
                }
            }
        }, errorListener);
        return request;
    }


    public static String getApplyRoomUrl(){
        return PBBiz.getFBlogCompleteUrl("/FBlog/ApplyRoom",true);
    }

    public static String getTagsUrl(){
        return PBBiz.getFBlogCompleteUrl("/FBlog/GetTags",true);
    }

    public static String getSeqSupTopicsUrl(long roomid, long topicid, long maxId) {
        // Forward paging in ascending order, with maxID as the cursor.
        String relateUrl = String.format("/FBlog/GetSubTopics?roomID=%d&topicID=%d&maxID=%d&cnt=%d", roomid, topicid, maxId,TOPIC_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }

    public static String getReverseSupTopicsUrl(long roomid, long topicid, long minID) {
        // Reverse paging, with minID as the cursor and the endpoint's descending order.
        String relateUrl = String.format("/FBlog/GetSubTopicsByDesending?roomID=%d&topicID=%d&minID=%d&cnt=%d", roomid, topicid, minID,TOPIC_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl, true);
    }


    /**
     * Waits on a RequestFuture the same way getRoomSync does, but the returned topic is not
     * written to the database.
     */
    public static Topic getTopicSync(long topicId) throws InterruptedException,ExecutionException{
        String url = String.format("FBlog/GetTopic?topicID=%d",topicId);
        url = PBBiz.getFBlogCompleteUrl(url,true);
        Class<Topic> c = Topic.class;
        RequestFuture<Topic> future = RequestFuture.newFuture();
        APITRequest<Topic> request = new APITRequest<Topic>(url,null,c,future,future);
        VolleyUtil.addToQueue(UXApp.instance(),request);

        Topic topic = future.get();
        return topic;
    }

    /**
     * Non-blocking version: it queues the request, and the listeners get the Topic unchanged, with
     * nothing cached.
     */
    public static void getTopicASync(long topicId,Response.Listener<Topic> sListener,Response.ErrorListener eListener){
        String url = String.format("/FBlog/GetTopic?topicID=%d",topicId);
        url = PBBiz.getFBlogCompleteUrl(url,true);
        APITRequest<Topic> request = new APITRequest<Topic>(url,null, Topic.class, sListener,eListener);
        VolleyUtil.addToQueue(UXApp.instance(),request);
    }


    public static String getFloorHostSupTopicsUrl(long roomid, long topicid, long maxID) {
        // Pages only the replies that the host posted, with maxID as the cursor.
        String relateUrl = String.format("/FBlog/GetSubTopicsByHost?roomID=%d&topicID=%d&maxID=%d&cnt=%d", roomid, topicid, maxID,TOPIC_PAGE_SIZE);
        return PBBiz.getFBlogCompleteUrl(relateUrl,true);
    }


    public static List<Tag> getTags(){
        // Returns every cached tag row, in the DAO's default order.
        TagDao dao = DBManager.instance().getDaoSession().getTagDao();
        return dao.loadAll();
    }

    /**
     * A null or empty list returns early, so an empty fetch never wipes the tags already stored.
     * Otherwise all rows are deleted and the new list is inserted in one transaction.
     */
    public static void saveTagsAfterClear(final List<Tag> tags){
        if(tags==null||tags.size()==0){
            return;
        }
        TagDao dao = DBManager.instance().getDaoSession().getTagDao();
        dao.deleteAll();
        dao.insertInTx(tags);
    }

    public static void saveAterClearUnFollowed(List<Room> rooms) {
        // Only forwards to saveRoom(List). Rows with the same key are replaced and other rows stay
        // in place.
        saveRoom(rooms);
    }

    public static void saveRoom(final List<Room> rooms){
        if(rooms==null||rooms.size()==0){
            return;
        }
        RoomDao dao = DBManager.instance().getDaoSession().getRoomDao();
        // insertOrReplaceInTx writes the whole list in one transaction, replacing any row that has
        // the same key.
        dao.insertOrReplaceInTx(rooms);
    }

    public static void saveRoom(Room room){
        if(room==null){
            return;
        }
        RoomDao dao = DBManager.instance().getDaoSession().getRoomDao();
        dao.insertOrReplace(room);
    }

    public static Room getRoom(final long roomId){
        RoomDao dao = DBManager.instance().getDaoSession().getRoomDao();
        // Returns the first row whose RoomID matches, or null when there is none.
        final List<Room> rooms = dao.queryBuilder().where(RoomDao.Properties.RoomID.eq(roomId)).list();
        return rooms!=null&&rooms.size()!=0?rooms.get(0):null;
    }

    public static Room getRoomByGid(final long gid){
        RoomDao dao = DBManager.instance().getDaoSession().getRoomDao();
        // limit(1) keeps the query to a single row for a GID lookup; returns null when nothing
        // matches.
        final List<Room> rooms = dao.queryBuilder().where(RoomDao.Properties.GID.eq(gid)).limit(1).list();
        return rooms!=null&&rooms.size()!=0?rooms.get(0):null;
    }

    public static List<Room> getFollowedRooms(){
        RoomDao dao = DBManager.instance().getDaoSession().getRoomDao();
        // Both conditions are joined with AND: the room must be Approved and also followed.
        return dao.queryBuilder().where(RoomDao.Properties.Status.eq(RoomStatus.Approved),RoomDao.Properties.IsFollowed.eq(true)).list();
    }

    public static List<Room> getUnfollowedPBRooms(){
        RoomDao dao = DBManager.instance().getDaoSession().getRoomDao();
        // Returns rooms that are not followed, have Privacy equal to 2 and are Approved; all three
        // conditions are joined with AND.
        return dao.queryBuilder().where(RoomDao.Properties.IsFollowed.eq(false),RoomDao.Properties.Privacy.eq(2),RoomDao.Properties.Status.eq(RoomStatus.Approved)).list();
    }

    public static void saveFollow(final Follow follow){
        // A null follow is ignored; otherwise the row is inserted or replaced by key.
        if(follow==null){
            return;
        }
        FollowDao dao = DBManager.instance().getDaoSession().getFollowDao();
        dao.insertOrReplace(follow);
    }

    public static void saveRecmmdRoomsAfterClear(final List<Room> rooms){
        // Stores the list in UserCacheManager under the current UID rather than in the Room table,
        // so each user keeps a separate recommendation list.
        UserCacheManager.setRecommandRooms(AppDataManager.instance().getUID(),rooms);
    }

    public static List<Room> getRecommandRooms(){
        // The list is read from the current user's cache entry, and each room in it gets the
        // recommend flag set before return. A null or empty result is returned unchanged.
        List<Room> rooms = UserCacheManager.getRecommandRooms(AppDataManager.instance().getUID());
        if(rooms!=null&&rooms.size()>0){
            for(Room room : rooms){
                room.setRecommand(true);
            }
            return rooms;
        }
        return rooms;
    }



    /**
     * Builds but does not queue the request. On success it caches the list for the current user,
     * posts the refresh event, calls the optional notify callback and then records the refresh
     * time with PolicyManger. The time is recorded last, so it is not stored if an earlier step
     * throws.
     */
    public static Request<?> getRecommandRoomsAsync(@Nullable final PBBiz.OnBizSuccessNotify notify, final Response.ErrorListener errorListener){
        final String url = getRecommendRoomsUrl();

        APIListTRequest<Room> useRequest = new APIListTRequest<Room>(url, null, Room.class, new Response.Listener<List<Room>>() {
            @Override
            public void onResponse(List<Room> response) {
                try {
                    // Caching runs before the null check, so a null response is cached as null,
                    // while the event below receives an empty list.
                    saveRecmmdRoomsAfterClear(response);
                    if(response==null){
                        //通知应该刷新了，不然不知道啥时候能够重新执行到刷新
                        response  = new ArrayList<>();
                    }
                    EventCenter.CircleEvent.postRefreshRecommandRoomsEvent(response);
                    if(notify!=null){
                        notify.OnSuccessNotify();
                    }
                    PolicyManger.setRecommandRoomTime(AppDataManager.instance().getUID());
                }catch (Exception e){
                    errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(e)));
                }
            }
        },errorListener);

        return useRequest;
    }

    /**
     * Builds but does not queue the request. On success it writes every followed room into the
     * Room table and then posts the update event. Rooms missing from the response are not deleted
     * here, so their local rows keep their old flags.
     */
    public static Request<?> getMyFollowedRoomsAsync(@Nullable final PBBiz.OnBizSuccessNotify notify, final Response.ErrorListener errorListener){
        final String url = getMyFollowRoomsUrl();

        APIListTRequest<Room> useRequest = new APIListTRequest<Room>(url, null, Room.class, new Response.Listener<List<Room>>() {
            @Override
            public void onResponse(List<Room> response) {
                try {
                    saveRoom(response);
                    EventCenter.CircleEvent.postUpdateMyRoomsEvent();
                    if(notify!=null){
                        notify.OnSuccessNotify();
                    }
                }catch (Exception e){
                    errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(e)));
                }
            }
        },errorListener);

        return useRequest;
    }

    public static void saveTopTopics(Room room, List<Topic> topTopics) {
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        // Deletes every cached top topic for this room before inserting, so the stored set always
        // matches the last response. A null list just clears the set.
        DeleteQuery<Topic> query = dao.queryBuilder()
                .where(
                        TopicDao.Properties.RoomID.eq(room.getRoomID()),
                        TopicDao.Properties.IsTop.eq(true)
                ).buildDelete();
        // forCurrentThread is needed because greenDAO queries are tied to the thread that built
        // them. Deleting without detaching leaves loaded entity objects in the session's identity
        // scope.
        query.forCurrentThread().executeDeleteWithoutDetachingEntities();

        if(topTopics!=null){
            dao.insertOrReplaceInTx(topTopics);
        }
    }

    /**
     * Reads the room's top topics with the most recent PushDate first, up to 4 rows. This is an
     * instance method, unlike the other readers here.
     */
    public List<Topic> getTopTopics(Room room){
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        return dao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(room.getRoomID()),
                TopicDao.Properties.IsTop.eq(true))
                .orderDesc(TopicDao.Properties.PushDate)
                .limit(4)
                .list();
    }

    public static void saveMainTopics(Room room, List<Topic> mainTopics) {
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        // Same replace pattern as saveTopTopics, applied to the room's non-top topics.
        DeleteQuery<Topic> query = dao.queryBuilder()
                .where(
                        TopicDao.Properties.RoomID.eq(room.getRoomID()),
                        TopicDao.Properties.IsTop.eq(false)
                ).buildDelete();
        query.forCurrentThread().executeDeleteWithoutDetachingEntities();

        if(mainTopics!=null){
            dao.insertOrReplaceInTx(mainTopics);
        }
    }

    /**
     * Set isClearOld to true on a refresh so the replies under topicId are replaced. Leave it
     * false when loading more pages, so new replies are added and any reply already stored is
     * overwritten by key.
     */
    public static void saveSubTopic(List<Topic> subTopics, long roomid,long topicId,boolean isClearOld) {
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        if(isClearOld){
            DeleteQuery<Topic> query = dao.queryBuilder()
                    .where(
                            TopicDao.Properties.RoomID.eq(roomid),
                            TopicDao.Properties.PID.eq(topicId)
                    ).buildDelete();
            query.forCurrentThread().executeDeleteWithoutDetachingEntities();
        }

        if(subTopics!=null){
            dao.insertOrReplaceInTx(subTopics);
        }
    }


    public static void clearAllSubTopic(long roomid,long topicId){
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        // Deletes every reply whose PID is topicId in this room, and leaves the parent topic
        // itself untouched.
        DeleteQuery<Topic> query = dao.queryBuilder()
                .where(
                        TopicDao.Properties.RoomID.eq(roomid),
                        TopicDao.Properties.PID.eq(topicId)
                ).buildDelete();
        query.forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public static List<Topic> getMainTopic(Room room) {
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        // Returns the room's non-top topics with the latest reply first, up to 20 rows.
        return dao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(room.getRoomID()),
                TopicDao.Properties.IsTop.eq(false))
                .orderDesc(TopicDao.Properties.RplDate)
                .limit(20)
                .list();
    }

    /**
     * Returns a configured dialog without showing it: numeric input only, with setMaxEms(4)
     * limiting the input width. The caller has to attach the confirm and cancel actions.
     */
    public static InputAlertDialog getInputAlertDialog(Context context){
        InputAlertDialog dialog = new InputAlertDialog(context);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入验证码加入");
        dialog.setMaxEms(4);
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        return dialog;
    }

    public static List<Topic> getSequenceSubTopics(long roomid,long topicId) {
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        // Replies under the topic in ascending FloorNo order, from the first floor to the last.
        return dao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(roomid),
                TopicDao.Properties.PID.eq(topicId)
        )
                .orderAsc(TopicDao.Properties.FloorNo)
                .list();
    }

    public static List<Topic> getReversSubTopics(long roomid, long topicId) {
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        // Same replies in descending FloorNo order, from the latest floor first.
        return dao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(roomid),
                TopicDao.Properties.PID.eq(topicId)
        )
                .orderDesc(TopicDao.Properties.FloorNo)
                .list();
    }

    public static List<Topic> getFloorSubTopics(long roomid, long topicId,long uid) {
        TopicDao dao = DBManager.instance().getDaoSession().getTopicDao();
        // Keeps only the floors whose author UID matches uid, with the highest floor number first.
        return dao.queryBuilder().where(
                TopicDao.Properties.RoomID.eq(roomid),
                TopicDao.Properties.PID.eq(topicId),
                TopicDao.Properties.UID.eq(uid)
        )
                .orderDesc(TopicDao.Properties.FloorNo)
                .list();
    }


    public static Topic createPostTopic(Topic topic) {
        // Creates a reply draft whose parent is the given topic: the PID is its topic id and the
        // room is copied from it. Content is left for the caller to set.
        Topic bean = new Topic();
        bean.setRoomID(topic.getRoomID());
        bean.setUID(AppDataManager.instance().getUID());
        bean.setPID(topic.getTopicID());
        bean.setUName(AppDataManager.instance().getUser().getName());
        return bean;
    }

    public static Topic createPostMainTopic(long roomId, String contStr, ContentType contentType) {
        // Creates a new main post with PID 0L instead of a parent id, and content and type already
        // filled in.
        Topic bean = new Topic();
        bean.setRoomID(roomId);
        bean.setCont(contStr);
        bean.setContType(contentType.getValue());
        bean.setUID(AppDataManager.instance().getUID());
        bean.setPID(0L);
        bean.setUName(AppDataManager.instance().getUser().getName());
        return bean;
    }

    //创建一个评论帖子的评论
    public static Comment createComment(Topic topic,String contStr,ContentType contentType) {
        // The B fields point at the topic and its author. With PCommID 0 the P fields also
        // describe the topic, including a summary from getContent(), so the topic's content must
        // not be null.
        Comment comment = new Comment();
        comment.setScence(Scence.Fblog.getValue());
        comment.setBID(topic.getTopicID());
        comment.setBRID(topic.getRoomID());
        comment.setBUID(topic.getUID());
        comment.setPCommID(0L);
        comment.setPUID(topic.getUID());
        comment.setPUName(topic.getUName());
        comment.setPDesc(topic.getContent().getDesc());
        comment.setUID(AppDataManager.instance().getUID());
        comment.setUName(AppDataManager.instance().getUser().getName());
        comment.setCont(contStr);
        comment.setContType(contentType.getValue());
        return comment;
    }

    /**
     * Creates a reply to an existing comment. The B fields still come from the topic, while the P
     * fields come from the parent comment.
     */
    public static Comment createComment(Topic topic, Comment comment,String contStr,ContentType contentType) {
        Comment bean = new Comment();
        bean.setScence(Scence.Fblog.getValue());
        bean.setBID(topic.getTopicID());
        bean.setBRID(topic.getRoomID());
        bean.setBUID(topic.getUID());

        // Copying the parent comment's id, author and content summary links this reply to that
        // comment and not to the topic itself.
        bean.setPCommID(comment.getCommID());
        bean.setPUID(comment.getUID());
        bean.setPUName(comment.getUName());
        bean.setPDesc(comment.getInfoCmtContent().getDesc());

        bean.setUID(AppDataManager.instance().getUID());
        bean.setUName(AppDataManager.instance().getUser().getName());
        bean.setCont(contStr);
        bean.setContType(contentType.getValue());
        return bean;
    }

}
