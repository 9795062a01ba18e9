/*
 * Shows the circle home screen: a header with an ad carousel, an unread-comment entry and a
 * draft-box tip, then a sticky-header list of followed rooms followed by recommended rooms, and a
 * footer for joining circles. Room lists come from FBlogBiz's local data; when a list is empty, a
 * network request is started, and the updated data later arrives through event-bus subscribers,
 * which can refresh the adapter. The isVisiable and isNeedRefresh flags link the lifecycle to
 * those events: an event that arrives while the fragment is stopped only marks a refresh, and the
 * next onResume performs it.
 */
package UCUX.APP.fragments;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.adapters.CircleHomeAdapter;
import UCUX.APP.biz.BasePushMsgBiz;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.circle.CircleHomeAdsManager;
import UCUX.APP.circle.CircleJoinActivity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.PolicyManger;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.alerts.HelpDialogHelper;

import UXBL.DROID.ENUM.ADType;
import UXBL.DROID.INTERFACE.ICircleHomeView;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.AD;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.PUSH.RoomCommentPushMsg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.utils.CommonUtil;

/**
 * Also acts as the Volley error listener for every request it starts, so a failed request shows
 * the error as a toast.
 */
public class CircleFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,Response.ErrorListener{

    /**
     * Inflated once and kept across onCreateView calls, so the header, footer and adapter are
     * built only once for each fragment instance.
     */
    View layoutView;
    StickyListHeadersListView mListView;
    CircleHomeAdapter adapter;
    CircleHomeAdsManager adsManager;

    /**
     * Header view that holds the ad carousel, the unread-comment entry and the draft or
     * failed-send tip; the views below are looked up inside it.
     */
    View midViewContainer;
    LinearLayout myCmmtLayout;

    RelativeLayout myCmmtContent;//话题评论

    TextView tvMyCmmtText;
    TextView tvMyCmmtCnt;

    RelativeLayout failedMsgLayout;
    TextView tvfailedText;

    @Override
    public void onAttach(Activity activity) {
        // Registration happens here and removal in onDetach, so subscribers can be called while
        // the fragment is attached but stopped; they use isVisiable to tell these cases apart.
        super.onAttach(activity);
        AppUtil.registEventBus(this);

        String url = FBlogBiz.getMyFollowRoomsUrl();
        // Passes no success listener, so this request only reports failures through
        // onErrorResponse.
        APIRequest request = new APIRequest(url,null,this);
        VolleyUtil.start(activity,request);
    }

    public void onDetach() {
        super.onDetach();
        AppUtil.unregistEventBus(this);
    }
    /**
     * Set when a view is first built or when an event arrives while stopped; onResume clears it
     * and reloads both room lists, with network fallback.
     */
    private boolean isNeedRefresh = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_circle, null);
            findViews(layoutView);
            initViews();
            isNeedRefresh=true;
        } else {
            // A view can have only one parent, so the cached view is removed from the container it
            // was last in before it is returned again.
            if (layoutView.getParent() != null) {
                ViewGroup parent = (ViewGroup) layoutView.getParent();
                parent.removeView(layoutView);
            }
        }
        return layoutView;
    }

    private void findViews(View view){
        TextView appName =(TextView)view.findViewById(R.id.appTitle);
        appName.setText("圈子");

        ImageButton rightBtn =(ImageButton)view.findViewById(R.id.right_imgbtn);
        rightBtn.setImageResource(R.drawable.slt_add_small);
        rightBtn.setOnClickListener(this);
        
        mListView =(StickyListHeadersListView)view.findViewById(R.id.mListV);
        mListView.setOnItemClickListener(this);
    }

    private void initViews(){
        midViewContainer =getActivity().getLayoutInflater().inflate(R.layout.header_circle_frag_mid_layout,null);
        // The header must be added before setAdapter in initViews, because ListView headers are
        // usually added before an adapter is set.
        mListView.addHeaderView(midViewContainer);
        
      //初始化轮播图
        initAdsLayout();
        //初始化本人未读评论信息
        initMidLayout();
        adapter = new CircleHomeAdapter(getActivity());
        mListView.setAdapter(adapter);
        // The footer's add-circle view and the title bar's right button both use this fragment as
        // click listener; onClick sends every id it does not match to the join screen.
        addFooter();
    }

    /*检查当前有没有草稿箱*/
    private void excuteDraftBox(){
        // Runs on each resume, so a tip shown after a failed send stays visible while drafts exist
        // and is hidden once the draft box is empty.
        if(DraftBoxBiz.hasTopicDraft())
            showFailedTopicMsg("草稿箱有待处理帖子信息（点击可查看）。");
        else
            failedMsgLayout.setVisibility(View.GONE);
    }

    private void initMidLayout(){
        myCmmtLayout =(LinearLayout)midViewContainer.findViewById(R.id.lot_circle_new_cmmt);
        myCmmtContent =(RelativeLayout)midViewContainer.findViewById(R.id.lot_new_cmt_content);
        tvMyCmmtText =(TextView)midViewContainer.findViewById(R.id.tv_cmt_content);
        tvMyCmmtCnt =(TextView)midViewContainer.findViewById(R.id.tv_new_cmt_cnt);
        
        failedMsgLayout =(RelativeLayout)midViewContainer.findViewById(R.id.netHeadRlot);
        tvfailedText =(TextView)midViewContainer.findViewById(R.id.tv_red_tip);
    }

    private void addFooter(){
        View view =getActivity().getLayoutInflater().inflate(R.layout.view_circle_home_footer,null);
        View addView =view.findViewById(R.id.add_circle_tv);
        addView.setOnClickListener(this);
        mListView.addFooterView(view);
    }

    private void initAdsLayout(){
        // The manager is created only once, so the carousel inside the cached header is not built
        // twice.
        if(adsManager==null) {
            adsManager = new CircleHomeAdsManager(getActivity());
            adsManager.initAdsHeader(midViewContainer);
        }
        // Loads the ads that are already stored, by calling the subscriber directly with the
        // top-ad type.
        updateAdListEvent(ADType.FBlogTop.getValue());
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            isVisiable=true;
            // Clearing the flag first means that later resumes only update the comment and draft
            // tips, until another event sets it again.
            if(isNeedRefresh){
                isNeedRefresh=false;
                refreshDatas(true);
            }
            excuteNewComment(1);
            excuteDraftBox();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        //显示帮助页
        try{
            // Errors from the help dialog are ignored so they cannot interrupt resume.
            HelpDialogHelper.showHelpDialog(getActivity(), R.drawable.help_fblog, "HELP_FBLOG_ADD", null);
        }catch(Exception e){}
    }

    /**
     * True between onResume and onStop; event subscribers update the list directly only while it
     * is true.
     */
    private boolean isVisiable=false;
    @Override
    public void onStop() {
        super.onStop();
        isVisiable=false;
    }

    /**
     * Builds the list as followed rooms first, then recommended rooms. checkAsync is true only
     * when called from onResume; with false, empty lists stay empty and no request is made.
     */
    private void refreshDatas(boolean checkAsync){
        List<ICircleHomeView> datas = new ArrayList<>();
        //我的关注
        List<Room> followeds =FBlogBiz.getFollowedRooms();
        // A null or empty cache leads to a fetch when checkAsync is set; the fetched rooms arrive
        // later through the room events, not through this call.
        if(followeds !=null && followeds.size()>0){
            datas.addAll(followeds);
        }else{
            if(checkAsync){
                if(!CommonUtil.isOnLine(getActivity())) {
                    AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
                }else{
                    Request<?> myRequest = FBlogBiz.getMyFollowedRoomsAsync(null,this);
                    VolleyUtil.start(getActivity(),myRequest);
                }
            }
        }

        List<Room> commands =FBlogBiz.getRecommandRooms();
        if(commands !=null && commands.size()>0){
            //中间数据必须剔除我的关注
            if(followeds !=null){
                for(Iterator<Room> it =commands.iterator();it.hasNext(); ){
                    Room item =it.next();
                    for(Room room:followeds){
                        if(room.getRoomID() ==item.getRoomID()){
                            it.remove();
                            break;
                        }
                    }
                }
            }
            datas.addAll(commands);
        }else{
            if(checkAsync){
                if(!CommonUtil.isOnLine(getActivity())) {
                    AppUtil.showTostMsg(getActivity(), "当前无网络连接，请检查您的网络设置。");
                }else{
                    // Even when online, recommended rooms are fetched only if PolicyManger allows
                    // an update for the current user.
                    boolean isUpdateRecommand= PolicyManger.isUpdateRecommandRoom(AppDataManager.instance().getUID());
                    if(isUpdateRecommand){
                        Request<?> rcc = FBlogBiz.getRecommandRoomsAsync(null, this);
                        VolleyUtil.start(getActivity(), rcc);
                    }
                }
            }
        }
        // The adapter is normally already set by initViews; the null branch creates it from the
        // merged list.
        if(adapter ==null){
            adapter = new CircleHomeAdapter(getActivity(),datas);
            mListView.setAdapter(adapter);
        }else{
            adapter.changeDatas(datas);
        }
    }

    @Subscriber(tag ="EVENT_UPDATE_ADS")
    public void updateAdListEvent(final int typeId){
        try{
            // Reacts only to the top-ad type or to -404; other ad types are ignored by this
            // screen.
            if(typeId ==ADType.FBlogTop.getValue()||typeId==-404){
                //获取店广告信息
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        List<AD> ads =OtherBiz.getAdsList(ADType.FBlogTop.getValue());
                        adsManager.setAds(ads);
                    }
                });
            }
        }catch (Exception ex){}
    }
    /*显示圈子新评论提示*/
    @Subscriber(tag ="EVENT_FBLOG_NEW_COMMENT")
    public void excuteNewComment(int x){
        try{
            List<BasePushMsg> basePushMsgs= BasePushMsgBiz.getFblogSendingCmmtPushMsgs();
            // With no pending messages, the entry is hidden and its click listener removed.
            if(basePushMsgs ==null||basePushMsgs.size()==0) {
                hideNewCmtView();
                return;
            }
            int unReadCnt=basePushMsgs.size();
            StringBuilder sb=new StringBuilder();
            // Only the first message is parsed, to get the commenter's name. For example, three
            // messages whose first is from user N show N followed by the plural suffix, and the
            // count 3.
            RoomCommentPushMsg cmtPushMsg= JSON.parseObject(basePushMsgs.get(0).getMsg(), RoomCommentPushMsg.class);
            sb.append(cmtPushMsg.CommUName);
            if(basePushMsgs.size()>1)
                sb.append("等给你留言了");
            else
                sb.append("给你留言了");
            showNewCmtView(sb.toString(),unReadCnt);
        }catch(Exception ex){}
    }
    /*当前获取当前所有推荐房间列表*/
    @Subscriber(tag ="REFRESH_RECOMMAND_ROOM")
    public void refreshRecommandRooms(List<Room> rooms){
        try{
            if(isVisiable){
                //设置当前的推荐房间
                for(Room room:rooms)
                    room.setRecommand(true);
                if(adapter ==null){
                    adapter = new CircleHomeAdapter(getActivity(),rooms);
                    mListView.setAdapter(adapter);
                }else{
                    // Replaces only the recommended part of the adapter's data, leaving the
                    // followed rooms as they are.
                    adapter.changeRecommandRooms(rooms);
                }
            }else{
                isNeedRefresh=true;
            }
        }catch(Exception ex){

        }
    }
    /*更新当前关注的房间*/
    @Subscriber(tag = "UPDATE_FOLLOWED_ROOM")
    public void refreshMyFollowedRooms(int temp) {
        try {
            if (isVisiable) {
                // Reads followed rooms from local storage again instead of from the event, whose
                // int argument is not used.
                List<Room> mRooms =FBlogBiz.getFollowedRooms();
                if(adapter ==null){
                    adapter = new CircleHomeAdapter(getActivity(),mRooms);
                    mListView.setAdapter(adapter);
                }else{
                    adapter.changeMyRooms(mRooms);
                }
            }else{
                isNeedRefresh=true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /*更新房间信息*/
    @Subscriber(tag ="UPDATE_ROOM_DESC")
    public void updateRoomDetail(Room room){
        try{
            // Updates only the room data the adapter already holds; nothing is done before an
            // adapter exists.
            if(adapter !=null){
                adapter.updateRoomDetail(room);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /*刷新当前列表*/
    @Subscriber(tag ="EVENT_ROOM_MAIN_TOPIC_PUSH")
    public void refreshAdapter(int x){
        try{
            if(adapter !=null){
                // Rebuilds from the local data only (checkAsync false), whether or not the
                // fragment is visible.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        refreshDatas(false);
                    }
                });
            }
        }catch(Exception e){

        }
    }

    @Subscriber(tag ="EVENT_REFRESH_LIST")
    public void refreshList(String temp){
        try{
            if(isVisiable)
                refreshDatas(false);
            else
                isNeedRefresh=true;
        }catch (Exception ex){

        }
    }

    private void showNewCmtView(String format,int cmtCnt){
        myCmmtLayout.setVisibility(View.VISIBLE);
        // The click listener is attached only while the entry is visible, and hideNewCmtView
        // removes it again.
        myCmmtContent.setOnClickListener(this);

        tvMyCmmtText.setText(format);
        tvMyCmmtCnt.setText(String.valueOf(cmtCnt));
    }

    private void hideNewCmtView(){
        myCmmtLayout.setVisibility(View.GONE);
        myCmmtContent.setOnClickListener(null);
    }
    //点击草稿箱信息
    private void showFailedTopicMsg(String errormsg){
        failedMsgLayout.setVisibility(View.VISIBLE);
        failedMsgLayout.setOnClickListener(this);
        tvfailedText.setText(errormsg);
    }

    private void hidFailedTipView(){
        failedMsgLayout.setVisibility(View.GONE);
        failedMsgLayout.setOnClickListener(null);
    }

    /*主题发送失败*/
    @Subscriber(tag ="TOPIC_SEND__FAILED")
    private void onCircleSendFailed(Topic topic){
        try{
        	//显示主题发送出错
            showFailedTopicMsg("帖子发送失败（已存入草稿箱，点击可查看）\n"+topic.getSendErrorMsg());
        }catch(Exception ex){

        }
    }

    @Override
    public void onClick(View v) {
        try{
            if(v.getId() ==R.id.lot_new_cmt_content){
                IntentUtil.runFBlogLeaveActy(getActivity());
                // The entry is hidden and the comment notifications cleared 500 ms after the
                // comment screen starts, not at the moment of the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            hideNewCmtView();
                            UnreadManager.instance().clearFBlogCommentNotify();
                        }catch(Exception ex){
                            Log.e("点击圈子评论出错",ExceptionUtil.getMessage(ex));
                        }
                    }
                }, 500);

            }else if(v.getId()==R.id.netHeadRlot){
                // Opens the draft box with argument 2; the tip is hidden 500 ms later through the
                // app-wide handler.
                IntentUtil.runDraftBoxActivity(getActivity(),2);
                UXApp.instance().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        hidFailedTipView();
                    }
                }, 500);
            }else {
                // Reached by the title bar's add button and by the footer's add-circle view.
                IntentUtil.runActivity(getActivity(), CircleJoinActivity.class);
                AppUtil.startActivityAnim(getActivity());
            }
        }catch(Exception ex){
            AppUtil.showExceptionMsg(getActivity(),ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try{
            int headCnt =mListView.getHeaderViewsCount();
            // List positions include header views, so the header count is subtracted to get the
            // adapter index. With one header, position 3 gives index 2, and header or footer
            // positions fall outside 0 to count-1 and are ignored.
            int tempIndex=position-headCnt;
            if(tempIndex<0||tempIndex>adapter.getCount()-1) return;
            Room room=(Room)adapter.getItem(tempIndex);
            if(room.getIsFollowed()) {
                IntentUtil.runCircleListActy(getActivity(), room);
            } else {
                IntentUtil.runCircleListActy(getActivity(), room);
            }
        }catch(Exception e){
            AppUtil.showExceptionMsg(getActivity(),e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        AppUtil.showTostMsg(getActivity(),ExceptionUtil.getMessage(volleyError));
    }
}
