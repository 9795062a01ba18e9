/*
 * Static helpers for the user, friend, friend-request and block-list features. One group builds
 * endpoint URLs: each formats a relative path and hands it to PBBiz.getBaseCompleteUrl. Another
 * group reads and writes the local greenDAO tables through the shared DBManager session. The
 * network helpers join the two: they build an APITRequest or APIListTRequest, and when the
 * response arrives they store it locally (the current user also goes into AppDataManager) before
 * telling the caller. Async variants return an unqueued Request for the caller to submit, while
 * Sync variants queue it themselves and block the calling thread on a RequestFuture.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.InputChecker;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.ApiException;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.DAO.UserDao;
import UXBL.DROID.DAO.UserFriendDao;
import UXBL.DROID.DAO.UserRequestDao;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserFriend;
import UXBL.DROID.MODEL.RELATION.UserRequest;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import self.lucio.tools.CustomException;
import self.lucio.tools.EncryptionUtility;
import self.lucio.tools.ValidUtil;

public class UserBiz {

    public static String getConfirmUserFriendUrl(long fuid, String remark){
        // Uri.encode percent-escapes the remark so spaces, '&' or non-ASCII text cannot split the
        // query string; fuid is written in decimal.
        String url =String.format("/User/ConfirmUserFriend?fuid=%d&remark=%s",fuid,Uri.encode(remark));
        return PBBiz.getBaseCompleteUrl(url,true);
    }

    public static String getRejectUserFriendUrl(long fuid, String msg){
        String url = String.format("/User/RejectUserFriend?fuid=%d&msg=%s",fuid,Uri.encode(msg));
        return PBBiz.getBaseCompleteUrl(url,true);
    }


    public static String getDeleteUserRequestUrl(long maxId){
        // Built by concatenation, so a maxId of 42 yields "/User/DeleteUserRequest?maxSeqID=42".
        return PBBiz.getBaseCompleteUrl("/User/DeleteUserRequest?maxSeqID="+maxId,true);
    }

    public static String getUserRequestUrl(){
        return PBBiz.getBaseCompleteUrl("/User/GetUserRequest",true);
    }

    /**
     * Inserts only requests whose ReqID is not stored yet, at one count query per item, and leaves
     * existing rows untouched. With duplicates in the input, the first copy is inserted and the
     * later ones are skipped, because they then find a count of 1. Null or empty input does
     * nothing.
     */
    public static void saveNewUserRequest(List<UserRequest> userRequests){
        if(userRequests==null || userRequests.size()==0){
            return;
        }
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();

        for (UserRequest userRequest:userRequests) {
            long count= dao.queryBuilder().where(UserRequestDao.Properties.ReqID.eq(userRequest.getReqID()))
                    .limit(1).count();
            if (count <=0 ){
                dao.insertOrReplace(userRequest);
            }
        }
    }

    /**
     * Unlike saveNewUserRequest, this overwrites any stored row with the same primary key; null is
     * ignored.
     */
    public static void saveUserRequestOrReplace(UserRequest userRequest){

        if (userRequest==null){
            return;
        }
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        dao.insertOrReplace(userRequest);
    }

    public static List<UserRequest> getUserRequestsLocal(){
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        // Newest first by the Date column.
        return dao.queryBuilder().orderDesc(UserRequestDao.Properties.Date)
                .list();
    }
    /**
     * Returns the first row whose ReqID matches, or null when none does.
     */
    public static UserRequest getUserRequestLocal(long reqId){

        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        List<UserRequest> userRequest = dao.queryBuilder()
                .where(UserRequestDao.Properties.ReqID.eq(reqId))
                .list();

        if(userRequest==null || userRequest.size()==0){
            return null;
        }
        return userRequest.get(0);
    }

    public static void delUserRequestLocal(UserRequest userRequest){
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        dao.delete(userRequest);
    }
    /**
     * Deletes by primary key, whereas delUserRequestLocalByReqID matches the ReqID column instead.
     */
    public static void delUserRequestLocal(long seqId){
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        dao.deleteByKey(seqId);
    }

    public static void delUserRequestLocalByReqID(long reqId){
        UserRequestDao dao = DBManager.instance().getDaoSession().getUserRequestDao();
        // A bulk DELETE query; entities already loaded into the session are left as they are.
        dao.queryBuilder()
                .where(UserRequestDao.Properties.ReqID.eq(reqId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * URLEncoder turns spaces into '+', unlike the Uri.encode calls here that give %20. A null
     * remark or desc throws NullPointerException.
     */
    public static String getAddUserFriendUrl(long friendUserID,String remark,String desc) throws UnsupportedEncodingException {

        String url =String.format("/User/AddUserFriend?fuid=%d&remark=%s&desc=%s",
                friendUserID, URLEncoder.encode(remark,"utf-8"),URLEncoder.encode(desc,"utf-8"));
        return PBBiz.getBaseCompleteUrl(url,true);
    }


    public static String getDeleteUserFriendUrl(long friendUserID){
        String url =String.format("/User/DeleteUserFriend?fuid=%d",friendUserID);
        return PBBiz.getBaseCompleteUrl(url,true);
    }

    public static String getUserByKeywordUrl(String keyword){
        String url ="/User/GetUserByKeyword?keyWord="+Uri.encode(keyword);
        return PBBiz.getBaseCompleteUrl(url,true);
    }
    public static String getCurUserGetUrl(){
        return PBBiz.getBaseCompleteUrl("/User/GetCurUserInfo",true);
    }

    public  static String getAllUserFriendsUrl() {
        return PBBiz.getBaseCompleteUrl("/User/GetAllUserFriends",true);
    }

    /**
     * The request is returned unqueued. On success the user is saved to the database first, then
     * set in AppDataManager, then the optional listener runs; on error only errorListener is
     * called and nothing local changes.
     */
    public static Request<?> getCurUserAsync(final PBBiz.OnBizSuccessListener<User> successLstener,
                                             Response.ErrorListener errorListener) {

        String url =getCurUserGetUrl();
        APITRequest<User> useRequest =new APITRequest<>(url,null, User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                saveUser(response);
                AppDataManager.instance().setUser(response);
                if(successLstener!=null)
                    successLstener.onBizSuccessBack(response);
            }
        },errorListener);

        return useRequest;
    }
    /**
     * Blocks on future.get() until Volley delivers. A server error arrives as ExecutionException
     * before anything is saved.
     */
    public static User getCurUserSync() throws InterruptedException, ExecutionException {
        String url =getCurUserGetUrl();
        Class c = User.class;
        RequestFuture<User> future =RequestFuture.newFuture();
        APITRequest<User> useRequest =new APITRequest<>(url,null, c, future,future);
        VolleyUtil.addToQueue(UXApp.instance(),useRequest);
        User response = future.get();
        saveUser(response);
        AppDataManager.instance().setUser(response);
        return response;
    }

    /**
     * On success the whole local friend table is replaced by the response before the optional
     * listener runs.
     */
    public  static Request<?> getUserFriendsAsync(
                final PBBiz.OnBizSuccessListener<List<UserFriend>> successLstener,Response.ErrorListener errorLisener ){

        String url = getAllUserFriendsUrl();
        APIListTRequest<UserFriend> request = new APIListTRequest<>(url, null,
                UserFriend.class,new Response.Listener<List<UserFriend>>(){
            @Override
            public void onResponse(List<UserFriend> response) {
                saveUserFriendsAfterClear(response);
                if (successLstener!=null){
                    successLstener.onBizSuccessBack(response);
                }
            }
        },errorLisener);
        return request;
    }

    /**
     * Same storage as getUserFriendsAsync, but it queues the request itself and blocks until the
     * list or an ExecutionException arrives.
     */
    public static List<UserFriend> getUserFriendsSync() throws InterruptedException, ExecutionException {
        RequestFuture<List<UserFriend>> future =RequestFuture.newFuture();
        String url = getAllUserFriendsUrl();

        APIListTRequest<UserFriend> request = new APIListTRequest<>(url, null, UserFriend.class, future, future);
        VolleyUtil.addToQueue(UXApp.instance(),request);
        List<UserFriend> response = future.get();
        saveUserFriendsAfterClear(response);
        return response;
    }

    /**
     * Deletes every stored friend before checking the input, so a null or empty response leaves
     * the table empty rather than unchanged; otherwise the list is inserted in one transaction.
     */
    public static void saveUserFriendsAfterClear(List<UserFriend> response) {

        UserFriendDao dao = DBManager.instance().getDaoSession().getUserFriendDao();
        dao.deleteAll();
        if(response==null || response.size()==0)
            return;
        dao.insertInTx(response);
    }

    public static String getUserInfoUrl(long friendUid){
        String url = String.format("/User/GetUserInfo?uid=%d",friendUid);
        return PBBiz.getBaseCompleteUrl(url,true);
    }

    public static String getSetUserUrl(){
        return PBBiz.getBaseCompleteUrl("/User/SetUserInfo",true);
    }

    /**
     * The POST body is the JSON of AppDataManager's user as it is when this method runs, so the
     * caller must edit that user first. The user the server returns then replaces it in memory and
     * in the database. Any exception while storing it or while running successListener is passed
     * to errorListener as an ApiException.
     */
    public static Request<?>getSetUserRequest(final PBBiz.OnBizSuccessNotify successListener,
                                              final Response.ErrorListener errorListener){
        String url = getSetUserUrl();
       APITRequest<User> request =new APITRequest<User>(Request.Method.POST,url, JSON.toJSONString(AppDataManager.instance().getUser()),User.class, new Response.Listener<User>() {
            @Override
            public void onResponse(User response) {
                try {
                    AppDataManager.instance().setUser(response);
                    saveUser(response);
                    successListener.OnSuccessNotify();
                }catch(Exception ex){
                    errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(ex)));
                }
            }
        },errorListener);

        return request;
    }

    /**
     * 获取注册的url
     */
    public static String getUserRegistUrl(String tel,String verifyCode,String userName,
                                          byte sex,String password,long referralId)
            throws CustomException, NoSuchAlgorithmException, UnsupportedEncodingException {
        // Trimming first means the checks and the URL see values without surrounding spaces, and a
        // null argument throws NullPointerException here.
        tel =tel.trim();
        verifyCode =verifyCode.trim();
        userName=userName.trim();
        password =password.trim();

        // Checks run in this order: password, phone number, name length. The first failure throws
        // a CustomException carrying its tip text.
        if(!InputChecker.isValidPassword(password)){
            throw new CustomException(InputChecker.getInvalidPsdTipStr());
        }
        if(!ValidUtil.isMobileNo(tel)){
            throw new CustomException(InputChecker.getInValidAccountTipStr());
        }
        // Length counts UTF-16 units, so a two-character Chinese name passes and an
        // eleven-character name is rejected.
        if(userName.length()<2 || userName.length()>10){
            throw new CustomException("输入的用户名过长或过短(2-10位)");
        }
        // Only the output of EncryptionUtility.getMD5Str is sent, never the typed password.
        String encryptPassword = EncryptionUtility.getMD5Str(password);
        // Only the name is URL-encoded; tel, verifyCode and the hash are inserted as given, and
        // the byte sex prints in decimal through %d.
        String url =String.format("/Auth/RegisterUser?tel=%s&verifyCode=%s&name=%s&gender=%d&pwd=%s&rid=%d",
                tel,verifyCode,
                URLEncoder.encode(userName,"utf-8"),sex,encryptPassword,referralId);
        return PBBiz.getBaseCompleteUrl(url,false);
    }

    /**
     * Expects both passwords already hashed by the caller; they go into the query unencoded.
     */
    public static String getChangePsdUrl(String oldMD5Pwd,String newMD5Psd) throws CustomException, NoSuchAlgorithmException, UnsupportedEncodingException {

        String relateUrl =String.format("/Auth/ChangePassword?oldPwd=%s&newPwd=%s",oldMD5Pwd,newMD5Psd);
        return PBBiz.getBaseCompleteUrl(relateUrl,true);
    }

    public static String getResetPsdUrl(String tel,String encryptPsd,String verifyCode){

        // Parameters are inserted as given, with no trimming or encoding.
        String url =String.format("/Auth/ResetPassword?tel=%s&newPwd=%s&verifyCode=%s",tel,encryptPsd,verifyCode);
        return PBBiz.getBaseCompleteUrl(url,false);
    }

    public static String getChangeTelUrl(String newTel,String verifyCode){
        String relateUrl =String.format("/Auth/ChangeTel?tel=%s&verifyCode=%s",newTel,verifyCode);
        return PBBiz.getBaseCompleteUrl(relateUrl,true);
    }

    /**
     * Returns the first User row with this UID, or null.
     */
    public  static User getUserLocal(long uid){
        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        List<User> users= userDao.queryBuilder()
                .where(UserDao.Properties.UID.eq(uid))
                .limit(1)
                .list();
        return users!=null&&users.size()>0?users.get(0):null;
    }

    /**
     * Insert-or-replace by primary key, so saving an already stored user overwrites it.
     */
    public static void saveUser(User user){
        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        userDao.insertOrReplace(user);
    }

    public static void saveUsers(List<User> users){

        // Null or empty input writes nothing; otherwise all rows are written in one transaction.
        if (users==null || users.size()==0)
            return;
        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        userDao.insertOrReplaceInTx(users);
    }

    public static String getDeleteBlackListUrl(long fuid){
        String url =String.format("/User/DeleteBlackList?fuid=%d",fuid);
        return PBBiz.getBaseCompleteUrl(url,true);
    }

    public static String getSetBlackListUrl(long fuid){
        String url =String.format("/User/SetBlackList?fuid=%d",fuid);
        return PBBiz.getBaseCompleteUrl(url,true);

    }

    /**
     * Merges the fetched users into the User table. Users missing from the server list are not
     * removed locally, and an empty list changes nothing.
     */
    public  static List<User> getBlackListSync() throws InterruptedException, ExecutionException {
        String url =PBBiz.getBaseCompleteUrl("/User/GetBlackList",true);
        Class c =User.class;
        RequestFuture<List<User>> future =RequestFuture.newFuture();
        APIListTRequest<User> request =new APIListTRequest<User>(url,null,c,future,future);
        VolleyUtil.addToQueue(UXApp.instance(),request);
        List<User> users =future.get();
        saveUsers(users);
        return users;
    }

    /**
     * Writes to the same User table that saveUser uses; null is ignored.
     */
    public static void addBlackList(User user){
        if (user==null)
            return;

        UserDao dao = DBManager.instance().getDaoSession().getUserDao();
        dao.insertOrReplace(user);
    }

    public  static void removeBlackList(long uid){
        UserDao dao = DBManager.instance().getDaoSession().getUserDao();
        // Removes every User row with this UID, no matter which method stored it.
        dao.queryBuilder().where(UserDao.Properties.UID.eq(uid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Counts rows in the shared User table, so any stored user with this UID counts as a match.
     * The current user's UID is checked first and always gives false, since getCurUserAsync/Sync
     * store that user in the same table.
     */
    public static boolean isInBlackList(long uid){
        if(uid==AppDataManager.instance().getUID()){
            return false;
        }

        UserDao dao = DBManager.instance().getDaoSession().getUserDao();
        long count=dao.queryBuilder().where(UserDao.Properties.UID.eq(uid))
                .count();
        return count>0;

    }

    public static List<User> getBlackList(){

        UserDao userDao = DBManager.instance().getDaoSession().getUserDao();
        // Any UID can match here, so the current user's UID has to be filtered out.
        return userDao.queryBuilder().where(UserDao.Properties.UID.notEq(AppDataManager.instance().getUID())).list();//获取除了当前用户的所有用户
    }

}
