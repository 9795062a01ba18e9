/*
 * Carries out agree or reject on a pending user request, chosen by its scene: a group invitation,
 * a request to join a group, a group message membership or a room follow. Each branch shows a
 * loading dialog and calls the server through Volley or a Biz helper. On success it closes the
 * dialog, writes the Agree or Reject status into the request, saves it locally and posts
 * EventCenter.Session.postUpdateUserRequest so request lists refresh. A failure is shown in the
 * same dialog and then passed to handleVolleyError, which may delete a request the server no
 * longer holds. Agreeing to an invitation takes several steps: get the group (from the listener or
 * the server), branch on its join mode, maybe check an invite code, and open the member form. The
 * form's answer then comes back through agreeGroupInvite.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.UXApp;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.contact.GroupAddMemberActivity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.ApiException;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.JoinGroupMode;
import UXBL.DROID.ENUM.UserRequestScene;
import UXBL.DROID.ENUM.UserRequestStatus;
import UXBL.DROID.MODEL.CHAT.PMSMembers;
import UXBL.DROID.MODEL.INFO.Follow;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserRequest;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

public class GroupRequestHelper {

    /**
     * Supplies a group the caller may already hold and receives the entered invite code and any
     * group fetched here. It also provides the event code that is handed to GroupAddMemeberHelper.
     */
    public interface IGroupRequestListener {
        public Groups getGroups();
        public void inCodeBack(String inCode);
        public void getGroupBack(Groups group);
        public int getEventCode();
    }
    //agree the groups sns request
    public static void agreeRequest(Activity context, UserRequest request, IGroupRequestListener listener) {
        try{
            // The scene is matched against four UserRequestScene values; a scene that matches none
            // of them does nothing, and any exception raised while dispatching is dropped without
            // feedback.
            int scene = request.getReqScene();
            if(scene == UserRequestScene.JoinGroupInvite.getValue()){
                agreeJoinInviate(context, request, listener);
            }else if(scene == UserRequestScene.JoinGroupRequest.getValue()){
                    agreeJoinGroup(context, request);
            }else if(scene== UserRequestScene.ApplyGrpPMS.getValue()){
                agreeJoinPMGroup(context,request);
            }else if(scene == UserRequestScene.ApplyRoomFollow.getValue()){
                agreeJoinRoom(context,request);
            }
        }catch(Exception e){}
    }

    //reject the groups sns request
    public static void rejectRequest(Context context, UserRequest request) {
        try{
            // Uses the same scene mapping as agreeRequest, so an agree branch and its reject
            // branch share the same request fields (ReqID, or BID plus ReqID).
            int scene = request.getReqScene();
            if(scene == UserRequestScene.JoinGroupInvite.getValue()){
                    rejectGroupInvite(context, request);
            }else if(scene == UserRequestScene.JoinGroupRequest.getValue()){
                    rejectJoinGroup(context, request);
            }else if(scene== UserRequestScene.ApplyGrpPMS.getValue()){
                    rejectJoinPMGroup(context,request);
            }else if(scene == UserRequestScene.ApplyRoomFollow.getValue()){
                    rejectJoinRoom(context,request);
            }
        }catch(Exception e){}
    }

    //join inviate agree
    public static void agreeJoinInviate(final Activity context,final UserRequest request,final IGroupRequestListener listener) {
       // When the listener already holds the group, the fetch is skipped and the join-mode check
       // runs at once; otherwise the group is loaded by the request's BID, which this path treats
       // as the group id.
       Groups mGroups=listener.getGroups();
       if(mGroups==null){
         long gid = request.getBID();
         String url = GroupBiz.getGroupInfoUrl(gid);
         Class c = Groups.class;
         final SweetAlertDialog dialog= AppUtil.showLoading(context, "准备信息中...");
         APITRequest<Groups> apitRequest=new APITRequest<Groups>(url,null,c,new Response.Listener<Groups>() {
             @Override
             public void onResponse(Groups response) {
                 try {
                     // The fetched group goes to the listener before the join-mode check, so the
                     // listener holds it even if that check later throws.
                     listener.getGroupBack(response);
                     agreeJoinInvite(context,request,response,listener);
                     // The loading dialog closes only after agreeJoinInvite returns; if that call
                     // throws, the dialog shows the error instead of closing.
                     dialog.dismiss();
                 }catch(Exception e){
                     AppUtil.toError(dialog, e);
                 }
             }
         }, new Response.ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                 AppUtil.toError(dialog, error);
             }
         });

         VolleyUtil.start(context, apitRequest);
       }else{
            agreeJoinInvite(context,request,mGroups,listener);
       }
    }

    //join inviate agree
    public static void agreeJoinInvite(final Activity context,final UserRequest request,Groups groups,final IGroupRequestListener listener){
        // Join mode picks the path: Forbid only shows a toast, Apply opens the member form with
        // the current user's UID, phone and name, InviteCode first asks for a code, and any other
        // value shows a toast that the request could not be handled.
        int jMode = groups.getJMode();
        if(jMode == JoinGroupMode.Forbid.getValue()){
            AppUtil.showTostMsg(context,"该群组已设置为管理员手动添加。");
        }else if(jMode == JoinGroupMode.Apply.getValue()){
            GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(context, listener.getEventCode(), groups);
            addMember.addMemeber(AppDataManager.instance().getUID(),
                    AppDataManager.instance().getUser().getTel(), AppDataManager.instance().getUser().getName());
        }else if(jMode == JoinGroupMode.InviteCode.getValue()){
            joinByInCode(context,groups,listener);
        }else{
            AppUtil.showTostMsg(context,"未能正确处理请求。");
        }

    }

    //join by incode check
    private static void joinByInCode(final Activity mActivity,final Groups groups,final IGroupRequestListener listener){
        // The prompt takes digits only and can be cancelled by its button or by touching outside;
        // cancelling starts no network call.
        InputAlertDialog dialog=new InputAlertDialog(mActivity);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入加群验证码");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                // The code is handed to the listener before it is checked, so the listener keeps
                // it even when the server rejects it; an empty entry is not blocked here and is
                // sent as it is.
                final String inCode = dialog.getEditText();
                listener.inCodeBack(inCode);
                dialog.dismiss();
                checkInCodeAsync(mActivity,groups,inCode,listener);
            }
        });
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelText("取消");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    //实现验证码验证
    protected static void checkInCodeAsync(final Activity mActivity,final Groups mGroup,final String inCode,final IGroupRequestListener listener){
        // The check URL is built from the group's GID and the entered code. Any successful
        // response opens the member form and closes the dialog; only the Volley error path reports
        // a rejected code.
        final SweetAlertDialog dialog=AppUtil.showLoading(mActivity,"正在校验验证码...");
        String url= GroupBiz.getCheckInCodeUrl(mGroup.getGID(),inCode);
        APIRequest request=new APIRequest(url,null,new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    // The member form is opened before the dialog is dismissed, so an exception
                    // from the form shows in the dialog rather than closing it.
                    GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(mActivity, listener.getEventCode(), mGroup);
                    addMember.addMemeber(AppDataManager.instance().getUID(),
                            AppDataManager.instance().getUser().getTel(), AppDataManager.instance().getUser().getName());
                    dialog.dismiss();
                    AppUtil.showTostMsg(mActivity,"验证码校验成功，请补全个人信息");
                }catch(Exception e){
                    AppUtil.toError(dialog,e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog,error);
            }
        });
        // The request is queued with the application context, not the activity that showed the
        // dialog.
        VolleyUtil.start(UXApp.instance(),request);
    }

    /**
     * Only an ApiException that carries an APIResult is examined; the local request is deleted,
     * and the list refreshed, for just one Ret and ErrCode pair. Every other error is ignored, and
     * an exception raised here is swallowed.
     */
    public static void handleVolleyError(VolleyError error,final UserRequest request){
        try{
            if (error instanceof ApiException) {
                ApiException aException = (ApiException) error;
                if (aException.getApiResult() != null) {
                    // the request no longer exists on the server, drop the local copy
                    if (aException.getApiResult().getRet() == 5 && aException.getApiResult().getErrCode() == 1) {
                        UserBiz.delUserRequestLocal(request);
                        EventCenter.Session.postUpdateUserRequest();
                    }
                }
            }}
        catch(Exception e){

        }
    }

    //agree group
    private static void agreeJoinGroup(Context context, final UserRequest request) {
        // The server confirms the request by its ReqID. On success the dialog closes before the
        // status is saved, so a failure while saving leaves the dialog closed with no message.
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        GroupBiz.confirmUserGroupRequestAsync(request.getReqID(),
                new PBBiz.OnBizSuccessNotify(){
                    @Override
                    public void OnSuccessNotify(){
                        try{
                            dialog.dismiss();
                            request.setStatus(UserRequestStatus.Agree.getValue());
                            UserBiz.saveUserRequestOrReplace(request);
                            EventCenter.Session.postUpdateUserRequest();
                        }catch(Exception e){
                        }}
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is shown first and the stale-request check runs afterwards, so
                        // a deleted request still leaves its error visible.
                        AppUtil.toError(dialog, error);
                        handleVolleyError(error,request);
                    }});
    }

    //reject group
    private static void rejectJoinGroup(Context context, final UserRequest request) {
        // Mirrors agreeJoinGroup through rejectUserGroupRequestAsync; the APIResult content is not
        // read, and a successful reply marks the request Reject.
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        GroupBiz.rejectUserGroupRequestAsync(request.getReqID(), new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try{
                    dialog.dismiss();
                    request.setStatus(UserRequestStatus.Reject.getValue());
                    UserBiz.saveUserRequestOrReplace(request);
                    EventCenter.Session.postUpdateUserRequest();
                }catch(Exception e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
                handleVolleyError(error,request);
            }
        });
    }

    /**
     * Joins with the member form's answer to an agreed invitation: by the invite code when the
     * group joins by code, else by the invitation itself.
     */
    public static void agreeGroupInvite(Activity activity, Groups groups, Member member, String inCode, UserRequest request) {
        // Example: a group in InviteCode mode joins by its GID and the given inCode; a group in
        // Apply or any other mode joins through the invitation's ReqID, and inCode is not used.
        if (groups.getJMode() == JoinGroupMode.InviteCode.getValue()) {
            agreeInviteByCodeAsync(activity, groups, member, inCode, request);
        } else {
            agreeGroupApplyInvite(activity, request, member);
        }
    }

    //agree by invite code to add member
    public static void agreeInviteByCodeAsync(final Activity mActivity,final Groups groups,Member member,String inCode,final UserRequest uRequest){
        // The member answer is serialized with fastjson as the request body. On failure only the
        // message text from ExceptionUtil is shown. JoinByCodeResponseListener keeps the dialog
        // open on success while the group reloads.
        String url= GroupBiz.getJoinGroupByCode(groups.getGID(),inCode);
        String jsonString= JSON.toJSONString(member);
        final SweetAlertDialog dialog=AppUtil.showLoading(mActivity,"正在处理,请稍后...");
        APIRequest request=new APIRequest(url,jsonString,new JoinByCodeResponseListener(dialog,uRequest,groups),new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog,ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(mActivity,request);
    }

    //snc invite
    public static void agreeGroupApplyInvite(final Context context, final UserRequest request, Member member) {
        // Example: ReqID 42 gives the relative path /Sns/JoinGroupByInvite?requestid=42, which
        // PBBiz.getSnsCompleteUrl turns into the full address. The reply is parsed as a Boolean
        // and handled by GroupInviteResponseListener, which saves the status and reloads the group
        // only on true.
        String url = PBBiz.getSnsCompleteUrl("/Sns/JoinGroupByInvite?requestid=" + request.getReqID(), true);
        String json = FastJsonUtil.toJson(member);
        Class c = Boolean.class;
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        APITRequest<Boolean> apiRequest= new APITRequest<>(url, json, c,
                new GroupInviteResponseListener(dialog, request, context),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog,error);
                        handleVolleyError(error,request);
                    }
                });
        VolleyUtil.start(context, apiRequest);
    }

    //reject invite
    private static void rejectGroupInvite(Context context, final UserRequest request) {
        // Rejects by ReqID through GroupBiz; the reply body is not read, and a successful reply
        // marks the request Reject.
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        GroupBiz.rejectGroupInviteAsync(request.getReqID(), new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try{
                dialog.dismiss();
                request.setStatus(UserRequestStatus.Reject.getValue());
                UserBiz.saveUserRequestOrReplace(request);
                EventCenter.Session.postUpdateUserRequest();
            }catch(Exception exception){}}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog,error);
                handleVolleyError(error,request);
            }
        });
    }

    //agree join room
    private static void agreeJoinRoom(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        // Room follows use the request's BID together with its ReqID, and the boolean flag decides
        // approval; true here means agree. The returned Follow is not used.
        FBlogBiz.approveFollowAsync(request.getBID(), request.getReqID(),true, new Response.Listener<Follow>() {
            @Override
            public void onResponse(Follow response) {
                try{
                dialog.dismiss();
                request.setStatus(UserRequestStatus.Agree.getValue());
                UserBiz.saveUserRequestOrReplace(request);
                EventCenter.Session.postUpdateUserRequest();
            }catch(Exception e){}}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
                handleVolleyError(error,request);
            }
        });
    }

    //reject join room
    private static void rejectJoinRoom(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        // The same call as agreeJoinRoom with the flag set to false, so the server records a
        // refusal and the request is marked Reject.
        FBlogBiz.approveFollowAsync(request.getBID(), request.getReqID(),false, new Response.Listener<Follow>() {
            @Override
            public void onResponse(Follow response) {
                try{
                    dialog.dismiss();
                    request.setStatus(UserRequestStatus.Reject.getValue());
                    UserBiz.saveUserRequestOrReplace(request);
                    EventCenter.Session.postUpdateUserRequest();
                }catch(Exception e){}}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
                handleVolleyError(error,request);
            }
        });
    }

    //url
    private static String getApproveGrpPMUrl(long pmsID,long reqID ,boolean pass) {
        // Example: pmsID 7, reqID 9 and pass true give
        // /PM/ApproveGrpPMSMember?pmsID=7&reqID=9&pass=true, since %b prints true or false;
        // PBBiz.getPMCompleteUrl then builds the full address.
        String relateUrl = String.format("/PM/ApproveGrpPMSMember?pmsID=%d&reqID=%d&pass=%b", pmsID, reqID, pass);
        return PBBiz.getPMCompleteUrl(relateUrl, true);
    }

    //agree group message
    private static void agreeJoinPMGroup(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        // The request's BID serves as the pmsID. The body is an empty string. A null member list
        // in the reply skips the local member update, but the request is still marked Agree.
        String url = getApproveGrpPMUrl(request.getBID(), request.getReqID(),true);
        APITRequest<PMSMembers> apitRequest = new APITRequest<>(url, "", PMSMembers.class
                , new Response.Listener<PMSMembers>() {
            @Override
            public void onResponse(PMSMembers response) {
                try{
                    dialog.dismiss();
                    if (response != null) {
                        PMBiz.updataPmsMember(response);
                    }
                    request.setStatus(UserRequestStatus.Agree.getValue());
                    UserBiz.saveUserRequestOrReplace(request);
                    EventCenter.Session.postUpdateUserRequest();
                }catch(Exception e){}}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
                handleVolleyError(error,request);
            }
        });
        VolleyUtil.start(context, apitRequest);
    }

    //reject group message
    private static void rejectJoinPMGroup(Context context, final UserRequest request) {
        final SweetAlertDialog dialog = AppUtil.showLoading(context, "正在处理，请稍后...");
        // Uses the same endpoint with pass false; the returned member list is ignored and only the
        // Reject status is saved.
        String url = getApproveGrpPMUrl(request.getBID(), request.getReqID(),false);
        APITRequest<PMSMembers> apitRequest = new APITRequest<>(url, "", PMSMembers.class
                , new Response.Listener<PMSMembers>() {
            @Override
            public void onResponse(PMSMembers response) {
                try{
                    dialog.dismiss();
                    request.setStatus(UserRequestStatus.Reject.getValue());
                    UserBiz.saveUserRequestOrReplace(request);
                    EventCenter.Session.postUpdateUserRequest();
                }catch(Exception e){}}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
                handleVolleyError(error,request);
            }
        });
        VolleyUtil.start(context, apitRequest);
    }

}
