/*
 * Builds and fires the Intents that open the app's screens and start two of its background
 * services, so callers never handle extra keys themselves. Each static method makes an Intent for
 * one target class, puts its arguments under shared string keys such as EXTRA_DATA, EXTRA_TYPE and
 * EXTRA_PRIMARY, and then calls startActivity, startActivityForResult or startService. The
 * receiving class must read each key back with the same type the sender wrote. Where one screen is
 * opened by several overloads, an EXTRA_TYPE value tells the receiver which form the EXTRA_DATA
 * payload takes. Many methods end with AppUtil.startActivityAnim on the same context, and the rest
 * do not.
 */
package UCUX.APP.utils;

import UCUX.APP.activitys.AddSubAppActivity;
import UCUX.APP.activitys.ChangeMultiStrActivity;
import UCUX.APP.activitys.ClearCacheActivity;
import UCUX.APP.activitys.ConfirmCodeAcitivity;
import UCUX.APP.activitys.ConversationGroupListActivity;
import UCUX.APP.activitys.DownloadApkActivity;
import UCUX.APP.activitys.DraftBoxActivity;
import UCUX.APP.activitys.FavoriteActivity;
import UCUX.APP.activitys.GroupNotifyActivity;
import UCUX.APP.activitys.GroupNotifyItemDetialActivity;
import UCUX.APP.activitys.GroupNumberSettingDetail;
import UCUX.APP.activitys.HelpActivity;
import UCUX.APP.activitys.HomeActivity;
import UCUX.APP.activitys.LoginActivity;
import UCUX.APP.activitys.MPSubscriptionList;
import UCUX.APP.activitys.MineAcntSecurityActivity;
import UCUX.APP.activitys.MineAddressActivity;
import UCUX.APP.activitys.MineAddressChangeActivity;
import UCUX.APP.activitys.MineChangePsdActivity;
import UCUX.APP.activitys.MineChangeUXCodeActivity;
import UCUX.APP.activitys.MineManagerActivity;
import UCUX.APP.activitys.MineModifyPhoNoActivity;
import UCUX.APP.activitys.MinePrivacySecurityActivity;
import UCUX.APP.activitys.MsgSettingActivity;
import UCUX.APP.activitys.MsgSettingPushiTimeActivity;
import UCUX.APP.activitys.MyBlackListActivity;
import UCUX.APP.activitys.PhoneContactListActivity;
import UCUX.APP.activitys.RegistUserActivity;
import UCUX.APP.activitys.RequestExtraActivity;
import UCUX.APP.activitys.ResetPstActivity;
import UCUX.APP.activitys.SelectRegionActivity;
import UCUX.APP.activitys.StringHandleActivity;
import UCUX.APP.activitys.StringReturnActivity;
import UCUX.APP.activitys.SubAppListActivity;
import UCUX.APP.activitys.SubmitPhoNoActy;
import UCUX.APP.activitys.SubscriptionAttributeActivity;
import UCUX.APP.activitys.UXchatActivity;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.circle.CircleCommentListActivity;
import UCUX.APP.circle.CircleJoinTypeActivity;
import UCUX.APP.circle.CircleListActivity;
import UCUX.APP.circle.CircleListDetailActivity;
import UCUX.APP.circle.CircleTagChoiceActivity;
import UCUX.APP.circle.MyRoomListActivity;
import UCUX.APP.circle.RoomDetailActivity;
import UCUX.APP.circle.RoomFollowedListActivity;
import UCUX.APP.circle.TopicSendActivity;
import UCUX.APP.circle.TopicSendService;
import UCUX.APP.contact.GroupAddClassMemberActivity;
import UCUX.APP.contact.GroupAddMemberActivity;
import UCUX.APP.contact.GroupJoinTypeActivity;
import UCUX.APP.contact.GroupSpecialMemeberListActivity;
import UCUX.APP.contact.addmanager.AddBySearchActivity;
import UCUX.APP.contact.addmanager.AddFriendActivity;
import UCUX.APP.contact.addmanager.JoinSchoolGroupCommitActivity;
import UCUX.APP.contact.addmanager.NewFriendRequestActivity;
import UCUX.APP.contact.addmanager.SearchSchoolActivity;
import UCUX.APP.hxchat.MyPMSessionListActivity;
import UCUX.APP.info.CanSendInfoSdsListActivity;
import UCUX.APP.info.ChoiceSubjectAcitivity;
import UCUX.APP.info.InfoDetailActivity;
import UCUX.APP.info.InfoLeaveActivity;
import UCUX.APP.info.InfoListActivity;
import UCUX.APP.info.InfoReadListActivity;
import UCUX.APP.info.InfoSendActivity;
import UCUX.APP.info.InfoSignActivity;
import UCUX.APP.services.LoginService;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.CreateGroupScene;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.ENUM.SearchGroupScene;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Tag;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.MODEL.RELATION.UserAddress;
import UXBL.DROID.MODEL.RELATION.UserMsgSetting;
import UXBL.DROID.MODEL.RELATION.UserRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * Stateless holder of static launch helpers. The same key name holds different value types in
 * different methods, for example EXTRA_DATA is a Groups, a long or an int depending on the target,
 * so a key's meaning is fixed per target screen, not across the class.
 */
public class IntentUtil {

    /**
     * The parameter is only a Context, which may not be an Activity. Android needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context, so the flag is
     * added before startActivity. EXTRA_BOOLEAN carries isAutoDown.
     */
    public static void runDownloadApkActy(Context activity,boolean isAutoDown) {
        Intent it = new Intent(activity, DownloadApkActivity.class);
        it.putExtra("EXTRA_BOOLEAN",isAutoDown);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Goes through runActivity, which adds no extras and calls no animation helper, then calls
     * AppUtil.startActivityAnim itself.
     */
    public static void runAddFriendActy(Context context) {
        runActivity(context, AddFriendActivity.class);
        AppUtil.startActivityAnim(context);
    }

    public static void runNewFriendRequestActy(Context context) {
        Intent friendIt = new Intent(context, NewFriendRequestActivity.class);
        context.startActivity(friendIt);
        AppUtil.startActivityAnim(context);
    }

    /**
     * 带返回值
     */
    public static void runPhoneContactListActivity(Activity context, int requestCode, boolean multyChoice) {
        // The result comes back to the caller's onActivityResult under requestCode. EXTRA_BOOLEAN
        // holds multyChoice, the choice mode the contact list should use.
        Intent it = new Intent(context, PhoneContactListActivity.class);
        it.putExtra("EXTRA_BOOLEAN",multyChoice);
        context.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Four strings travel under four different keys: title under EXTRA_TITLE, tip under
     * EXTRA_STRING, remarkExtra under EXTRA_EXTRA and msgExtra under EXTRA_STRING2. Swapping two
     * of these arguments at a call site would not be caught by the compiler, because all four are
     * Strings.
     */
    public static void runRequestExtraActivity(Activity context, int requestCode, String title, String tip, String remarkExtra, String msgExtra) {
        Intent it = new Intent(context, RequestExtraActivity.class);
        it.putExtra("EXTRA_TITLE",title);
        it.putExtra("EXTRA_STRING",tip);
        it.putExtra("EXTRA_EXTRA",remarkExtra);
        it.putExtra("EXTRA_STRING2",msgExtra);
        context.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Opened for result with no startActivityAnim call. infoTypeId goes under EXTRA_TYPE as an
     * int.
     */
    public static void runGetCanSendAppSdActivity(Activity activity,int infoTypeId, int requestCode){
        Intent it=new Intent(activity,CanSendInfoSdsListActivity.class);
        it.putExtra("EXTRA_TYPE",infoTypeId);
        activity.startActivityForResult(it,requestCode);
    }

    /**
     * MyRoomListActivity is shared with runSelectToSendCircleActivity, and EXTRA_TYPE tells the
     * two apart: 1 here, 2 there. The InfoContent is stored as a JSON string from FastJsonUtil and
     * only when it is non-null, so the receiver has to cope with EXTRA_DATA being absent.
     */
    public static void runForwordToCircleActivity(Context context,InfoContent infoContent){
        Intent it=new Intent(context,MyRoomListActivity.class);
        it.putExtra("EXTRA_TYPE",1);
        if(infoContent!=null){
            it.putExtra("EXTRA_DATA",FastJsonUtil.toJson(infoContent));
        }
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Same list screen as the forwarding path, but with EXTRA_TYPE 2 and no EXTRA_DATA.
     */
    public static void runSelectToSendCircleActivity(Context context){
        Intent it=new Intent(context,MyRoomListActivity.class);
        it.putExtra("EXTRA_TYPE",2);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * GroupSpecialMemeberListActivity serves two lists: EXTRA_TYPE 1 here and 2 in
     * runGroupAdminMemberListActy. Both put the Groups object under EXTRA_DATA, which needs Groups
     * to fit one of putExtra's object overloads.
     */
    public static void runGroupCanSendInfoMemberListActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupSpecialMemeberListActivity.class);
        it.putExtra("EXTRA_DATA", groups);
        it.putExtra("EXTRA_TYPE", 1);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Same screen and payload as the previous method, with EXTRA_TYPE 2 instead of 1.
     */
    public static void runGroupAdminMemberListActy(Context context, Groups groups) {
        Intent it = new Intent(context, GroupSpecialMemeberListActivity.class);
        it.putExtra("EXTRA_DATA", groups);
        it.putExtra("EXTRA_TYPE", 2);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runGroupAddMemberActivity(Context context, Groups groups) {
        Intent it = new Intent(context, GroupAddMemberActivity.class);
        it.putExtra("EXTRA_DATA", groups);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * In this method the Groups goes under EXTRA_PRIMARY and the long uid under EXTRA_DATA, unlike
     * the other group screens where EXTRA_DATA holds the Groups. Both metypeId under EXTRA_TYPE
     * and type under EXTRA_EXTRA are ints.
     */
    public static void runGroupAddClassMemberActivity(Context context, Groups groups, long uid, String tel, String name, int metypeId, int type) {
        Intent it = new Intent(context, GroupAddClassMemberActivity.class);
        it.putExtra("EXTRA_PRIMARY", groups);
        it.putExtra("EXTRA_DATA", uid);
        it.putExtra("EXTRA_STRING", tel);
        it.putExtra("EXTRA_STRING2", name);
        it.putExtra("EXTRA_TYPE", metypeId);
        it.putExtra("EXTRA_EXTRA", type);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * roomId is a long under EXTRA_PRIMARY and isAdmin is under EXTRA_BOOLEAN. The list returns to
     * the caller's onActivityResult with requestCode.
     */
    public static void runRoomFollowedListActivity(Activity context, long roomId, boolean isAdmin, int requestCode) {
        Intent it = new Intent(context, RoomFollowedListActivity.class);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("EXTRA_BOOLEAN", isAdmin);
        context.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(context);
    }

    /**
     * draftType goes under EXTRA_TYPE, so one DraftBoxActivity serves every draft kind the caller
     * names.
     */
    public static void runDraftBoxActivity(Context context, int draftType) {
        Intent it = new Intent(context, DraftBoxActivity.class);
        it.putExtra("EXTRA_TYPE", draftType);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runMPListActy(Context context) {
        Intent it = new Intent(context, MPSubscriptionList.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runGroupChatListActy(Context context) {
        Intent it = new Intent(context, ConversationGroupListActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Two overloads open CircleListDetailActivity. This one sends the full Topic with EXTRA_TYPE
     * 2. The overload below sends only a long topic id with EXTRA_TYPE 1, so the receiver must
     * pick getLongExtra or the object getter by EXTRA_TYPE. Example: runSubCircleListActy(ctx, 5,
     * 9L) gives EXTRA_TYPE 1, EXTRA_PRIMARY 5 and EXTRA_DATA 9.
     */
    public static void runSubCircleListActy(Context context, long roomId, Topic topic) {
        Intent it = new Intent(context, CircleListDetailActivity.class);
        it.putExtra("EXTRA_TYPE", 2);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("EXTRA_DATA", topic);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Id-only form; the receiver is expected to load the topic itself from roomId and topicId.
     */
    public static void runSubCircleListActy(Context context, long roomId, long topicId) {
        Intent it = new Intent(context, CircleListDetailActivity.class);
        it.putExtra("EXTRA_TYPE", 1);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("EXTRA_DATA", topicId);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The room id is read from the topic itself, so a null topic throws a NullPointerException
     * before any Intent is sent. EXTRA_TYPE 2 marks the object form, and no
     * AppUtil.startActivityAnim follows.
     */
    public static void runCircleCommentListActivity(Context context, Topic topic) {
        Intent it = new Intent(context, CircleCommentListActivity.class);
        it.putExtra("EXTRA_TYPE", 2);
        it.putExtra("EXTRA_PRIMARY", topic.getRoomID());
        it.putExtra("EXTRA_DATA", topic);
        context.startActivity(it);
    }

    /**
     * Starts TopicSendService rather than an activity, with the Topic under EXTRA_DATA. No
     * animation call is made.
     */
    public static void sendTopic(Context context, Topic topic) {
        Intent it = new Intent(context, TopicSendService.class);
        it.putExtra("EXTRA_DATA", topic);
        context.startService(it);
    }

    /**
     * Id-only form of the comment list, marked with EXTRA_TYPE 1 and carrying both ids as longs.
     */
    public static void runCircleCommentListActivity(Context context, long roomId, long topicId) {
        Intent it = new Intent(context, CircleCommentListActivity.class);
        it.putExtra("EXTRA_TYPE", 1);
        it.putExtra("EXTRA_PRIMARY", roomId);
        it.putExtra("EXTRA_DATA", topicId);
        context.startActivity(it);
    }

    /**
     * Bare launcher: no extras, flags or animation. It is used by helpers that need nothing
     * passed.
     */
    public static void runActivity(Context context, Class<? extends Activity> aClass) {
        Intent it = new Intent(context, aClass);
        context.startActivity(it);
    }

    public static void runLoginActy(Context context) {
        Intent it = new Intent(context, LoginActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * addFlags ORs the caller's flag into the Intent's flags. This overload skips
     * AppUtil.startActivityAnim, unlike the no-flag overload above.
     */
    public static void runLoginActy(Context context,int flag) {
        Intent it = new Intent(context, LoginActivity.class);
        it.addFlags(flag);
        context.startActivity(it);
    }

    /**
     * Starts LoginService with userCode under EXTRA_STRING and userPsd under EXTRA_STRING2. The
     * service reads both from the Intent it receives.
     */
    public static void runLoginService(Context context,String userCode,String userPsd){
        Intent it=new Intent(context,LoginService.class);
        it.putExtra("EXTRA_STRING", userCode);
        it.putExtra("EXTRA_STRING2", userPsd);
        context.startService(it);
    }

    /**
     * Opens SubmitPhoNoActy with EXTRA_TYPE 0. runRetrievePsdActy uses the same screen with 1.
     */
    public static void runSubmitPhoActivity(Context context,String phoStr){
        runSubmitPhoNoActy(context,0,phoStr);
    }

    public static void runRetrievePsdActy(Context context,String phoStr){
        runSubmitPhoNoActy(context,1,phoStr);
    }

    /**
     * Shared body for the two phone-number entry flows. type selects the flow and the number goes
     * under EXTRA_PHONE_NUMBER.
     */
    private static void runSubmitPhoNoActy(Context context,int type,String phoStr){
        Intent it = new Intent(context,SubmitPhoNoActy.class);
        it.putExtra("EXTRA_TYPE", type);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        context.startActivity(it);
    }

    /**
     * Plain launch with no result or animation. The overload below takes an Activity and a
     * requestCode, opens the same screen for result and adds the animation call.
     */
    public static void runConfirmCodeActy(Context context,int type,String phoStr){
        Intent it = new Intent(context,ConfirmCodeAcitivity.class);
        it.putExtra("EXTRA_TYPE", type);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        context.startActivity(it);
    }

    /**
     * Overloads are chosen by argument count: this four-argument form, with requestCode first,
     * always goes through startActivityForResult.
     */
    public static  void runConfirmCodeActy(Activity context,int requestCode,int type,String phoStr){
        Intent it = new Intent(context,ConfirmCodeAcitivity.class);
        it.putExtra("EXTRA_TYPE", type);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        context.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(context);
    }

    /**
     * The phone number and the code string are passed under EXTRA_PHONE_NUMBER and EXTRA_STRING.
     * runResetPstActy uses the same two keys for its own screen.
     */
    public static void runRegistUserActy(Context context,String phoStr,String codeStr){
        Intent it = new Intent(context,RegistUserActivity.class);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        it.putExtra("EXTRA_STRING", codeStr);
        context.startActivity(it);

    }

    public static void runResetPstActy(Context context,String phoStr,String codeStr){
        Intent it = new Intent(context,ResetPstActivity.class);
        it.putExtra("EXTRA_PHONE_NUMBER", phoStr);
        it.putExtra("EXTRA_STRING", codeStr);
        context.startActivity(it);
    }

    public static void runHomeActy(Context context) {
        Intent it = new Intent(context,HomeActivity.class);
        context.startActivity(it);
    }

    public static void runMineManagerActy(Context context) {
        Intent it = new Intent(context,MineManagerActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runMsgSettingActy(Context context) {
        Intent it = new Intent(context,MsgSettingActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Takes an Activity but uses startActivity, so no result comes back. The UserMsgSetting is
     * passed under EXTRA_DATA.
     */
    public static void runMsgPushTimeActy(Activity context,UserMsgSetting setting) {
        Intent it = new Intent(context,MsgSettingPushiTimeActivity.class);
        it.putExtra("EXTRA_DATA",setting);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Defaults directReturn to false and goes through the three-argument overload.
     */
    public static void runSelectRegionActy(Activity context, int requestCode) {
        runSelectRegionActy(context,requestCode,false);
    }

    /**
     * EXTRA_BOOLEAN carries directReturn. The result arrives at the caller's onActivityResult
     * under requestCode.
     */
    public static void runSelectRegionActy(Activity context, int requestCode, boolean directReturn) {
        Intent it = new Intent(context,SelectRegionActivity.class);
        it.putExtra("EXTRA_BOOLEAN",directReturn);
        context.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Defaults directReturn to false for the prefilled form.
     */
    public static void runSelectRegionActy(Activity context, int requestCode, String preName, long regionId,byte regionType) {
        runSelectRegionActy(context,requestCode,preName,regionId,regionType,false);
    }

    /**
     * Values go through a Bundle. The region type is stored with putByte, so the receiver must
     * read it with getByte to get it back. This prefilled form does not call
     * AppUtil.startActivityAnim.
     */
    public static void runSelectRegionActy(Activity context, int requestCode, String preName, long regionId,byte regionType,boolean directReturn) {
        Intent it = new Intent(context,SelectRegionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_STRING",preName);
        bundle.putByte("EXTRA_TYPE",regionType);
        bundle.putLong("EXTRA_DATA", regionId);
        bundle.putBoolean("EXTRA_BOOLEAN",directReturn);
        it.putExtras(bundle);
        context.startActivityForResult(it,requestCode);
    }

    public static void runFavoriteActy(Context context) {
        Intent it = new Intent(context,FavoriteActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runClearCacheActy(Context context) {
        Intent it = new Intent(context,ClearCacheActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runHelpActy(Context context) {
        Intent it = new Intent(context,HelpActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * Opens a text-entry screen for result. The six display and check values each travel under
     * their own key, with EXTRA_CAN_EMPTY as a boolean. The entered text comes back through the
     * caller's onActivityResult under requestCode.
     */
    public static void runGetStringActy(Activity context, int requestCode, String titleStr, String lableStr,
                                        String hintStr, String contentStr, boolean isCanEmpty, String okStr) {
        Intent it = new Intent(context,StringReturnActivity.class);
        it.putExtra("EXTRA_TITLE", titleStr);
        it.putExtra("EXTRA_LABEL", lableStr);
        it.putExtra("EXTRA_OK", okStr);
        it.putExtra("EXTRA_HINT", hintStr);
        it.putExtra("EXTRA_CONTENT", contentStr);
        it.putExtra("EXTRA_CAN_EMPTY", isCanEmpty);
        context.startActivityForResult(it,requestCode);
    }

    /**
     * Short form of the method above: the content starts empty, empty input is not allowed
     * (false), and the ok label is a fixed Chinese string.
     */
    public static void runGetStringActy(Activity context, int requestCode,String titleStr,String lableStr,String hintStr) {
        runGetStringActy(context,requestCode,titleStr,lableStr,hintStr,"",false,"确认");
    }

    /**
     * Same extras as runGetStringActy, plus tag under EXTRA_TYPE, but started with startActivity.
     * Nothing returns through onActivityResult, so the receiving screen has to act on the text
     * itself, using tag to tell callers apart.
     */
    public static void runHandleStringActy(Activity context, int tag,String titleStr, String lableStr,
                                           String hintStr, String contentStr, boolean isCanEmpty, String okStr) {
        Intent it = new Intent(context,StringHandleActivity.class);
        it.putExtra("EXTRA_TYPE", tag);
        it.putExtra("EXTRA_TITLE", titleStr);
        it.putExtra("EXTRA_LABEL", lableStr);
        it.putExtra("EXTRA_OK", okStr);
        it.putExtra("EXTRA_HINT", hintStr);
        it.putExtra("EXTRA_CONTENT", contentStr);
        it.putExtra("EXTRA_CAN_EMPTY", isCanEmpty);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runModifyPhoNoActy(Context context) {
        Intent it = new Intent(context,MineModifyPhoNoActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    public static void runAccountSecurityActy(Context context) {
        Intent it = new Intent(context,MineAcntSecurityActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runChangePsdActy(Context context) {
        Intent it = new Intent(context,MineChangePsdActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    /**
     * Unlike its neighbouring account-settings launchers, this one makes no
     * AppUtil.startActivityAnim call.
     */
    public static void runChangeUserCodeActy(Context context) {
        Intent it = new Intent(context,MineChangeUXCodeActivity.class);
        context.startActivity(it);

    }

    public static void runPrivacySecurityActy(Context context) {
        Intent it = new Intent(context,MinePrivacySecurityActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runBlackListActy(Context context) {
        Intent it = new Intent(context,MyBlackListActivity.class);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * maxTxtCnt is an int under EXTRA_INTEGER. The old text under EXTRA_STRING is the starting
     * value the receiver shows.
     */
    public static void runChangeMultiStrActy(Activity activity, int requestCode, String titleStr, String oldStr, int maxTxtCnt) {
        Intent it =new Intent(activity,ChangeMultiStrActivity.class);
        it.putExtra("EXTRA_TITLE",titleStr);
        it.putExtra("EXTRA_STRING",oldStr);
        it.putExtra("EXTRA_INTEGER",maxTxtCnt);
        activity.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(activity);
    }

    public static void runMineAddressActy(Activity activity) {
        Intent it =new Intent(activity,MineAddressActivity.class);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * MineAddressChangeActivity serves both forms. EXTRA_TYPE 1 with no EXTRA_DATA opens it empty,
     * while the overload below sends 2 together with the UserAddress to edit.
     */
    public static void runMineAddressAddActy(Activity activity) {
        Intent it =new Intent(activity,MineAddressChangeActivity.class);
        it.putExtra("EXTRA_TYPE", 1);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Edit form: EXTRA_TYPE 2 plus the address object. This overload makes no animation call.
     */
    public static void runMineAddressAddActy(Activity activity,UserAddress userAddress) {
        Intent it =new Intent(activity,MineAddressChangeActivity.class);
        it.putExtra("EXTRA_TYPE", 2);
        it.putExtra("EXTRA_DATA",userAddress);
        activity.startActivity(it);
    }


    public static void runInfoListActy(Context context,AppSD model){
        Intent it=new Intent(context,InfoListActivity.class);
        it.putExtra("EXTRA_DATA",model);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * InfoDetailActivity takes two forms. Here EXTRA_TYPE 2 comes with the Info object and the
     * caller's showReply. In the overload below, EXTRA_TYPE 1 comes with only a long id and
     * showReply fixed to false. gid is a long under EXTRA_EXTRA in both forms.
     */
    public static void runInfoDetailActy(Context context,Info info,long gid,boolean showReply){
        Intent it=new Intent(context,InfoDetailActivity.class);
        it.putExtra("EXTRA_TYPE",2);
        it.putExtra("EXTRA_DATA",info);
        it.putExtra("EXTRA_EXTRA",gid);
        it.putExtra("EXTRA_BOOLEAN",showReply);
        context.startActivity(it);
    }

    /**
     * Id-only form; the receiver has to fetch the Info for infoId itself.
     */
    public static void runInfoDetailActy(Context context,long infoId,long gid){
        Intent it=new Intent(context,InfoDetailActivity.class);
        it.putExtra("EXTRA_TYPE",1);
        it.putExtra("EXTRA_DATA",infoId);
        it.putExtra("EXTRA_EXTRA",gid);
        it.putExtra("EXTRA_BOOLEAN",false);
        context.startActivity(it);
    }
    /**
     * Builds a new Info through InfoBiz.createNewInfo with a group id of 0 and sends it with
     * gidType 2. The other send helpers pass a real pgid and gidType 1.
     */
    public static void runSendInfoNoGidActy(Context context,int infoTyoe){
        Info info = InfoBiz.createNewInfo(0L);
        info.setInfoTypeID(infoTyoe);
        runInfoSendActy(context,info, 2);

    }

    /**
     * Same as runSendInfoNoGidActy but for a given parent group: createNewInfo(pgid) and gidType
     * 1.
     */
    public static void runSendInfoActy(Context context,long pgid,int infoTyoe){
        Info info = InfoBiz.createNewInfo(pgid);
        info.setInfoTypeID(infoTyoe);
        runInfoSendActy(context,info, 1);

    }

    /**
     * Fixes the info type id to 1.
     */
    public static void runSendInfoActy(Context context,long pgid){
        Info info = InfoBiz.createNewInfo(pgid);
        info.setInfoTypeID(1);
        runInfoSendActy(context,info, 1);
    }

    /**
     * Same as the previous method with info type id 11.
     */
    public static void runSendHomeWorkActy(Context context,long pgid){
        Info info = InfoBiz.createNewInfo(pgid);
        info.setInfoTypeID(11);
        runInfoSendActy(context,info, 1);
    }

    /**
     * Shared end of the send helpers. EXTRA_TYPE is read from the Info itself, so info must be
     * non-null and its type must be set before this call. The send helpers above set it before
     * calling.
     */
    public static void runInfoSendActy(Context context,Info info,int gidType){
        Intent it=new Intent(context,InfoSendActivity.class);
        it.putExtra("EXTRA_DATA",info);
        it.putExtra("EXTRA_TYPE",info.getInfoTypeID());
        it.putExtra("EXTRA_EXTRA",gidType);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * EXTRA_TYPE is the constant 101 in both TopicSendActivity launchers. This form sends a Topic
     * the caller already built.
     */
    public static void runSendCircleActy(Context context,Topic topic){
        Intent it=new Intent(context,TopicSendActivity.class);
        it.putExtra("EXTRA_DATA",topic);
        it.putExtra("EXTRA_TYPE",101);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    /**
     * Builds the Topic through FBlogBiz.createPostMainTopic with an empty string and
     * ContentType.Info, then sends it with the same EXTRA_TYPE 101 as the overload above.
     */
    public static void runSendCircleActy(Context context,long roomId){
        Intent it=new Intent(context,TopicSendActivity.class);
        Topic topic= FBlogBiz.createPostMainTopic(roomId,"", ContentType.Info);
        it.putExtra("EXTRA_DATA",topic);
        it.putExtra("EXTRA_TYPE",101);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }


    public static void runChoiceSubjectActy(Activity activity,int requestCode){
        Intent it=new Intent(activity,ChoiceSubjectAcitivity.class);
        activity.startActivityForResult(it,requestCode);
    }

    /**
     * The parameter named activity is any Context. gid is a long under EXTRA_DATA.
     */
    public static void runSubAppActy(Context activity,long gid){
        Intent it=new Intent(activity,SubAppListActivity.class);
        it.putExtra("EXTRA_DATA",gid);
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * entryType is an int under EXTRA_TYPE and gid a long under EXTRA_DATA. The receiver must read
     * each with the matching getter.
     */
    public static void runAddSubAppActy(Context context,int entryType,long gid){
        Intent it=new Intent(context,AddSubAppActivity.class);
        it.putExtra("EXTRA_TYPE",entryType);
        it.putExtra("EXTRA_DATA",gid);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    /**
     * gid goes under EXTRA_PRIMARY and infoId under EXTRA_DATA, the same layout
     * runInfoReadListActy uses.
     */
    public static void runInfoSighActy(Context context,long gid,long infoId){
        Intent it=new Intent(context,InfoSignActivity.class);
        it.putExtra("EXTRA_PRIMARY",gid);
        it.putExtra("EXTRA_DATA",infoId);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    public static void runInfoReadListActy(Context context,long gid,long infoId){
        Intent it=new Intent(context,InfoReadListActivity.class);
        it.putExtra("EXTRA_PRIMARY",gid);
        it.putExtra("EXTRA_DATA",infoId);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

    /**
     * currentType is an int under EXTRA_DATA and the invitation code is under EXTRA_STRING. The
     * chosen type returns through onActivityResult under requestCode.
     */
    public static void runChoiceGroupeJoineTypeActivity(Activity activity,int currentType,String invCode,int requestCode){
        Intent it=new Intent(activity,GroupJoinTypeActivity.class);
        it.putExtra("EXTRA_DATA",currentType);
        it.putExtra("EXTRA_STRING",invCode);
        activity.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Short form of the circle join-type picker. It sets no EXTRA_BOOLEAN or EXTRA_EXTRA, so the
     * receiver sees those keys as absent and gets its getter defaults.
     */
    public static void runChoiceCircleJoineTypeActivity(Activity activity,int currentType,String invCode,int requestCode){
        Intent it=new Intent(activity,CircleJoinTypeActivity.class);
        it.putExtra("EXTRA_DATA",currentType);
        it.putExtra("EXTRA_STRING",invCode);
        activity.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Long form: adds indicateChange under EXTRA_BOOLEAN and roomId as a long under EXTRA_EXTRA,
     * on top of the short form's extras.
     */
    public static void runChoiceCircleJoineTypeActivity(Activity activity,int currentType,String invCode,int requestCode,boolean indicateChange,long roomId){
        Intent it=new Intent(activity,CircleJoinTypeActivity.class);
        it.putExtra("EXTRA_DATA",currentType);
        it.putExtra("EXTRA_STRING",invCode);
        it.putExtra("EXTRA_BOOLEAN",indicateChange);
        it.putExtra("EXTRA_EXTRA",roomId);
        activity.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * putParcelableArrayListExtra requires Tag to be Parcelable. The list goes across under
     * EXTRA_DATA.
     */
    public static void runChoiceCircleTypeActivity(Activity activity,ArrayList<Tag> tags, int requestCode){
        Intent it=new Intent(activity,CircleTagChoiceActivity.class);
        it.putParcelableArrayListExtra("EXTRA_DATA",tags);
        activity.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(activity);
    }



    /**
     * EXTRA_TYPE carries Scence.Fblog's value with no group id. runInfoLeaveActy uses Scence.Info
     * and adds gid under EXTRA_PRIMARY.
     */
    public static void runFBlogLeaveActy(Context context){
        Intent it=new Intent(context,InfoLeaveActivity.class);
        it.putExtra("EXTRA_TYPE", Scence.Fblog.getValue());
        context.startActivity(it);
    }

    public static void runInfoLeaveActy(Context context,long gid){
        Intent it=new Intent(context,InfoLeaveActivity.class);
        it.putExtra("EXTRA_PRIMARY",gid);
        it.putExtra("EXTRA_TYPE", Scence.Info.getValue());
        context.startActivity(it);

    }

    /**
     * Both scene arguments are turned into ints through getValue, so a null enum throws before
     * launch. The CreateGroupScene value goes under EXTRA_TYPE and the SearchGroupScene value
     * under EXTRA_INTEGER.
     */
    public static void runSearchSchoolByCreateActy(Context context,CreateGroupScene scence,SearchGroupScene searchGroupScene){
        Intent it=new Intent(context,SearchSchoolActivity.class);
        it.putExtra("EXTRA_TYPE",scence.getValue());
        it.putExtra("EXTRA_INTEGER",searchGroupScene.getValue());
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    /**
     * Same extras as the overload above, but opened for result so the chosen school comes back
     * under requestCode.
     */
    public static void runSearchSchoolByCreateActy(Activity context, CreateGroupScene scence, SearchGroupScene searchGroupScene, int requestCode ){
        Intent it=new Intent(context,SearchSchoolActivity.class);
        it.putExtra("EXTRA_TYPE",scence.getValue());
        it.putExtra("EXTRA_INTEGER",searchGroupScene.getValue());
        context.startActivityForResult(it,requestCode);
        AppUtil.startActivityAnim(context);

    }

    public static void runCircleListActy(Context context,Room room){
        Intent it=new Intent(context,CircleListActivity.class);
        it.putExtra("EXTRA_DATA",room);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    /**
     * The Room object is paired with EXTRA_TYPE 57362 and the long id with 57361 in the next
     * overload. The receiver tells the two payload forms apart by these values.
     */
    public static void runRoomDetailActy(Context context,Room room){
        Intent it=new Intent(context, RoomDetailActivity.class);
        it.putExtra("EXTRA_TYPE", 57362);
        it.putExtra("EXTRA_DATA",room);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    public static void runRoomDetailActy(Context context,long roomId){
        Intent it=new Intent(context, RoomDetailActivity.class);
        it.putExtra("EXTRA_TYPE", 57361);
        it.putExtra("EXTRA_DATA",roomId);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);

    }

    /**
     * This for-result form puts the Room under EXTRA_DATA with no EXTRA_TYPE, so the receiver sees
     * the key as absent. No animation call is made.
     */
    public static void runRoomDetailActy(Activity activity, Room room, int requestCode ){
        Intent it=new Intent(activity,RoomDetailActivity.class);
        it.putExtra("EXTRA_DATA",room);
        activity.startActivityForResult(it,requestCode);

    }

    /**
     * typeId is an int under EXTRA_TYPE and the Groups object is under EXTRA_DATA.
     */
    public static void runJoinGroupCommitActivity(Context context,int typeId,Groups groups){
        Intent it=new Intent(context,JoinSchoolGroupCommitActivity.class);
        it.putExtra("EXTRA_DATA",groups);
        it.putExtra("EXTRA_TYPE",typeId);
        context.startActivity(it);

    }

    /**
     * Type picks the key for _Id: 1 gives UID, 2 gives PMSID, 3 gives GID, 4 gives MPAccountID,
     * and any other value adds no id at all. For example, Type 3 with _Id 42 puts GID=42. A
     * non-null baseContent is added as a FastJsonUtil JSON string under the key BContenet, spelled
     * exactly so.
     */
    public static void runChatActy(Activity activity, long _Id, int Type, BaseContent baseContent) {
        Intent it = new Intent(activity, UXchatActivity.class);
        switch (Type) {
            case 1:
                it.putExtra("UID", _Id);
                break;
            case 2:
                it.putExtra("PMSID", _Id);
                break;
            case 3:
                it.putExtra("GID", _Id);
                break;
            case 4:
                it.putExtra("MPAccountID", _Id);
                break;
            default:
                break;
        }
        if (baseContent != null) {
            String json = FastJsonUtil.toJson(baseContent);
            it.putExtra("BContenet", json);
            BaseContent content = JSON.parseObject(json, BaseContent.class);
        }
        activity.startActivity(it);
    }

    public static void runGroupNotifyActy(Activity activity) {
        Intent it = new Intent(activity, GroupNotifyActivity.class);
        activity.startActivity(it);
    }

    public static void runGroupInviteActy(Activity activity, UserRequest userRequest) {
        Intent it = new Intent(activity, GroupNotifyItemDetialActivity.class);
        it.putExtra("EXTRA_DATA",userRequest);
        activity.startActivity(it);
    }

    /**
     * The numbering differs from runChatActy: here 1 gives PMSID and 2 gives GID. Callers must not
     * reuse chat Type values. Other values send no id.
     */
    public static void runGroupAtributeActy(Context activity, long _Id, int Type) {
        Intent it = new Intent(activity, GroupNumberSettingDetail.class);
        switch (Type) {
            case 1:
                it.putExtra("PMSID", _Id);
                break;
            case 2:
                it.putExtra("GID", _Id);
                break;
            default:
                break;
        }
        activity.startActivity(it);
    }

    /**
     * AddBySearchActivity serves both search modes. EXTRA_TYPE 1 here with a fixed title, and 2 in
     * runInviteBySearch, which opens for result.
     */
    public static void runAddFriendBySearch(Context activity){
        Intent it = new Intent(activity, AddBySearchActivity.class);
        it.putExtra("EXTRA_TYPE", 1);
        it.putExtra("EXTRA_TITLE", "搜索好友");
        activity.startActivity(it);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * Invite mode: EXTRA_TYPE 2 and its own fixed title. The picked result returns under
     * requestCode.
     */
    public static void runInviteBySearch(Activity activity,int requestCode){
        Intent it = new Intent(activity, AddBySearchActivity.class);
        it.putExtra("EXTRA_TYPE", 2);
        it.putExtra("EXTRA_TITLE", "手动邀请");
        activity.startActivityForResult(it, requestCode);
        AppUtil.startActivityAnim(activity);
    }

    /**
     * EXTRA_TYPE is the fixed int 60418. The session list reads it to choose its mode.
     */
    public static void runMyPMSessionList(Context context){
        Intent it = new Intent(context, MyPMSessionListActivity.class);
        it.putExtra("EXTRA_TYPE", 60418);
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }
    /**
     * The account id is put as a long under EXTRA_TYPE, so the receiver must read it with
     * getLongExtra, unlike the int EXTRA_TYPE elsewhere. The MPAccount object is added under the
     * key MPAccount only when non-null.
     */
    public static void runSubscriAttribute(Context context,long mpAccoundID,MPAccount mpaccount){
        Intent it=new Intent(context,SubscriptionAttributeActivity.class);
        it.putExtra("EXTRA_TYPE",mpAccoundID);
        if(mpaccount!=null) {
            it.putExtra("MPAccount", mpaccount);
        }
        context.startActivity(it);
        AppUtil.startActivityAnim(context);
    }

}
