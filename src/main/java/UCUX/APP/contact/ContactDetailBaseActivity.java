/*
 * Shows the detail page for one contact in one of three modes, picked from the DetailScanBean in
 * the intent: a friend, a group member, or a plain user. Each mode paints cached data at once when
 * it has some and then refreshes it quietly with a Volley request; with no cache it shows a
 * blocking loading dialog whose failure state offers only an exit. Every paint runs through
 * setCommonUiValue and setButtonsStatus, which tags the two bottom buttons with status codes that
 * onBtnClick later dispatches. The fields user, userFriend, member and scanBean are shared state
 * that async callbacks replace, and friend add or delete rewrites scanBean in place to switch
 * modes. Clicks do nothing until a paint method has set isInitialed.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.circle.CircleListAdapter;
import UCUX.APP.circle.OnRefreshHolderListener;
import UCUX.APP.contact.ContactDetailUtil.DetailScanBean;
import UCUX.APP.contact.ContactDetailUtil.DetailScanType;
import UCUX.APP.contact.addmanager.InviteToRegistHelper;
import UCUX.APP.info.InfoHolder;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.INTERFACE.ICircleListView;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.TopicWithRoom;
import UXBL.DROID.MODEL.INFO.UserFollowRoomWithTopic;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.ui.widgets.CircleImageView;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.ValidUtil;

/**
 * Acts as the click listener for every tappable view bound in findViews; onClick routes each one
 * by view id.
 */
public class ContactDetailBaseActivity extends BaseFragmentActivity implements OnClickListener {

    /**
     * Request code for the remark editor opened from onDetailModifyClick when the page is not tied
     * to a group.
     */
    protected static final int REQUEST_CODE_REMARK = 51;
    /**
     * Request code for ContactDetailModifyActivity; its result returns the edited member as JSON.
     */
    protected static final int REQUEST_CODE_MODIFY_MEMBER_DETAIL = 52;

    protected RelativeLayout titleLayout;
    protected ContactDetailBaseActivity mActivity = this;
    protected TextView headNameText;
    protected TextView nameText;
    protected TextView uxCodeText;
    protected TextView telText;
    protected TextView descText;
    protected CircleImageView headImg;

    protected TextView leftBtn;
    protected TextView rightBtn;

    protected ImageView imgLeft;
    protected ImageView imgRight;

    protected LinearLayout layoutBtnContainer;
    protected FrameLayout layoutLeftContainer;
    protected FrameLayout layoutRightContainer;

    protected LinearLayout layoutLeft;
    protected LinearLayout layoutRight;

    protected RelativeLayout phoneLayout;
    protected RelativeLayout modifyLayout;
    protected RelativeLayout ewmLayout;

    protected ImageButton moreBtn;

    /**
     * Stays false until one of the set*UiValue methods runs, so taps made before any data is
     * painted are dropped in onClick.
     */
    boolean isInitialed = false;

    /**
     * Status codes stored as the tag of leftBtn or rightBtn by the setLeftView/setRightView
     * methods and read back by onLeftClick and onRightClick.
     */
    private static final int STATUS_BUTTON_SEND_SMS = 1;
    private static final int STATUS_BUTTON_SEND_MSG = 2;
    private static final int STATUS_BUTTON_SEND_PHONE = 3;
    private static final int STATUS_BUTTON_SEND_ADD_FRIEND = 4;

    /**
     * Request code for the friend-request screen, whose result carries the remark and the greeting
     * message.
     */
    private static final int REQUEST_CODE_ADD_EXTRAS = 257;
    protected TextView htText;

    protected TextView regionText;

    protected TextView circleCntText;

    protected LinearLayout circleRoomLayout;
    protected LinearLayout circleRoomContainerLayout;
    protected LinearLayout topicContainerLayout;
    protected LinearLayout circleExtLayout;
    View viewBottomDivider;
    protected View mDivider;

    /**
     * Filled in user mode from the intent, the logged-in user or the server, and again after a
     * friend is deleted; seeQRcode prefers it over userFriend and member.
     */
    private User user;
    UserFriend userFriend;

    /**
     * Carries the mode and the UID, FID, GID and MID ids; changeToUserFriendScence and
     * changeToUserScence rewrite it in place, so later actions follow the new mode.
     */
    protected DetailScanBean scanBean;
    private Member member;

    /**
     * The order matters: scanBean must be read before initByScence, and findViews must bind the
     * views before any paint method touches them. Any exception, including a missing extra, goes
     * to AppUtil.screenLoadError.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            initExtras();
            setContentView(R.layout.activity_contact_detail);
            findViews();
            initByScence();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void initExtras() {
        // With no "EXTRA_DATA" extra this leaves scanBean null, and initByScence then throws into
        // onCreate's catch.
        scanBean = (DetailScanBean) getIntent().getSerializableExtra("EXTRA_DATA");
    }

    /**
     * Only USERFRIEND and MEMEBER have their own paths; every other scan type falls to
     * setUserScence. setUserScence can switch to friend mode and overwrite scanBean.UID first, so
     * the UID test below sees the friend's FUID in that case.
     */
    protected void initByScence() {
        if (scanBean.scanType == DetailScanType.USERFRIEND) {
            setUserFriendScence();
        } else if (scanBean.scanType == DetailScanType.MEMEBER) {
            setMemberScence();
        } else {
            setUserScence();
        }
        // A UID of zero or less skips the follow and topic request, which leaves both of those
        // sections as the layout declares them.
        if (scanBean.UID > 0) {
            getUserFollowValue(scanBean.UID);
        }
    }

    /**
     * The cache is looked up by FID, but the refresh in getUserFriendAsync asks the server by UID.
     * A null dialog means a failed refresh stays silent and the cached data remains on screen.
     */
    private void setUserFriendScence() {
        userFriend = ContactsBiz.getUserFriend(scanBean.FID);
        if (userFriend != null) {
            //如果有用户缓存，则先显示用户缓存信息
            setUserFriendUiValue(userFriend);
            getUserFriendAsync(null);
        } else {
            //显示等待框，从服务器取数据
            SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在获取好友信息，请稍后...");
            getUserFriendAsync(dialog);
        }
    }

    /**
     * On success the response is cached, replaces the userFriend field and is repainted;
     * exceptions thrown while painting are swallowed. Only a call made with a dialog reports a
     * failure, because in that case nothing has been shown yet, and the error dialog's single
     * button closes the activity.
     */
    private void getUserFriendAsync(final SweetAlertDialog dialog) {
        String url = ContactsBiz.getUserFriendUrl(scanBean.UID);
        APITRequest<UserFriend> request = new APITRequest<UserFriend>(url, null, UserFriend.class,
                new Listener<UserFriend>() {
                    @Override
                    public void onResponse(UserFriend response) {
                        try {
                            // The dialog is dismissed before the null check, so an empty response
                            // leaves a blank page with no error shown.
                            if (dialog != null){
                                dialog.dismiss();
                            }
                            if (response != null) {
                                ContactsBiz.saveUserFriend(response);
                                userFriend = response;
                                setUserFriendUiValue(userFriend);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            AppUtil.toError(dialog, "获取好友信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        mActivity.finish();
                                    } catch (Exception e) {

                                    }
                                }
                            }, "退出", false);
                        }
                    }
                });
        VolleyUtil.start(this, request);
    }

    /**
     * Same pattern as the friend mode, keyed by group id and member id: paint the cached member
     * and refresh quietly, or block with a loading dialog until the server answers.
     */
    private void setMemberScence() {
        member = MemberBiz.getMember(scanBean.GID, scanBean.MID);
        if (member == null) {
            SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在获取成员信息，请稍后...");
            getMemberAsync(dialog);
        } else {
            setMemeberUiValue(member);
            getMemberAsync(null);
        }
    }

    /**
     * Saves the fetched member through MemberBiz before repainting, so the next visit can paint
     * from the cache right away.
     */
    private void getMemberAsync(final SweetAlertDialog dialog) {
        String url = GroupBiz.getMemeberUrl(scanBean.GID, scanBean.MID);
        APITRequest<Member> request = new APITRequest<Member>(url, null, Member.class,
                new Listener<Member>() {
                    @Override
                    public void onResponse(Member response) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (response != null) {
                                MemberBiz.saveMember(response);
                                member = response;
                                setMemeberUiValue(member);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            AppUtil.toError(dialog, "获取成员信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        mActivity.finish();
                                    } catch (Exception e) {

                                    }
                                }
                            }, "退出", false);
                        }
                    }
                });
        VolleyUtil.start(this, request);
    }

    /**
     * A cached friend record for this UID always wins and switches the page into friend mode.
     * Without one, a UserEntity scan uses the User passed as "EXTRA_EXTRA", and a scan of the
     * logged-in user's own UID reuses AppDataManager's user with no network call. Any other case
     * fetches from the server behind a loading dialog.
     */
    private void setUserScence() {
        long uid = scanBean.UID;
        userFriend = ContactsBiz.getUserFriend(uid);
        if (userFriend == null) {
            if (scanBean.scanType == DetailScanType.UserEntity) {
                user = (User) getIntent().getSerializableExtra("EXTRA_EXTRA");
                if (user != null) {
                    setUserUiValue(user);
                } else {
                    //显示等待框，从服务器取数据
                    SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在获取用户信息...");
                    getUserAsync(dialog);
                }
            } else {
                if (uid == AppDataManager.instance().getUID()) {
                    user = AppDataManager.instance().getUser();
                    setUserUiValue(user);
                } else {
                    //显示等待框，从服务器取数据
                    SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在获取用户信息...");
                    getUserAsync(dialog);
                }
            }
        } else {
            changeToUserFriendScence(userFriend);
            getUserFriendAsync(null);
        }
    }

    /**
     * The scanBean fields are rewritten so that sendPm, callPhone, inviteToRegist and
     * setTelUiValue take the friend branch from now on. The field is assigned before the repaint
     * because setTelUiValue reads this.userFriend and not the parameter.
     */
    private void changeToUserFriendScence(UserFriend userFriend) {
        this.userFriend = userFriend;
        scanBean.FID = userFriend.getFID();
        scanBean.UID = userFriend.getFUID();
        scanBean.scanType = DetailScanType.USERFRIEND;
        scanBean.userName = userFriend.getFName();
        setUserFriendUiValue(userFriend);
        this.userFriend = userFriend;
    }

    /**
     * Used after a friend is deleted; the caller has already set the user field, which
     * setTelUiValue and seeQRcode read during and after the repaint. scanBean.FID is left
     * unchanged.
     */
    private void changeToUserScence(User user) {
        scanBean.UID = user.getUID();
        scanBean.scanType = DetailScanType.USER;
        setUserUiValue(user);
        this.user = user;
    }

    /**
     * Unlike the other fetches, the dialog is dismissed after painting. If painting throws, the
     * catch turns the loading dialog into an exit-only error.
     */
    private void getUserAsync(final SweetAlertDialog dialog) {
        String url = UserBiz.getUserInfoUrl(scanBean.UID);
        APITRequest<User> request = new APITRequest<User>(url, null, User.class,
                new Listener<User>() {
                    @Override
                    public void onResponse(User response) {
                        try {
                            if (response != null) {
                                user = response;
                                setUserUiValue(user);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            // With a null dialog, which this class never passes here, the
                            // exception is simply dropped.
                            if (dialog != null) {
                                AppUtil.toError(dialog, "获取成员信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        try {
                                            mActivity.finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }, "退出", false);
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            AppUtil.toError(dialog, "获取用户信息失败", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        mActivity.finish();
                                    } catch (Exception e) {

                                    }
                                }
                            }, "退出", false);
                        }
                    }
                });
        VolleyUtil.start(this, request);
    }

    /**
     * Loads the rooms the user follows and their latest topics in one request. A null body clears
     * both sections. On a network error only the room row is hidden, and the topic section keeps
     * whatever it showed before.
     */
    private void getUserFollowValue(long uid) {
        String url = FBlogBiz.getUserFollowsUrl(uid, 4, 2);
        APITRequest<UserFollowRoomWithTopic> request = new APITRequest<UserFollowRoomWithTopic>(url, null, UserFollowRoomWithTopic.class,
                new Listener<UserFollowRoomWithTopic>() {
                    @Override
                    public void onResponse(UserFollowRoomWithTopic result) {
                        try {
                            if (result == null) {
                                setFollowUiValue(null);
                                setLatestTopicUiValue(null);
                            } else {
                                setFollowUiValue(result.UserFollowRooms);
                                setLatestTopicUiValue(result.UserTopics);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            setFollowUiValue(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        VolleyUtil.start(mActivity, request);
    }

    /**
     * Passes the UID as a long under "EXTRA_DATA", so the topic list reads it as a long.
     */
    private void onMoreTopicClick() {
        Intent it = new Intent(this, ContactTopicListActivity.class);
        it.putExtra("EXTRA_DATA", scanBean.UID);
        startActivity(it);
    }

    /**
     * A null or empty list hides the room row and removes its old views. Otherwise one image view
     * is added per room, and its picture loads after addView with the room placeholder shown
     * meanwhile.
     */
    protected void setFollowUiValue(List<Room> rooms) {
        if (rooms == null || rooms.size() == 0) {
            circleRoomLayout.setVisibility(View.GONE);
            circleRoomContainerLayout.removeAllViews();
        } else {
            circleRoomLayout.setVisibility(View.VISIBLE);
            for (final Room room : rooms) {
                View view = getRoomView(room);
                circleRoomContainerLayout.addView(view);
                ImageLoader.getInstance().displayImage(room.getPic(), (ImageView) view,
                        ImageLoadManager.instance().buildOptions(R.drawable.placeholder_room, false));
            }
        }
    }

    protected void setLatestTopicUiValue(List<? extends ICircleListView> topics) {
        // Old topic views are removed first so a repeated call does not stack rows.
        topicContainerLayout.removeAllViews();
        if (topics == null || topics.size() == 0) {
            circleExtLayout.setVisibility(View.GONE);
        } else {
            circleExtLayout.setVisibility(View.VISIBLE);
            // Caps the section at two topics: for 5 topics this gives min(2, 5) = 2 rows, and for
            // 1 topic it gives 1 row.
            int maxCnt = Math.min(2, topics.size());
            for (int i = 0; i < maxCnt; i++) {
                ICircleListView topic = topics.get(i);
                View view = getTopicView(topic);
                topicContainerLayout.addView(view);

            }
        }
    }


    /**
     * Builds a square image whose side comes from the head_normal dimension. The margins are raw
     * pixels, because setMargins takes pixels. A tap opens the room's topic list if the user
     * already follows it, otherwise the room detail page; failures are swallowed.
     */
    protected View getRoomView(final Room room) {
        RoundImageView img = new RoundImageView(this);
        img.setType(1);
        img.setBorderRadius(3);
        int leng = (int) getResources().getDimension(R.dimen.head_normal);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(leng, leng);
        lp.setMargins(15, 15, 15, 15);
        img.setLayoutParams(lp);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (room.getIsFollowed()) {
                        IntentUtil.runCircleListActy(mActivity, room);
                    } else {
                        IntentUtil.runRoomDetailActy(mActivity, room);
                    }
                } catch (Exception e) {

                }
            }
        });
        return img;
    }

    /**
     * Reuses the circle list row layout and its ViewHolder, whose refresh callback rebinds the
     * same captured topic. The favourite, leave and divider views are hidden, and the head click
     * listeners are detached so a tap reaches only the row.
     */
    protected View getTopicView(final ICircleListView topic) {
        View headerView = getLayoutInflater().inflate(R.layout.adapter_circle_list, null);
        CircleListAdapter.ViewHolder headerHolder = new CircleListAdapter.ViewHolder(new OnRefreshHolderListener() {
            @Override
            public void onRefreshHolder(CircleListAdapter.ViewHolder holder, ICircleListView data) {
                CircleListAdapter.bindValue(holder, topic);
            }
        });
        headerHolder.bindView(headerView);
        headerHolder.contentHolder = new InfoHolder.InfoPBContentHolder(getLayoutInflater(), headerView);
        headerHolder.favCheck.setVisibility(View.GONE);
        headerHolder.leavText.setVisibility(View.GONE);
        headerHolder.dividerView.setVisibility(View.GONE);
        headerHolder.headImage.setOnClickListener(null);
        headerHolder.headName.setOnClickListener(null);
        headerHolder.headName.setTextColor(getResources().getColor(R.color.orange_text));
        CircleListAdapter.bindValue(headerHolder, topic);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The cast assumes TopicWithRoom. Any other ICircleListView type ends in the
                    // catch, which shows the exception message instead of navigating.
                    TopicWithRoom item = (TopicWithRoom) topic;
                    // A positive PID opens the comment list for that topic; otherwise the sub-list
                    // for the room and topic opens.
                    if (item.PID > 0) {
                        IntentUtil.runCircleCommentListActivity(v.getContext(), item.RoomID, item.TopicID);
                    } else {
                        IntentUtil.runSubCircleListActy(v.getContext(), item.RoomID, item.TopicID);
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(v.getContext(), e);
                }
            }

        });
        return headerView;
    }

    /**
     * Every close path, including the back row and the exit buttons on error dialogs, runs through
     * here and gets the shared exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    /**
     * Must run before any paint method, because those methods dereference these fields without
     * null checks (only the region, QR and topic-extension setters check for null).
     */
    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);

        moreBtn = (ImageButton) findViewById(R.id.more);
        moreBtn.setOnClickListener(this);
        headNameText = (TextView) findViewById(R.id.head_name_text);
        nameText = (TextView) findViewById(R.id.name_text);
        titleLayout = (RelativeLayout) findViewById(R.id.lot_title);
        uxCodeText = (TextView) findViewById(R.id.uc_code_text);
        telText = (TextView) findViewById(R.id.tel_text);

        phoneLayout = (RelativeLayout) findViewById(R.id.lot_phone);
        phoneLayout.setOnClickListener(this);

        headImg = (CircleImageView) findViewById(R.id.head_image);

        leftBtn = (TextView) findViewById(R.id.left_text);
        rightBtn = (TextView) findViewById(R.id.right_text);

        layoutLeftContainer = (FrameLayout) findViewById(R.id.lot_left_container);
        layoutRightContainer = (FrameLayout) findViewById(R.id.lot_right_container);

        layoutLeft = (LinearLayout) findViewById(R.id.lot_left);
        layoutRight = (LinearLayout) findViewById(R.id.lot_right);

        layoutLeft.setOnClickListener(this);
        layoutRight.setOnClickListener(this);

        layoutBtnContainer = (LinearLayout) findViewById(R.id.lot_btn_container);

        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);

        modifyLayout = (RelativeLayout) findViewById(R.id.modify_layout);
        modifyLayout.setOnClickListener(this);
        mDivider = (View) findViewById(R.id.divider_view);

        regionText = (TextView) findViewById(R.id.region_text);
        descText = (TextView) findViewById(R.id.desc_text);

        ewmLayout = (RelativeLayout) findViewById(R.id.ewm_layout);
        ewmLayout.setOnClickListener(this);

        //圈子用
        circleCntText = (TextView) findViewById(R.id.header_cirle_text);
        circleRoomLayout = (LinearLayout) findViewById(R.id.lot_circle_room);
        circleRoomContainerLayout = (LinearLayout) findViewById(R.id.circle_container_layout);

        htText = (TextView) findViewById(R.id.header_ht_text);
        htText.setOnClickListener(this);
        circleExtLayout = (LinearLayout) findViewById(R.id.layout_circle_ext);
        topicContainerLayout = (LinearLayout) findViewById(R.id.topic_container_layout);
        viewBottomDivider = (View) findViewById(R.id.bottom_divider_view);
    }

    protected void setHeadName(String name) {
        headNameText.setText(name);
    }

    /**
     * Inside a group, the modify row is shown to group managers, and to anyone viewing their own
     * entry. Outside a group, it is shown only when the UID is in the local friend list, where it
     * edits the remark.
     */
    protected void showModifyRemarkView() {
        if (this.scanBean.GID > 0) {
            boolean isAdmin = ContactsBiz.isGroupManager(this.scanBean.GID);
            if (isAdmin) {
                modifyLayout.setVisibility(View.VISIBLE);
            } else {
                if (this.scanBean.UID == AppDataManager.instance().getUID()) {
                    modifyLayout.setVisibility(View.VISIBLE);
                } else {
                    modifyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            boolean isFriend = ContactsBiz.isUserFriend(this.scanBean.UID);
            if (isFriend) {
                modifyLayout.setVisibility(View.VISIBLE);
            } else {
                modifyLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void setUxCode(String uxCode) {
        uxCodeText.setText(uxCode);
    }


    /**
     * Depends only on whether a member is loaded, not on scanBean's mode, so the title row stays
     * hidden on friend and user pages.
     */
    protected void setRoleTitle() {
        if (member != null) {
            nameText.setText(member.getName());
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    protected void setHeadImage(String url) {
        // The URL is stored in the tag so that seeQRcode can put the same picture on the card; an
        // empty or null URL shows the placeholder instead.
        headImg.setTag(url);
        if (TextUtils.isEmpty(url)) {
            headImg.setImageResource(R.drawable.placeholder_head);
        } else {
            ImageLoader.getInstance().displayImage(url, headImg, ImageLoadManager.instance().getHeadOptions());
        }
    }

    private void showDividerView(boolean show) {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The UID comes from whichever object matches the current mode; every mode other than member
     * and friend reads it from user. The chat launch is wrapped in MTA page tracking under the
     * same page key.
     */
    protected void sendPm() {
        long uid;
        if (scanBean.scanType == DetailScanType.MEMEBER) {
            uid = member.getUID();
        } else if (scanBean.scanType == DetailScanType.USERFRIEND) {
            uid = userFriend.getFUID();
        } else {
            uid = user.getUID();
        }
        MTAManager.trackBeginPage(this,"2018");
        IntentUtil.runChatActy(this, uid, 1, null);
        MTAManager.trackEndPage(this,"2018");

    }

    /**
     * Reads the phone number by mode, just like callPhone, and hands it to InviteToRegistHelper.
     */
    protected void inviteToRegist() {
        String tel;
        if (scanBean.scanType == DetailScanType.MEMEBER) {
            tel = member.getTel();
        } else if (scanBean.scanType == DetailScanType.USERFRIEND) {
            tel = userFriend.getTel();
        } else {
            tel = user.getTel();
        }
        InviteToRegistHelper helper = new InviteToRegistHelper(mActivity, tel, true);
        helper.invite();
    }

    protected void callPhone() {
        String tel;
        if (scanBean.scanType == DetailScanType.MEMEBER) {
            tel = member.getTel();
        } else if (scanBean.scanType == DetailScanType.USERFRIEND) {
            tel = userFriend.getTel();
        } else {
            tel = user.getTel();
        }
        CommonUtil.callPhone(this, tel);
    }

    /**
     * Fields are filled from the first non-null object in the order user, userFriend, member,
     * whatever scanBean's mode is. So after a friend is deleted, the user built from that friend
     * supplies the card. A member has no description or region, and when all three are null the
     * card gets empty strings and UID 0.
     */
    protected void seeQRcode() {
        String name = "";
        String desc = "";
        String uxCode = "";
        String rName = "";
        long uid = 0;
        String pic = "";
        Object obj = headImg.getTag();
        if (obj != null) {
            pic = (String) obj;
        }
        if (user != null) {
            name = user.getName();
            desc = user.getDesc();
            uid = user.getUID();
            rName = user.getRName();
            uxCode = user.getCode();
        } else if (userFriend != null) {
            name = userFriend.getFName();
            desc = userFriend.getDesc();
            uid = userFriend.getFUID();
            rName = userFriend.getRName();
            uxCode = userFriend.getFCode();
        } else if (member != null) {
            name = member.getName();
            desc = "";
            uid = member.getUID();
            rName = "";
            uxCode = member.getUCode();
        }
        VCardContent cardContent = VCardBiz.getContactVCard(pic, uxCode, uid, name, desc, rName);
        PBIntentUtl.runQRCodeCardActy(this, cardContent, VCardBiz.getContactBottomString());
    }

    /**
     * When show is false the old text stays in the view, hidden.
     */
    protected void setDesc(String desc, boolean show) {
        if (show) {
            descText.setText(desc);
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }
    }

    /**
     * Null-guarded, which lets a layout without a region view still use the shared paint path.
     */
    protected void setRegion(String region, boolean show) {
        if (regionText != null) {
            if (show) {
                regionText.setText(region);
                regionText.setVisibility(View.VISIBLE);
            } else {
                regionText.setVisibility(View.GONE);
            }
        }
    }

    protected void setEwmLayoutVisibility(boolean show) {
        if (ewmLayout != null) {
            ewmLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void showCircleExtLayout(boolean show) {
        if (circleExtLayout != null) {
            circleExtLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each setter writes both the tag that onBtnClick dispatches on and the visible label and
     * icon, and it shows its container so a slot hidden by an earlier paint comes back.
     */
    private void setLeftViewSendPM() {
        leftBtn.setTag(STATUS_BUTTON_SEND_MSG);
        leftBtn.setText("发私信");
        imgLeft.setImageResource(R.drawable.namecard_msg);
        layoutLeftContainer.setVisibility(View.VISIBLE);
    }

    private void setLeftViewSendSMS() {
        leftBtn.setTag(STATUS_BUTTON_SEND_SMS);
        leftBtn.setText("短信邀请");
        imgLeft.setImageResource(R.drawable.namecard_sendmsg);
        layoutLeftContainer.setVisibility(View.VISIBLE);
    }

    private void setRightViewCallPhone() {
        rightBtn.setTag(STATUS_BUTTON_SEND_PHONE);
        rightBtn.setText("打电话");
        imgRight.setImageResource(R.drawable.namecard_telphone);
        layoutRightContainer.setVisibility(View.VISIBLE);
    }

    private void setRightViewAddFriend() {
        rightBtn.setTag(STATUS_BUTTON_SEND_ADD_FRIEND);
        rightBtn.setText("加好友");
        imgRight.setImageResource(R.drawable.namecard_addfri);
        layoutRightContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Friend mode shows the friend's number, and member mode shows the member's number once it is
     * loaded. Other modes inside a group show the user's number unless the user hides it from
     * strangers, and fall back to the member when no user is loaded. Outside a group the number is
     * always masked: a plain user opened with GID 0 shows the asterisks.
     */
    private void setTelUiValue() {
        String tel = "";
        if (scanBean.scanType == ContactDetailUtil.DetailScanType.USERFRIEND) {
            tel = userFriend.getTel();
        } else if (scanBean.scanType == ContactDetailUtil.DetailScanType.MEMEBER) {
            if (member != null) {
                tel = member.getTel();
            }
        } else {
            if (scanBean.GID > 0) {
                if (user != null) {
                    if (user.getIsHideTelToStranger()) {
                        tel = "***********";
                    } else {
                        tel = user.getTel();
                    }
                } else {
                    if (member != null) {
                        tel = member.getTel();
                    }
                }
            } else {
                tel = "***********";
            }
        }
        telText.setText(tel);
    }

    /**
     * The QR row depends on a positive UID here; setUserFriendUiValue forces it visible afterwards
     * anyway.
     */
    protected void setCommonUiValue() {
        setTelUiValue();
        showModifyRemarkView();
        setRoleTitle();
        setEwmLayoutVisibility(scanBean.UID > 0);
    }


    protected void setButtonsStatus(long uid, String tel, boolean isFriend) {
        // The friend flag is stored on the more button's tag.
        moreBtn.setTag(isFriend);
        // A positive UID marks a registered account. Viewing yourself hides both the button bar
        // and the more button. Any other account gets a private message button on the left, and on
        // the right a call button for friends or an add-friend button otherwise.
        if (uid > 0) {
            if (uid == AppDataManager.instance().getUID()) {
                layoutBtnContainer.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);
            } else {
                setLeftViewSendPM();
                if (isFriend) {
                    setRightViewCallPhone();
                } else {
                    setRightViewAddFriend();
                }
                moreBtn.setVisibility(View.VISIBLE);
                layoutBtnContainer.setVisibility(View.VISIBLE);
            }
        } else {
            moreBtn.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tel)) {
                layoutBtnContainer.setVisibility(View.GONE);
            } else {
                setLeftViewSendSMS();
                layoutRightContainer.setVisibility(View.GONE);
                layoutBtnContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always passes true as the friend flag and always shows the description, region and QR row.
     * It hides the topic extension area, but a follow response arriving later can make it visible
     * again through setLatestTopicUiValue.
     */
    protected void setUserFriendUiValue(UserFriend userFriend) {
        isInitialed = true;
        setHeadName(userFriend.getMainName());
        setCommonUiValue();
        setHeadImage(userFriend.getPic());
        setUxCode(userFriend.getFCode());
        setButtonsStatus(userFriend.getFUID(), userFriend.getTel(), true);
        setDesc(userFriend.getDesc(), true);
        setRegion(userFriend.getRName(), true);
        setEwmLayoutVisibility(true);
        showCircleExtLayout(false);
    }


    /**
     * Passes false as the friend flag whatever the friend list holds; setUserScence sends existing
     * friends to friend mode before reaching this.
     */
    protected void setNotFriendUiValue(User user) {
        isInitialed = true;
        setHeadName(user.getMainName());
        setCommonUiValue();
        setHeadImage(user.getPic());
        setUxCode(user.getCode());
        setButtonsStatus(user.getUID(), user.getTel(), false);
        setDesc(user.getDesc(), true);
        setRegion(user.getRName(), true);
    }

    /**
     * The friend flag, description and region come from the local friend cache for the member's
     * UID. A member who is not a cached friend has both text lines hidden.
     */
    protected void setMemeberUiValue(Member member) {
        isInitialed = true;
        setHeadName(member.getMainName());
        setCommonUiValue();
        setHeadImage(member.getPic());
        setUxCode(member.getUCode());
        setButtonsStatus(member.getUID(), member.getTel(), ContactsBiz.isUserFriend(member.getUID()));
        UserFriend temFriend = ContactsBiz.getUserFriend(member.getUID());
        if (temFriend == null) {
            setDesc("", false);
            setRegion("", false);
        } else {
            setDesc(temFriend.getDesc(), true);
            setRegion(temFriend.getRName(), true);
        }
    }

    /**
     * Protected indirection so that subclasses can change how a plain user is painted without
     * touching the callers.
     */
    protected void setUserUiValue(User user) {
        setNotFriendUiValue(user);
    }

    @Override
    public void onClick(View v) {
        try {
            // Every tap, the back row included, is ignored until data has been painted once.
            if (isInitialed) {
                if (v.getId() == modifyLayout.getId()) {
                    onDetailModifyClick();
                } else if (v.getId() == ewmLayout.getId()) {
                    seeQRcode();
                } else if (v.getId() == R.id.lot_left) {
                    onLeftClick();
                } else if (v.getId() == R.id.lot_right) {
                    onRightClick();
                } else if (v.getId() == R.id.backRLot) {
                    finish();
                } else if (v.getId() == R.id.more) {
                    onMoreClick();
                } else if (v.getId() == R.id.lot_phone) {
                    onTelClick();
                } else if (v.getId() == R.id.header_ht_text) {
                    onMoreTopicClick();
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * Works on the displayed text, so a masked number fails the mobile check and no call starts;
     * callPhone dials the number from the model, not this text.
     */
    private void onTelClick() {
        String tel = telText.getText().toString();
        if (ValidUtil.isMobileNo(tel)) {
            callPhone();
        }
    }

    /**
     * Inside a group it opens the member editor. Type 1 is for your own entry, type 3 for a UID of
     * 0, which also passes the member's phone number, and type 2 for anyone else; the member
     * travels as JSON. Outside a group it opens a text editor prefilled with the friend's current
     * remark.
     */
    private void onDetailModifyClick() {
        if (scanBean.GID > 0) {
            Intent it = new Intent(this, ContactDetailModifyActivity.class);
            int type;
            if (scanBean.UID == AppDataManager.instance().getUID()) {
                type = 1;
            } else if (scanBean.UID == 0) {
                type = 3;
                it.putExtra("EXTRA_STRING", member.getTel());
            } else {
                type = 2;
            }
            it.putExtra("EXTRA_PRIMARY", scanBean.GID);
            it.putExtra("EXTRA_DATA", FastJsonUtil.toJson(member));
            it.putExtra("EXTRA_TYPE", type);
            startActivityForResult(it, REQUEST_CODE_MODIFY_MEMBER_DETAIL);
        } else {
            IntentUtil.runGetStringActy(this, REQUEST_CODE_REMARK, "修改备注名", "备注名", "请输入好友备注名", userFriend.getRemark(), false, "确定");
        }
    }

    /**
     * The menu always has two entries, reflecting the live friend and blacklist state for the UID.
     * The tapped label is looked up by index and dispatched by its text, so these strings must
     * match onMoreMenuClick exactly. The theme is set before the sheet is built so that the sheet
     * picks up its style.
     */
    private void onMoreClick() {
        List<String> tempMenus = new ArrayList<String>();
        boolean isFriend = ContactsBiz.isUserFriend(scanBean.UID);
        if (isFriend) {
            tempMenus.add("删除好友");
        } else {
            tempMenus.add("添加好友");
        }
        if (UserBiz.isInBlackList(scanBean.UID)) {
            tempMenus.add("移出黑名单");
        } else {
            tempMenus.add("加入黑名单");
        }
        setTheme(R.style.ActionSheetStyleIOS7);
        final String[] menus = new String[tempMenus.size()];
        for (int i = 0; i < menus.length; i++) {
            menus[i] = tempMenus.get(i);
        }
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(menus)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        try {
                            actionSheet.dismiss();
                            String menu = menus[index];
                            onMoreMenuClick(menu);
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(mActivity, e);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * Matches the labels built in onMoreClick; any other text does nothing.
     */
    protected void onMoreMenuClick(String menu) {
        if ("添加好友".equals(menu)) {
            addUserFriend();
        } else if ("删除好友".equals(menu)) {
            delUserFriend();
        } else if ("移出黑名单".equals(menu)) {
            delBlackList();
        } else if ("加入黑名单".equals(menu)) {
            addBlackList();
        }
    }

    /**
     * Unboxes the tag written by the setRightView methods. If no setter has tagged the button,
     * unboxing fails and onClick's catch shows the error.
     */
    private void onRightClick() {
        int type = (int) rightBtn.getTag();
        onBtnClick(type);
    }

    private void onLeftClick() {
        int type = (int) leftBtn.getTag();
        onBtnClick(type);
    }

    /**
     * Codes without a case are ignored.
     */
    private void onBtnClick(int type) {
        switch (type) {
            case STATUS_BUTTON_SEND_SMS:
                inviteToRegist();
                break;
            case STATUS_BUTTON_SEND_MSG:
                sendPm();
                break;
            case STATUS_BUTTON_SEND_PHONE:
                callPhone();
                break;
            case STATUS_BUTTON_SEND_ADD_FRIEND:
                addUserFriend();
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled editor leaves everything unchanged. A
     * remark is sent only when it differs from the current one. An edited member replaces the
     * field, is repainted, and posts a member update event for the group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ADD_EXTRAS) {
                    String remark = data.getStringExtra("EXTRA_STRING");
                    String msg = data.getStringExtra("EXTRA_STRING2");
                    addUserFriendAsync(remark, msg);
                } else if (requestCode == REQUEST_CODE_REMARK) {
                    String remark = data.getStringExtra("EXTRA_STRING");
                    if (!remark.equals(userFriend.getRemark())) {
                        setUserFriendRemarkAsync(remark);
                    }
                } else if (requestCode == REQUEST_CODE_MODIFY_MEMBER_DETAIL) {
                    String json = data.getStringExtra("EXTRA_DATA");
                    if (!TextUtils.isEmpty(json)) {
                        Member mem = JSON.parseObject(json, Member.class);
                        member = mem;
                        setMemeberUiValue(mem);
                        if (scanBean.GID > 0) {
                            EventCenter.ContactEvent.updateMemberEvent(scanBean.GID);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    /**
     * The URL builder can throw UnsupportedEncodingException, which is declared and reaches
     * onActivityResult's catch. On success the friend is cached and repainted, other screens are
     * notified, and the chat session is renamed to the remark, or to the friend's name when the
     * remark is empty: an empty remark gives getFName().
     */
    private void setUserFriendRemarkAsync(final String remark) throws UnsupportedEncodingException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在设置好友备注名...");
        String url = ContactsBiz.getSetRemarkNameUrl(userFriend.getFUID(), remark);
        APITRequest<UserFriend> request = new APITRequest<UserFriend>(url, "", UserFriend.class,
                new Listener<UserFriend>() {
                    @Override
                    public void onResponse(UserFriend response) {
                        try {
                            dialog.dismiss();
                            if (response != null) {
                                userFriend = response;
                                ContactsBiz.saveUserFriend(response);
                                setUserFriendUiValue(response);
                                EventCenter.ContactEvent.updateUserFriendEvent();
                                AppUtil.showTostMsg(ContactDetailBaseActivity.this, "好友备注名修改成功。");
                                String name = userFriend.getRemark();
                                if(TextUtils.isEmpty(userFriend.getRemark())){
                                    name = userFriend.getFName();
                                }
                                PMBiz.updateSessionName(userFriend.getFUID(), name);
                            }
                        } catch (Exception e) {
                            AppUtil.showExceptionMsg(mActivity, "修改失败,原因：" + ExceptionUtil.getMessage(e));
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, "修改失败,原因：" + ExceptionUtil.getMessage(error));
                    }
                });

        VolleyUtil.start(this, request);
    }

    /**
     * Prefills the remark with the displayed head name and the greeting with the logged-in user's
     * name. The result arrives through REQUEST_CODE_ADD_EXTRAS and goes to addUserFriendAsync.
     */
    private void addUserFriend() {
        IntentUtil.runRequestExtraActivity(this,
                REQUEST_CODE_ADD_EXTRAS,
                "添加好友",
                "请输入好友备注名和备注信息",
                headNameText.getText().toString(),
                "我是" + AppDataManager.instance().getUser().getName());
    }

    /**
     * MTA page tracking begins before the request and ends in both callbacks. A response with a
     * body switches the page to friend mode and caches the friend. A null body shows the same
     * success toast without changing the mode.
     */
    private void addUserFriendAsync(String remark, String confirmStr) {
        try {
            /*运行mta*/
            MTAManager.trackBeginPage(mActivity,"2017");
            final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理，请稍后...");
            String url = UserBiz.getAddUserFriendUrl(scanBean.UID, remark, confirmStr);
            APITRequest<UserFriend> request = new APITRequest<UserFriend>(url, "", UserFriend.class,
                    new Listener<UserFriend>() {
                        @Override
                        public void onResponse(UserFriend response) {
                            try {
                                /*运行mta*/
                                MTAManager.trackEndPage(mActivity,"2017");
                                dialog.dismiss();
                                if (response != null) {
                                    changeToUserFriendScence(response);
                                    ContactsBiz.saveUserFriend(response);
                                    AppUtil.showTostMsg(mActivity, "添加成功。");
                                    EventCenter.ContactEvent.updateUserFriendEvent();
                                } else {
                                    AppUtil.showTostMsg(mActivity, "添加成功。");
                                }
                            } catch (Exception e) {
                                AppUtil.showExceptionMsg(mActivity, e);
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            /*运行mta*/
                            MTAManager.trackEndPage(mActivity,"2017");
                            AppUtil.toError(dialog, error);
                        }
                    });
            VolleyUtil.start(this, request);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }


    /**
     * The confirmation dialog is passed on and reused as the progress dialog, so the user sees one
     * dialog change state instead of a second one opening.
     */
    private void delUserFriend() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText("确定删除好友？");
        dialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        delUserFriendAsync(dialog);
                    }
                })
                .setCancelText("取消")
                .show();
    }

    /**
     * The response body is not inspected. Success turns the cached friend into a User, carries
     * over the region text shown on screen, deletes the friend locally, notifies listeners and
     * repaints in user mode.
     */
    private void delUserFriendAsync(final SweetAlertDialog dialog) {
        dialog.changeAlertType(5);
        dialog.setContentText("正在处理请稍后...");
        String url = UserBiz.getDeleteUserFriendUrl(scanBean.UID);
        APIRequest request = new APIRequest(url, "", new Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    // Must run before deleteUserFriend and changeToUserScence, because userFriend
                    // is still the source of the user's fields here.
                    user = userFriend.toUser();
                    user.setRName(regionText.getText().toString());
                    ContactsBiz.deleteUserFriend(userFriend);
                    EventCenter.ContactEvent.updateUserFriendEvent();
                    changeToUserScence(user);
                    dialog.dismiss();
                    AppUtil.showTostMsg(mActivity, "已删除好友");
                } catch (Exception e) {
                    AppUtil.toError(dialog, e);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.start(this, request);
    }


    /**
     * Same confirm-then-progress pattern as deleting a friend, reusing one dialog for both steps.
     */
    private void delBlackList() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText("确定将对方移出黑名单？");
        dialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        delBlackListAsync(dialog);
                    }
                })
                .setCancelText("取消")
                .show();
    }

    /**
     * After the server confirms, the UID is removed from the local blacklist, so the next time the
     * more menu opens it offers adding to the blacklist again. Exceptions in the success path are
     * swallowed.
     */
    private void delBlackListAsync(final SweetAlertDialog dialog) {
        dialog.changeAlertType(5);
        dialog.setContentText("正在处理请稍后...");
        String url = UserBiz.getDeleteBlackListUrl(scanBean.UID);
        APIRequest request = new APIRequest(url, "", new Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    dialog.dismiss();
                    UserBiz.removeBlackList(scanBean.UID);
                } catch (Exception e) {
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Asks for confirmation first; the same dialog later shows progress and any error.
     */
    private void addBlackList() {
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setContentText("确定将对方加入黑名单？");
        dialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        addBlackListAsync(dialog);
                    }
                })
                .setCancelText("取消")
                .show();
    }


    /**
     * The server returns the blocked User, which is stored in the local blacklist that onMoreClick
     * checks. The page itself is not repainted.
     */
    private void addBlackListAsync(final SweetAlertDialog dialog) {
        dialog.changeAlertType(5);
        dialog.setContentText("正在处理请稍后...");
        String url = UserBiz.getSetBlackListUrl(scanBean.UID);
        APITRequest<User> request = new APITRequest<User>(url, "", User.class, new Listener<User>() {
            @Override
            public void onResponse(User response) {
                try {
                    dialog.dismiss();
                    UserBiz.addBlackList(response);
                    AppUtil.showTostMsg(mActivity, "已把该用户拉入黑名单。");
                } catch (Exception e) {
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "拉入黑名单失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);

    }
}
