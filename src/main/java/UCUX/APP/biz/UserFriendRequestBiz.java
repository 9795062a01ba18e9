/*
 * Friend-request helpers keyed by request id: URL builders for fetching, confirming and rejecting
 * requests, a background call that clears requests on the server, and local storage in the
 * UserFriendReqeustDao table. Unlike the fuid-based confirm and reject URLs in UserBiz, these
 * identify the request by requestid and encode text with URLEncoder.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;

import UXBL.DROID.DAO.UserFriendReqeustDao;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.UserFriendReqeust;

import android.util.Log;

import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UserFriendRequestBiz {
    public static String getUserFriendRequestUrl(){
        return PBBiz.getBaseCompleteUrl("/User/GetUserFriendRequest",true);
    }

    /**
     * Runs on a TheadPoolManager worker so the blocking future.get() never holds up the caller.
     * The result is discarded, and any failure, including a server error wrapped in
     * ExecutionException, is only logged, so the caller gets no signal either way.
     */
    public static void deleteUserFriendRequestAsync(final long maxReqId){

        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try{
                    String url = PBBiz.getBaseCompleteUrl("/User/DeleteUserFriendRequest?maxReqID="+maxReqId, true);
                    RequestFuture<APIResult> future = RequestFuture.newFuture();
                    APIRequest request = new APIRequest(url, "",future,future);
                    VolleyUtil.addToQueue(UXApp.instance(), request);
                    future.get();
                }catch(Exception ex){
                    Log.e("删除好友请求异常",ex.getMessage());
                }
            }
        });
    }

    /**
     * URLEncoder writes spaces as '+'; a null desc throws NullPointerException.
     */
    public static String getRejectUserFriendUrl(long friendRequestId,String desc) throws UnsupportedEncodingException {
        String relateUrl = String.format("/User/RejectUserFriend?requestid=%d&desc=%s",
                friendRequestId, URLEncoder.encode(desc,"utf-8"));
        return PBBiz.getBaseCompleteUrl(relateUrl, true);
    }

    /**
     * A null remark throws NullPointerException from URLEncoder, as in getRejectUserFriendUrl.
     */
    public static String getConfirmUserFriendUrl(long friendRequestId,
                                                 String remark) throws UnsupportedEncodingException {
        String relateUrl =String.format("/User/ConfirmUserFriend?requestid=%d&remark=%s",
                friendRequestId,URLEncoder.encode(remark,"utf-8"));
        return PBBiz.getBaseCompleteUrl(relateUrl,true);
    }



    public  static List<UserFriendReqeust> getUserFriendRequests(){
        UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();
        // Highest ReqID first.
        return dao.queryBuilder().orderDesc(UserFriendReqeustDao.Properties.ReqID)
                .list();
    }

    /**
     * Inserts only requests whose ReqID is not stored yet; existing rows and later duplicates
     * within the list are skipped. Null or empty input does nothing.
     */
    public static void save(List<UserFriendReqeust> userFriendReqeusts){
        if (userFriendReqeusts==null || userFriendReqeusts.size()==0){
            return;
        }
        UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();

        for (UserFriendReqeust userRequest:userFriendReqeusts) {
            long count= dao.queryBuilder().where(UserFriendReqeustDao.Properties.ReqID.eq(userRequest.getReqID()))
                    .limit(1).count();
            if (count <=0 ){
                dao.insertOrReplace(userRequest);
            }
        }
    }

    public  static void insertOrReplace(UserFriendReqeust reqeust){

        UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();
        // Overwrites any row with the same primary key.
        dao.insertOrReplace(reqeust);
    }

    public static void update(UserFriendReqeust reqeust){
        UserFriendReqeustDao dao = DBManager.instance().getDaoSession().getUserFriendReqeustDao();
        // Changes an existing row matched by primary key; unlike insertOrReplace, it adds nothing
        // when no row matches.
        dao.update(reqeust);
    }
}
