/*
 * Shows the detail page of a school, organization, class or other group, and lets the user join,
 * leave or dissolve it, or, as a manager, edit its name, description, region, avatar and join
 * mode. onCreate binds the views, then initExtras either fetches the group by id behind a loading
 * dialog or renders a passed-in Groups at once and refreshes it quietly from the server. Both
 * paths end in setUiValueByInGroup or setUiValueByNotInGroup, and both of those start from
 * setBaseValue. The edit methods change mGroup first, post the whole group to the update URL and
 * restore the cached values if the request fails. Any successful change sets isGroupChanged, which
 * makes finish publish an update event.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.AvatarModifyManager;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.ForwordBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.contact.addmanager.GroupReloadHelper;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.AttachmentManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.ShareDialog;

import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.JoinGroupMode;
import UXBL.DROID.ENUM.ValueListType;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.PB.APITResult;
import UXBL.DROID.MODEL.RELATION.GroupType;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.tools.DateFormater;

/**
 * 机构详情信息
 */
public class OrganDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Scenario read from the "EXTRA_TYPE" extra. GroupCard means only a group id arrived, so the
     * group must be loaded before anything can be drawn; any other value means a full Groups
     * object was passed in.
     */
    ContactDetailUtil.GroupDetailScence scenceType;
    /**
     * The group being shown. Each successful update request replaces it with the server's response
     * object, so a reference captured before a request may point at an old instance.
     */
    Groups mGroup;
    /**
     * Loading dialog owned by getGroupsByGid. It is assigned, dismissed or turned into an error
     * only when that call's showDialog flag is true.
     */
    SweetAlertDialog dialog;

    //控件
    TextView titleText;
    RelativeLayout headImgLayout;
    ImageView headImg;
    RelativeLayout nameLayout;
    TextView nameText;
    ImageView ivNameArrow;
    TextView gNoText;
    RelativeLayout regionLayout;
    TextView regionText;
    ImageView ivRegionArrow;
    ImageView ivJoinTypeArrow;
    RelativeLayout qrCodeLayout;
    RelativeLayout shareLayout;
    View actionDivider;
    LinearLayout actionRootLayout;
    RelativeLayout joinTypeLayout;
    RelativeLayout recommentLayout;
    /**
     * Recommend switch, filled from mGroup.getRecommend only for admins of a group that is not an
     * organization group.
     */
    private SwitchButton recommand;
    private TextView tvJoinType;
    View advanceDivider;
    LinearLayout advanceRootLayout;
    TextView tvBelong;
    TextView tvGroupType;
    TextView tvCreateTime;
    TextView tvDetail;
    RelativeLayout belongLayout ;
    /**
     * Whether the current user manages this group, computed through ContactsBiz.isGroupManager on
     * every group load and reset to false by exitSuccess. It gates the editing listeners and the
     * avatar picker.
     */
    boolean isAdmin;
    /**
     * Two join/exit buttons share one role: this inline one, or qrcardJoinOrExit inside the
     * lotBottomBtn frame. isShowBottomBtn decides which one is visible, and both are handled by
     * the same onClick case through their tag.
     */
    Button btnJoinOrExit;
    Button qrcardJoinOrExit;
    FrameLayout lotBottomBtn;
    /**
     * Request codes for the text input screen, matched in onActivityResult. The join type and
     * region screens use the literal codes 606 and 65281 instead.
     */
    private static final int REQUESD_CODE_CHANGE_NAME = 1;
    private static final int REQUEST_CODE_CHANGE_DESC = 2;
    TextView adminCntText;
    RelativeLayout adminLayout;
    RelativeLayout sendInfoLayout;
    RelativeLayout membersLayout;
    RelativeLayout inviteUnJoinLayout;
    TextView sendPersionCntText;
    TextView memberCntText;
    TextView unJoinCntText;
    AvatarModifyManager avatarModifyManager;
    RelativeLayout descLayout;
    /**
     * Values stored as the join/exit button's tag. onClick casts the tag back to Integer and hands
     * it to onJoinExitClick.
     */
    private static final int TYPE_JOIN_GROUP = 1;
    private static final int TYPE_EXIT_GROUP = 2;
    LinearLayout managerRootLayout;
    View managerDivider;
    Button btnDissolution;

    /**
     * Set by initLabels from the group kind. typeName is the full noun used in most labels and
     * messages. typePre is the prefix form, which differs only for ordinary groups ("群组" against
     * "群"). Both are empty strings until initLabels has run.
     */
    String typeName = "";
    String typePre = "";
    TextView labelIcon;
    TextView labelName;
    TextView labelCode;
    TextView labelQrCode;
    TextView labelShareVCard;
    TextView labelAdmin;
    TextView labelMember ;
    TextView labelRecomment;
    TextView labelFunc;
    TextView labelBelong;
    TextView labelType;

    /**
     * Invite code typed in joinByInCode, kept so that joinByCodeAsync can send it when the
     * JOIN_GROUP_BY_GROUP_CARD event arrives later.
     */
    String inCode;//如果输入验证码加入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before initExtras, because the passed-in-group path renders at once
        // through the view fields. Any exception during setup, such as a missing EXTRA_DATA group,
        // shows the screen load error instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_organ_deatil);
            findViews();
            initExtras();
            AppUtil.registEventBus(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    /**
     * Binds the static row captions so that initLabels can rename them for the group kind.
     */
    private void findLabels() {
        labelIcon =(TextView)findViewById(R.id.tv_label_icon);
        labelName =(TextView)findViewById(R.id.tv_label_name);
        labelCode =(TextView)findViewById(R.id.tv_label_code);
        labelQrCode =(TextView)findViewById(R.id.tv_label_qr_code);
        labelShareVCard =(TextView)findViewById(R.id.tv_label_share_vcard);
        labelAdmin =(TextView)findViewById(R.id.tv_label_admin);
        labelMember =(TextView)findViewById(R.id.tv_label_member);
        labelRecomment =(TextView)findViewById(R.id.tv_label_recomment);
        labelFunc =(TextView)findViewById(R.id.tv_label_func);
        labelBelong =(TextView)findViewById(R.id.tv_label_belong);
        labelType =(TextView)findViewById(R.id.tv_label_type);
    }

    private void initLabels(){
        // Picks the nouns by group kind: school, organization, class, or any other group. Only the
        // class and generic branches retitle the "belongs to" caption (to parent school or parent
        // organization). The school and organization branches keep the layout's own text.
        if (GroupBiz.isSchool(mGroup)) {
            typeName = "学校";
            typePre = "学校";
        }
        else if (GroupBiz.isCompany(mGroup)) {
            typeName = "机构";
            typePre = "机构";
        }
        else if (GroupBiz.isClass(mGroup)) {
            typeName = "班级";
            typePre = "班级";
            labelBelong.setText("所属学校");
        }
        else {
            typeName = "群组";
            typePre = "群";
            labelBelong.setText("所属机构");
        }

        // Each caption is the noun plus a suffix. For a class, typeName "班级" gives "班级头像", "班级名称"
        // and so on. For a generic group, the share, member and function captions use the short
        // prefix "群", as in "群成员".
        labelIcon.setText(typeName + "头像");
        labelName.setText(typeName + "名称");
        labelCode.setText(typeName + "号");
        labelQrCode.setText(typeName + "二维码");
        labelShareVCard.setText(String.format("分享%s名片",typePre));
        labelAdmin.setText(typeName + "管理员");
        labelMember.setText(typePre + "成员");
        labelRecomment.setText("推荐" + typeName);
        labelFunc.setText(typePre + "功能");
        labelType.setText(typeName + "类型");
        btnDissolution.setText("解散" + typeName);
    }

    @Override
    public String getPageId() {
        // Fixed page identifier returned through the base class's getPageId contract.
        return "2019";
    }

    /**
     * Alias of this, used by the anonymous listeners below as the Context for dialogs and toasts.
     */
    OrganDetailActivity mActivity = this;
    /**
     * Set by every successful join, exit, dissolve or edit. finish reads it to decide whether
     * other screens are told about the group.
     */
    boolean isGroupChanged = false;

    @Override
    public void finish() {
        // super.finish runs first. Then the exit animation, the group update event (only when
        // something changed) and event bus unregistration follow. Exceptions are swallowed so that
        // closing the page always completes.
        super.finish();
        try {
            AppUtil.finishActivityAnim(this);
            if (this.isGroupChanged) {
                EventCenter.ContactEvent.updateGroupEvent(mGroup);
            }
            AppUtil.unregistEventBus(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isVisiable stays true from here until onStop. getGroupsByGid checks it to decide whether
        // to re-run onResume after a fresh group arrives.
        isVisiable = true;
        try {
            // In the GroupCard scenario mGroup is still null until the network response arrives,
            // so the first onResume skips the counts.
            if (mGroup != null) {
                setMembeCntUiValue();
            }
        }
        catch (Exception e) {
            // Throwable.getMessage may be null, for example on a plain NullPointerException, and
            // Log.d would reject a null message, so a fixed text is logged instead.
            Log.d("ss",e.getMessage()==null ? "NULL poiner":e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisiable = false;
    }

    boolean isVisiable = false;
    /**
     * True when the user is neither a member nor an admin, which selects the bottom frame button
     * over the inline one. Only setUiValue assigns it. The response path in getGroupsByGid leaves
     * it unchanged, so in the GroupCard scenario it stays false.
     */
    boolean isShowBottomBtn = false;

    private void initExtras() {
        // Chooses how the group is obtained from the intent. Either way, getGroupsByGid ends up
        // refreshing it from the server.
        scenceType = (ContactDetailUtil.GroupDetailScence) getIntent().getSerializableExtra("EXTRA_TYPE");
        if (scenceType == ContactDetailUtil.GroupDetailScence.GroupCard) {
            // Only an id is available. The default of -1 is passed on unchecked if the extra is
            // missing, and the dialog blocks the page until the response comes back.
            long gid = getIntent().getLongExtra("EXTRA_PRIMARY", -1);
            getGroupsByGid(gid, true);
        }
        else {
            // The passed group is rendered immediately, then refreshed without a dialog so the
            // page stays usable. If the server call fails, the local copy simply stays on screen.
            mGroup = getIntent().getParcelableExtra("EXTRA_DATA");
            setUiValue(mGroup);
            getGroupsByGid(mGroup.getGID(),false);
        }
    }

    private void setUiValue(Groups groups) {
        // Membership is taken from local member data for the current user id, not from the passed
        // object, and is written back into groups before the branch that draws the page.
        boolean inGroup = MemberBiz.isInGroup(groups.getGID(), AppDataManager.instance().getUID());
        groups.setInGroup(inGroup);
        isAdmin = ContactsBiz.isGroupManager(groups.getGID());
        if (groups.getInGroup() || isAdmin) {
            isShowBottomBtn = false;
            setUiValueByInGroup();
        }
        else {
            isShowBottomBtn = true;
            setUiValueByNotInGroup();
        }
    }

    /**
     * Loads the group by id and redraws the page. With showDialog false, a failure leaves the
     * current UI untouched and shows nothing.
     */
    private void getGroupsByGid(long gid, final boolean showDialog) {
        if (showDialog) {
            dialog = AppUtil.showLoading(mActivity, "正在获取信息...");
        }
        String url = GroupBiz.getGroupInfoUrl(gid);
        APITRequest<Groups> request = new APITRequest<Groups>(url, null, Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    // A null body with showDialog true turns the dialog into an error. In silent
                    // mode nothing happens.
                    if (response != null) {
                        if (showDialog) {
                            dialog.dismiss();
                        }
                        OrganDetailActivity.this.mGroup = response;
                        // Repeats setUiValue's membership and admin checks against the new object,
                        // but leaves isShowBottomBtn as it was.
                        boolean inGroup = MemberBiz.isInGroup(OrganDetailActivity.this.mGroup.getGID(), AppDataManager.instance().getUID());
                        OrganDetailActivity.this.mGroup.setInGroup(inGroup);
                        isAdmin = ContactsBiz.isGroupManager(OrganDetailActivity.this.mGroup.getGID());
                        if (OrganDetailActivity.this.mGroup.getInGroup() || isAdmin) {
                            OrganDetailActivity.this.setUiValueByInGroup();
                        }
                        else {
                            OrganDetailActivity.this.setUiValueByNotInGroup();
                        }
                        // The member counts are filled in onResume, so they are refreshed at once
                        // only while the page is visible. Otherwise the next real onResume does
                        // it.
                        if (isVisiable) {
                            OrganDetailActivity.this.onResume();
                        }
                        // The group is stored locally only after the UI update. Any exception in
                        // this block is swallowed, so a failure midway leaves the UI partly
                        // updated and the group unsaved.
                        GroupBiz.saveGroup(response, true);
                    }
                    else {
                        if (showDialog) {
                            AppUtil.toError(dialog, "获取信息失败。");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showDialog) {
                    AppUtil.toError(dialog, "获取信息失败" + ExceptionUtil.getMessage(error));
                }
            }
        });

        VolleyUtil.start(this, request);
    }

    /**
     * Looks a group up by its card number. Every failure path, whether a null body, an exception
     * while drawing or a network error, offers an exit button whose handler finishes this
     * activity.
     */
    private void getGroupsByCardNoAsync(long gno) {
        String url = GroupBiz.getGroupByCardNo(gno);
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取群组信息...");
        APITRequest<Groups> request = new APITRequest<Groups>(url, null, Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    if (response == null) {
                        AppUtil.toError(dialog, "获取该群组信息失败（群组信息为空）", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                OrganDetailActivity.this.mActivity.finish();
                            }
                        }, "退出", false);
                    }
                    else {
                        OrganDetailActivity.this.mGroup = response;
                        setUiValue(OrganDetailActivity.this.mGroup);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    AppUtil.toError(dialog, "初始化群组信息失败", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            OrganDetailActivity.this.mActivity.finish();
                        }
                    }, "退出", false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "获取群组信息失败", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        OrganDetailActivity.this.mActivity.finish();
                    }
                }, "退出", false);
            }
        });

        VolleyUtil.start(this, request);
    }

    /**
     * Shows the join action on whichever button isShowBottomBtn selects and hides the other one.
     * For example, with JMode equal to Forbid on a class, the button reads "该班级禁止加入" and is
     * disabled; every other mode shows an enabled "申请加入".
     */
    private void showJoinButton() {
        if (isShowBottomBtn) {
            btnJoinOrExit.setVisibility(View.GONE);
            lotBottomBtn.setVisibility(View.VISIBLE);
            qrcardJoinOrExit.setBackgroundResource(R.drawable.selector_conner_deep_blue);
            qrcardJoinOrExit.setOnClickListener(this);
            qrcardJoinOrExit.setTag(TYPE_JOIN_GROUP);

            // The tag stays TYPE_JOIN_GROUP even when disabled. joinGroupAsync checks Forbid again
            // in case the click still arrives.
            int jMode = mGroup.getJMode();
            if (jMode == JoinGroupMode.Forbid.getValue()) {
                qrcardJoinOrExit.setText(String.format("该%s禁止加入", typeName));
                qrcardJoinOrExit.setEnabled(false);
            }
            else {
                qrcardJoinOrExit.setText("申请加入");
                qrcardJoinOrExit.setEnabled(true);
            }
        }
        else {
            btnJoinOrExit.setVisibility(View.VISIBLE);
            lotBottomBtn.setVisibility(View.GONE);
            btnJoinOrExit.setBackgroundResource(R.drawable.selector_conner_deep_blue);
            btnJoinOrExit.setTag(TYPE_JOIN_GROUP);
            btnJoinOrExit.setOnClickListener(this);

            int jMode = mGroup.getJMode();
            if (jMode == JoinGroupMode.Forbid.getValue()) {
                btnJoinOrExit.setText(String.format("该%s禁止加入", typeName));
                btnJoinOrExit.setEnabled(false);
            }
            else {
                btnJoinOrExit.setText("申请加入");
                btnJoinOrExit.setEnabled(true);
            }
        }
    }

    /**
     * Same button selection as showJoinButton, but with a red background, the exit text and
     * TYPE_EXIT_GROUP as the tag. The enabled state is not touched here.
     */
    private void showExitButton() {
        if (isShowBottomBtn) {
            btnJoinOrExit.setVisibility(View.GONE);
            lotBottomBtn.setVisibility(View.VISIBLE);
            qrcardJoinOrExit.setText("退出" + typeName);
            qrcardJoinOrExit.setBackgroundResource(R.drawable.bg_conner_solid_button_red);
            qrcardJoinOrExit.setOnClickListener(this);
            qrcardJoinOrExit.setTag(TYPE_EXIT_GROUP);
        }
        else {
            btnJoinOrExit.setVisibility(View.VISIBLE);
            lotBottomBtn.setVisibility(View.GONE);
            btnJoinOrExit.setText("退出" + typeName);
            btnJoinOrExit.setBackgroundResource(R.drawable.bg_conner_solid_button_red);
            btnJoinOrExit.setOnClickListener(this);
            btnJoinOrExit.setTag(TYPE_EXIT_GROUP);
        }
    }

    private void setBaseValue() {
        // initLabels must run first, because typeName feeds the button texts chosen further down.
        initLabels();

        if (TextUtils.isEmpty(mGroup.getPic())) {
            // Both branches set the default image. When a picture URL exists, the default stays
            // visible until ImageLoader finishes, or for good if loading fails.
            headImg.setImageResource(mGroup.getDefResId());
        }
        else {
            headImg.setImageResource(mGroup.getDefResId());
            ImageLoader.getInstance().displayImage(mGroup.getPic(), headImg);
        }

        titleText.setText(mGroup.getName());
        nameText.setText(mGroup.getName());
        gNoText.setText(String.valueOf(mGroup.getCardNo()));
        regionText.setText(mGroup.getRName());

        // The type name is looked up from the type id and level together. An unknown pair shows an
        // empty text rather than the previous group's type.
        GroupType groupType = OtherBiz.getGroupType(mGroup.getGTypeID(), mGroup.getLevel());
        if (groupType != null) {
            tvGroupType.setText(groupType.getName());
        }
        else {
            tvGroupType.setText("");
        }

        tvCreateTime.setText(DateFormater.format(mGroup.getDate(), "yyyy-MM-dd"));
        tvDetail.setText(mGroup.getDesc());

        // Home groups hide the parent row. For other groups, the parent is read from local data by
        // PGID and shown blank if it is not stored locally.
        if (GroupBiz.isHomeGroups(mGroup)) {
            belongLayout.setVisibility(View.GONE);
        } else {
            belongLayout.setVisibility(View.VISIBLE);
            Groups parent = GroupBiz.getGroups(mGroup.getPGID());
            if (parent != null) {
                tvBelong.setText(parent.getName());
            } else {
                tvBelong.setText("");
            }
        }

        if (isAdmin) {
            sendInfoLayout.setOnClickListener(this);
            sendInfoLayout.setVisibility(View.VISIBLE);
        } else {
            sendInfoLayout.setVisibility(View.GONE);
        }

        // True when this group is stored locally. Only then are the admin, member and invite rows
        // shown, since their counts come from local member data.
        boolean isLocalExits;
        if (GroupBiz.getGroups(mGroup.getGID()) != null) {
            isLocalExits = true;
        }
        else {
            isLocalExits = false;
        }
        if (isLocalExits) {
            adminLayout.setVisibility(View.VISIBLE);
            adminLayout.setOnClickListener(this);
        } else {
            adminLayout.setVisibility(View.GONE);
        }

        // Organization groups get no join/exit, share, QR, send-info, member or invite rows. The
        // share and QR listeners are cleared as well, so a row shown earlier cannot still react.
        if (GroupBiz.isOrganGroups(mGroup)) {
            btnJoinOrExit.setVisibility(View.GONE);
            lotBottomBtn.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            shareLayout.setOnClickListener(null);
            qrCodeLayout.setVisibility(View.GONE);
            qrCodeLayout.setOnClickListener(null);
            sendInfoLayout.setVisibility(View.GONE);
            membersLayout.setVisibility(View.GONE);
            inviteUnJoinLayout.setVisibility(View.GONE);
        } else {
            // For all other groups, the stored membership decides between the exit and join
            // buttons, and sharing is always offered.
            if (mGroup.getInGroup()) {
                showExitButton();
            }
            else {
                showJoinButton();
            }
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(this);
            qrCodeLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setOnClickListener(this);

            if (isLocalExits) {
                membersLayout.setVisibility(View.VISIBLE);
                membersLayout.setOnClickListener(this);
                inviteUnJoinLayout.setVisibility(View.VISIBLE);
                inviteUnJoinLayout.setOnClickListener(this);
                // Counts are filled only when the group is local, because they are read from local
                // member data.
                setMembeCntUiValue();
            }
            else {
                membersLayout.setVisibility(View.GONE);
                inviteUnJoinLayout.setVisibility(View.GONE);
            }

        }

        // The dissolve button depends only on organization-manager rights for this gid, not on
        // group kind or membership.
        if (ContactsBiz.isOrganManager(mGroup.getGID())) {
            btnDissolution.setVisibility(View.VISIBLE);
        }
        else {
            btnDissolution.setVisibility(View.GONE);
        }
    }



    /**
     * Draws the member/admin view on top of setBaseValue. Only admins get the editing listeners
     * for avatar, name, region, description and join type. This method never removes those
     * listeners; it only adds them.
     */
    private void setUiValueByInGroup() {
        setBaseValue();

        if (isAdmin) {
            headImgLayout.setOnClickListener(this);

            ivNameArrow.setVisibility(View.VISIBLE);
            nameLayout.setOnClickListener(this);
            ivRegionArrow.setVisibility(View.VISIBLE);
            regionLayout.setOnClickListener(this);
            descLayout.setOnClickListener(this);

            ivJoinTypeArrow.setVisibility(View.VISIBLE);
            joinTypeLayout.setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row text stays aligned
            // whether or not it can be edited.
            ivNameArrow.setVisibility(View.INVISIBLE);
            ivRegionArrow.setVisibility(View.INVISIBLE);
        }

        // The action section (join type and recommend) is hidden for organization groups, and for
        // them the parent row is hidden again here even after setBaseValue may have shown it.
        if (GroupBiz.isOrganGroups(mGroup)) {
            actionRootLayout.setVisibility(View.GONE);
            actionDivider.setVisibility(View.GONE);
            belongLayout.setVisibility(View.GONE);
        }
        else if (isAdmin) {
            actionRootLayout.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.VISIBLE);
            // Join type text and the recommend switch reflect mGroup only when the section is
            // actually shown to an admin.
            setJoinTypeText(mGroup.getJMode());
            recommand.setChecked(mGroup.getRecommend());
        }
        else {
            actionRootLayout.setVisibility(View.GONE);
            actionDivider.setVisibility(View.GONE);
        }
    }
    /**
     * The admin count is always refreshed. The member, unjoined and send-permission counts apply
     * only to non-organization groups, matching the rows setBaseValue shows.
     */
    private void setMembeCntUiValue() {
        long adminCnt = MemberBiz.getGroupAdminMembersCnt(mGroup.getGID());
        adminCntText.setText(String.valueOf(adminCnt));

        if (!GroupBiz.isOrganGroups(mGroup)) {
            memberCntText.setText(String.valueOf(MemberBiz.getGroupMembersCnt(mGroup.getGID())));

            // Classes whose group type defines more than one member type hide the single total.
            // Other groups always show it.
            if (GroupBiz.isClass(mGroup) && OtherBiz.getMemberTypesCount(mGroup.getGTypeID()) > 1) {
                memberCntText.setVisibility(View.GONE);
            }
            else {
                memberCntText.setVisibility(View.VISIBLE);
            }
            unJoinCntText.setText(String.valueOf(MemberBiz.getGroupUnrelateMemebersCnt(mGroup.getGID())));
            // The send-permission count is refreshed only for managers. For others, the text keeps
            // whatever it had, matching the row that setBaseValue hides from non-admins.
            if (ContactsBiz.isGroupManager(mGroup.getGID()))
                sendPersionCntText.setText(String.valueOf(MemberBiz.getGroupCanSendInfoMemebersCnt(mGroup.getGID())));
        }


    }
    /**
     * Draws the outsider view. The manager divider follows the visibility of the four manager
     * rows, which setBaseValue has just decided, so it must run after setBaseValue.
     */
    private void setUiValueByNotInGroup() {
        setBaseValue();
        actionRootLayout.setVisibility(View.GONE);
        actionDivider.setVisibility(View.GONE);

        if (adminLayout.getVisibility() == View.VISIBLE
                || sendInfoLayout.getVisibility() == View.VISIBLE
                || membersLayout.getVisibility() == View.VISIBLE
                || inviteUnJoinLayout.getVisibility() == View.VISIBLE)
        {
            managerDivider.setVisibility(View.VISIBLE);
        }
        else {
            managerDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a join mode into its row text. Invite-code mode embeds mGroup.getInCode, so callers
     * must store a new code in mGroup before calling. Any unknown mode shows an empty text.
     */
    private void setJoinTypeText(int jMode) {
        if (jMode == JoinGroupMode.Forbid.getValue())
            tvJoinType.setText("管理员手动添加");
        else if (jMode == JoinGroupMode.Apply.getValue())
            tvJoinType.setText("管理员审核加入");
        else if (jMode == JoinGroupMode.InviteCode.getValue())
            tvJoinType.setText(String.format("通过邀请码:%s加入", mGroup.getInCode()));
        else {
            tvJoinType.setText("");
        }
    }

    /**
     * Binds every view. Only the back row and the dissolve button get listeners here; the other
     * rows get theirs later from setBaseValue and setUiValueByInGroup, depending on rights and
     * group kind.
     */
    private void findViews() {
        findLabels();
        View btn = findViewById(R.id.backRLot);
        btn.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.appTitle);
        headImgLayout = (RelativeLayout) findViewById(R.id.r_lot_avatar);
        headImg = (ImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.name_text);
        ivNameArrow = (ImageView) findViewById(R.id.iv_name_arrow);
        nameLayout = (RelativeLayout) findViewById(R.id.r_lot_name);
        gNoText = (TextView) findViewById(R.id.group_no_text);
        regionText = (TextView) findViewById(R.id.region_text);
        regionLayout = (RelativeLayout) findViewById(R.id.r_lot_region);
        ivRegionArrow = (ImageView) findViewById(R.id.iv_region_arrow);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.r_lot_qrcode);
        shareLayout = (RelativeLayout) findViewById(R.id.r_rlot_share_gcard);

        managerRootLayout = (LinearLayout) findViewById(R.id.lot_manager_ui_root);
        adminLayout = (RelativeLayout) findViewById(R.id.r_lot_admin);
        sendInfoLayout = (RelativeLayout) findViewById(R.id.r_lot_can_send_info);
        membersLayout = (RelativeLayout) findViewById(R.id.rl_group_persons);
        inviteUnJoinLayout = (RelativeLayout) findViewById(R.id.r_lot_invite_un_join);
        adminCntText = (TextView) findViewById(R.id.admin_cnt_text);
        sendPersionCntText = (TextView) findViewById(R.id.can_send_cnt_text);
        memberCntText = (TextView) findViewById(R.id.member_cnt_text);
        unJoinCntText = (TextView) findViewById(R.id.un_join_cnt_text);

        managerDivider = findViewById(R.id.divider_manager);
        actionDivider = findViewById(R.id.divider_action);
        ivJoinTypeArrow = (ImageView) findViewById(R.id.iv_join_type_arrow);
        actionRootLayout = (LinearLayout) findViewById(R.id.lot_action_root);
        joinTypeLayout = (RelativeLayout) findViewById(R.id.r_lot_join_type);
        recommentLayout = (RelativeLayout) findViewById(R.id.r_lot_recomment);
        recommand = (SwitchButton) findViewById(R.id.check_recommand);
        tvJoinType = (TextView) findViewById(R.id.tv_join_type);
        advanceDivider = findViewById(R.id.divider_advance_info);
        advanceRootLayout = (LinearLayout) findViewById(R.id.lot_advance_root);

        tvBelong = (TextView) findViewById(R.id.tv_belonging);
        tvGroupType = (TextView) findViewById(R.id.tv_group_type);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        belongLayout = (RelativeLayout) findViewById(R.id.r_lot_belong);
        descLayout = (RelativeLayout) findViewById(R.id.r_lot_desc);

        btnJoinOrExit = (Button) findViewById(R.id.btn_join_exit);
        qrcardJoinOrExit = (Button) findViewById(R.id.qrcard_btn_join_exit);
        lotBottomBtn = (FrameLayout) findViewById(R.id.lot_bottom_btn);
        btnDissolution = (Button) findViewById(R.id.btn_dissolution_group);
        btnDissolution.setOnClickListener(this);
    }
    /**
     * Dispatches clicks by view id. Both join/exit buttons share one case and read their action
     * from the tag set by showJoinButton or showExitButton. Any exception from a handler is shown
     * to the user instead of crashing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.qrcard_btn_join_exit:
                case R.id.btn_join_exit:
                    onJoinExitClick((Integer) v.getTag());
                    break;
                case R.id.r_lot_avatar:
                    onAvatarClick();
                    break;
                case R.id.r_lot_name:
                    // Opens the text input screen with the current name. The result returns to
                    // onActivityResult under REQUESD_CODE_CHANGE_NAME and then goes to
                    // changeNameAsync.
                    IntentUtil.runGetStringActy(mActivity, REQUESD_CODE_CHANGE_NAME, String.format("修改%s名称", typeName), "名称", "请输入名称", mGroup.getName(), false, "确定");
                    break;
                case R.id.r_lot_region:
                    // The region picker's result returns under the same literal 65281, which
                    // onActivityResult routes to onRegionBack.
                    IntentUtil.runSelectRegionActy(this, 65281);
                    break;
                case R.id.r_lot_qrcode:
                    onQrCodeClick();
                    break;
                case R.id.r_rlot_share_gcard:
                    onShareCardClick();
                    break;
                case R.id.r_lot_admin:
                    onAdminLayoutClick();
                    break;
                case R.id.r_lot_can_send_info:
                    onCanSendInfoLayoutClick();
                    break;
                case R.id.rl_group_persons:
                    onMemeberLayoutClick();
                    break;
                case R.id.r_lot_invite_un_join:
                    onInviteUnJoinMembers();
                    break;
                case R.id.r_lot_join_type:
                    onJoinTypeClick();
                    break;
                case R.id.r_lot_desc:
                    // Same input screen for the description, filled with the current text. The
                    // result goes through REQUEST_CODE_CHANGE_DESC to changeDescAsync.
                    IntentUtil.runGetStringActy(mActivity, REQUEST_CODE_CHANGE_DESC, "简介", "", String.format("请输入%s描述", typeName), mGroup.getDesc(), true, "确定");
                    break;
                case R.id.btn_dissolution_group:
                    dissolutionGroup();
                    break;
                case R.id.backRLot:
                    finish();
                    break;
            }
        }
        catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Asks for confirmation with a warning dialog. On confirm, the same dialog is handed to
     * dissolutionGroupAsync, which turns it into the progress and result display.
     */
    private void dissolutionGroup(){
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(String.format("解散该%s会自动解散所有成员，是否确认?", typeName));
        dialog.setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dissolutionGroupAsync(sweetAlertDialog);
                    }
                })
                .setCancelText("取消");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    private void dissolutionGroupAsync(final SweetAlertDialog dialog) {

        try {
            // The dialog becomes a progress dialog without a cancel button, so the user cannot
            // dismiss it while the request is running.
            dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            dialog.showCancelButton(false);
            dialog.setContentText("正在处理，请稍后...");
            // The delete path carries the gid as a query parameter. PBBiz builds the full URL from
            // it.
            String url = PBBiz.getSnsCompleteUrl("/Sns/DeleteGroup?gid=" + mGroup.getGID(), true);
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    OrganDetailActivity.this.isGroupChanged = true;
                    // Social groups only need local cleanup, so the page closes right away without
                    // a reload.
                    if (GroupBiz.isSocialGroups(OrganDetailActivity.this.mGroup)) {
                        ContactsBiz.exitSocialGroup(mGroup.getGID());
                        OrganDetailActivity.this.finish();
                        AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, String.format("已成功解散%s。", typeName));
                        return;
                    }
                    dialog.setContentText("正在刷新本地数据。");
                    // Which group is reloaded: for an organization group it is the group itself,
                    // otherwise its parent. For example, dissolving a class with PGID 10 reloads
                    // group 10.
                    GroupReloadHelper helper = new GroupReloadHelper(GroupBiz.isOrganGroups(OrganDetailActivity.this.mGroup) ? mGroup.getGID() : mGroup.getPGID());

                    helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                        @Override
                        public void onSuccess() {
                            // The page closes only after the local data has reloaded. On a reload
                            // error, the dialog shows the reason and the page stays open even
                            // though the server has already deleted the group.
                            OrganDetailActivity.this.finish();
                            AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, String.format("已成功解散%s。", typeName));
                        }

                        @Override
                        public void onMembersLoading() {
                        }

                        @Override
                        public void onGroupsLoading() {
                        }

                        @Override
                        public void onError(Exception e) {
                            AppUtil.toError(dialog, "处理失败,原因：" + ExceptionUtil.getMessage(e));
                        }
                    });
                    helper.reload();
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog shows the network error instead of closing, so the user sees the
                    // group was not dissolved.
                    AppUtil.toError(dialog, error);
                }
            });
            VolleyUtil.addToQueue(UXApp.instance(), request);
        } catch (Exception e) {
            AppUtil.toError(dialog, e);
        }
    }

    /**
     * 邀请未开通用户加入
     */
    private void onInviteUnJoinMembers() {
        // Confirmation before sending invitations to every member who has not joined. The dialog
        // is dismissed before the input dialog opens, so the two never stack.
        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(String.format("确认要邀请所有%s内成员开通优信吗?（免费发送）", typeName))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismiss();
                        onInviteUnJoinMembersAsync();
                    }
                })
                .setConfirmText("确定")
                .setCancelText("取消")
                .setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Builds the invitation text dialog. The template is the first locally stored InviteSmsSuffix
     * value, and {0} in it is replaced by the user's text.
     */
    private void onInviteUnJoinMembersAsync() {
        try {
            MTAManager.trackBeginPage(mActivity, "2020");
            String model = "";
            List<ValueListApiModel> valueListApiModels = OtherBiz.getValueListApiModelsLocal(ValueListType.InviteSmsSuffix);
            if (valueListApiModels != null && valueListApiModels.size() > 0) {
                model = valueListApiModels.get(0).getName();
            }
            if (TextUtils.isEmpty(model)) {
                // Without a stored template, "{0}" makes the preview equal to the typed text. For
                // example, input "我是张老师" previews unchanged.
                model = "{0}";
            }
            final String contentModel = model;
            final InputAlertDialog dialog = new InputAlertDialog(mActivity);
            // Live preview: empty input shows a plain caption, otherwise the formatted template.
            // Formatting errors such as a malformed template are only printed, and the old preview
            // stays.
            dialog.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        String content = dialog.getEditText();
                        if (TextUtils.isEmpty(content)) {
                            dialog.setTitleText("");
                            dialog.setContentText("邀请语");
                        } else {
                            dialog.setTitleText("邀请语预览");
                            dialog.setContentText(MessageFormat.format(contentModel, content));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Default text is "我是" followed by the user's name in this group, previewed through
            // the template before any typing.
            String defaultVal = "我是" + MemberBiz.getMyGroupName(mGroup.getGID());
            dialog.setTitleText("邀请语预览");
            String defalutContent = MessageFormat.format(contentModel, defaultVal);
            dialog.setContentText(defalutContent);
            dialog.setEditContentText(defaultVal);
            dialog.setHintText("请输入邀请语");
            dialog.setConfirmText("确定")
                    .setCancelText("取消").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {
                    // Only the raw input is sent. The template is applied to the preview on this
                    // side, not to the request, and the page timing started above ends only on
                    // confirm.
                    String msg = dialog.getEditText();
                    dialog.dismiss();
                    inviteAsync(msg);
                    MTAManager.trackEndPage(mActivity, "2020");
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Sends the invitation for this group. The message is URL-encoded as UTF-8 so that Chinese
     * text, spaces and "&" survive inside the query string.
     */
    private void inviteAsync(String msg) {
        try {
            final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在发送邀请，请稍后...");

            String url = PBBiz.getSnsCompleteUrl(String.format("/Sns/InviteUnRegisterGroupMembers?gid=%s&msg=%s", mGroup.getGID(), URLEncoder.encode(msg, "utf-8")), true);
            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    AppUtil.toSuccess(dialog, "已成功发送邀请。");
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            });
            VolleyUtil.addToQueue(mActivity, request);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }
    /**
     * Opens the list of members allowed to send messages for this group.
     */
    private void onCanSendInfoLayoutClick() {
        IntentUtil.runGroupCanSendInfoMemberListActy(this, mGroup);
    }

    /**
     * Opens the member list with the group as the EXTRA_DATA parcel, using the app's standard
     * start animation.
     */
    private void onMemeberLayoutClick() {
        Intent it = new Intent(this, GroupMemeberListActivity.class);
        it.putExtra("EXTRA_DATA", mGroup);
        startActivity(it);
        AppUtil.startActivityAnim(mActivity);
    }

    /**
     * Opens the admin member list for the group.
     */
    private void onAdminLayoutClick() {
        if (GroupBiz.isOrganGroups(mGroup)) {
            IntentUtil.runGroupAdminMemberListActy(this, mGroup);
        }
        else {
            IntentUtil.runGroupAdminMemberListActy(this, mGroup);
        }
    }

    /**
     * Opens the join-mode chooser with the current mode and code. Its result returns under 606 and
     * is handled by onJoinTypeBack.
     */
    private void onJoinTypeClick() {
        IntentUtil.runChoiceGroupeJoineTypeActivity(this, mGroup.getJMode(), mGroup.getInCode(), 606);
    }

    /**
     * The share action is bracketed by begin and end page tracking with the same id.
     */
    private void onShareCardClick() {
        MTAManager.trackBeginPage(mActivity, "2024");
        ForwordBiz.forwordGroupVcard(mActivity, mGroup, ShareDialog.ShareType.All);
        MTAManager.trackEndPage(mActivity, "2024");
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled screen changes nothing. Avatar request
     * codes go to avatarModifyManager, which exists only after onAvatarClick has created it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUESD_CODE_CHANGE_NAME) {
                    String newName = data.getStringExtra("EXTRA_STRING");
                    changeNameAsync(newName);
                } else if (requestCode == REQUEST_CODE_CHANGE_DESC) {
                    String desc = data.getStringExtra("EXTRA_STRING");
                    changeDescAsync(desc);
                } else if (requestCode == 606) {
                    onJoinTypeBack(data);
                } else if (requestCode == 65281) {
                    onRegionBack(data);
                } else if (requestCode == AvatarModifyManager.REQUEST_ALBUMS
                        || requestCode == AvatarModifyManager.REQUEST_CAPTURE
                        || requestCode == AvatarModifyManager.REQUEST_CROP) {
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    private void onJoinTypeBack(Intent data) {
        // A missing mode extra falls back to Apply. The old mode and code are cached so that a
        // failed request can restore them.
        JoinGroupMode joinType = JoinGroupMode.valueOf(data.getIntExtra("EXTRA_DATA", JoinGroupMode.Apply.getValue()));
        final int jmodeCache = mGroup.getJMode();
        final String invCodeCache = mGroup.getInCode();

        // A new invite code is read only in invite-code mode. Other modes keep the previous code
        // inside mGroup.
        if (joinType == JoinGroupMode.InviteCode) {
            String inCode = data.getStringExtra("EXTRA_STRING");
            mGroup.setInCode(inCode);
        }
        // Text and mode change before the request is sent, so the page shows the choice at once.
        setJoinTypeText(joinType.getValue());
        mGroup.setJMode(joinType.getValue());

        // The whole serialized group is posted, not only the changed field, so any other unsaved
        // change in mGroup goes along with it.
        APITRequest<Groups> request = new APITRequest<Groups>(GroupBiz.getUpdateGroupUrl(), FastJsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    OrganDetailActivity.this.isGroupChanged = true;
                    // The server's object replaces mGroup. Even if saving it locally throws,
                    // isGroupChanged stays true, so finish still sends the update event.
                    OrganDetailActivity.this.mGroup = response;
                    GroupBiz.saveGroup(response);
                } catch (Exception e1) {
                    OrganDetailActivity.this.isGroupChanged = true;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // On failure, both mode and code roll back and the row text is redrawn from
                    // the cached mode.
                    mGroup.setJMode(jmodeCache);
                    mGroup.setInCode(invCodeCache);
                    setJoinTypeText(jmodeCache);
                    AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, "加入方式修改失败。");
                } catch (Exception e) {
                }
            }
        });

        VolleyUtil.start(this, request);
    }
    /**
     * Optimistic description edit: the text appears at once and is restored from descCache if the
     * update request fails.
     */
    private void changeDescAsync(String desc) {
        final String descCache = mGroup.getDesc();

        mGroup.setDesc(desc);
        tvDetail.setText(desc);
        APITRequest<Groups> request = new APITRequest<Groups>(GroupBiz.getUpdateGroupUrl(), FastJsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    OrganDetailActivity.this.isGroupChanged = true;
                    OrganDetailActivity.this.mGroup = response;
                    GroupBiz.saveGroup(response);
                } catch (Exception e1) {
                    OrganDetailActivity.this.isGroupChanged = true;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Rollback of the description. If the rollback itself throws, its message is
                    // shown instead of the fixed failure text.
                    mGroup.setDesc(descCache);
                    tvDetail.setText(descCache);
                    AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, "修改简介失败。");
                } catch (Exception e) {
                    AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, ExceptionUtil.getMessage(e));
                }
            }
        });

        VolleyUtil.start(this, request);
    }

    /**
     * Opens the QR card screen for the group's vCard with a scan hint built from typeName.
     */
    private void onQrCodeClick() {
        String tipStr = String.format("用%s扫一扫上面的二维码图案，加入%s", "优信", typeName);
        PBIntentUtl.runQRCodeCardActy(this, VCardBiz.getGroupVcard(mGroup), tipStr);
    }

    /**
     * The selected region's full name comes from EXTRA_STRING2 and its id from EXTRA_DATA,
     * defaulting to 0.
     */
    private void onRegionBack(Intent data) {
        String regionFullName = data.getStringExtra("EXTRA_STRING2");
        data.getStringExtra("EXTRA_STRING");
        long regionId = data.getLongExtra("EXTRA_DATA", 0);
        modifyRegionAsync(regionFullName, regionId);
    }

    /**
     * Optimistic region edit. The old id and name are cached so both fields and the row text can
     * be restored together on failure.
     */
    private void modifyRegionAsync(final String regionFullName, final long regionId) {
        final long oldRID = mGroup.getRID();
        final String oldRName = mGroup.getRName();

        mGroup.setRID(regionId);
        mGroup.setRName(regionFullName);
        regionText.setText(regionFullName);
        APITRequest<Groups> request = new APITRequest<Groups>(GroupBiz.getUpdateGroupUrl(), FastJsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    OrganDetailActivity.this.isGroupChanged = true;
                    OrganDetailActivity.this.mGroup = response;
                    GroupBiz.saveGroup(response);
                } catch (Exception e1) {
                    OrganDetailActivity.this.isGroupChanged = true;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mGroup.setRID(oldRID);
                    mGroup.setRName(oldRName);
                    regionText.setText(oldRName);
                    AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, "修改地区失败。");
                } catch (Exception e) {
                }
            }
        });

        VolleyUtil.start(this, request);
    }

    /**
     * Optimistic rename. The page title and the name row change together, and both go back to
     * nameCache if the request fails.
     */
    private void changeNameAsync(String name) {
        final String nameCache = mGroup.getName();
        mGroup.setName(name);
        nameText.setText(name);
        titleText.setText(name);
        APITRequest<Groups> request = new APITRequest<Groups>(GroupBiz.getUpdateGroupUrl(), FastJsonUtil.toJson(mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                try {
                    OrganDetailActivity.this.isGroupChanged = true;
                    OrganDetailActivity.this.mGroup = response;
                    GroupBiz.saveGroup(response);
                } catch (Exception e1) {
                    OrganDetailActivity.this.isGroupChanged = true;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    mGroup.setName(nameCache);
                    nameText.setText(nameCache);
                    titleText.setText(nameCache);
                    AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, "修改名称失败。");
                } catch (Exception e) {
                    AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, ExceptionUtil.getMessage(e));
                }
            }
        });

        VolleyUtil.start(this, request);
    }

    /**
     * Only admins can change the avatar. A new AvatarModifyManager is created for each click and
     * kept in the field so that onActivityResult can pass album, capture and crop results to it.
     */
    private void onAvatarClick() {
        if (isAdmin) {
            avatarModifyManager = new AvatarModifyManager(mActivity, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener() {
                @Override
                public void onAvatarBack(Bitmap bitmap) {
                    try {
                        uploadAvatar(bitmap);
                    } catch (IOException e) {
                        AppUtil.showTostMsg(mActivity, "更改头像失败。");
                    }
                }
            });
            avatarModifyManager.showDialog();
        }
    }

    /**
     * First step of the avatar change: upload the bitmap as "temp.jpg". The returned URL then goes
     * to setGroupHeadUrlAsync, which shares the same loading dialog.
     */
    private void uploadAvatar(final Bitmap bitmap) throws IOException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在修改头像...");
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                AppUtil.toError(dialog, e);
            }

            @Override
            public void onResponse(APITResult<AttachmentApi> attachment) {
                setGroupHeadUrlAsync(dialog, attachment.getData().getUrl(), bitmap);
            }
        });
    }

    /**
     * Second step: the new URL is written into mGroup before it is serialized. The image view
     * shows the local bitmap only after the server accepts the change, and on error only the URL
     * is rolled back.
     */
    private void setGroupHeadUrlAsync(final SweetAlertDialog dialog, String url, final Bitmap bitmap) {
        final String headUrlCache = mGroup.getPic();

        mGroup.setPic(url);
        APITRequest<Groups> request = new APITRequest<Groups>(GroupBiz.getUpdateGroupUrl(), FastJsonUtil.toJson(this.mGroup), Groups.class, new Response.Listener<Groups>() {
            @Override
            public void onResponse(Groups response) {
                dialog.dismiss();
                OrganDetailActivity.this.isGroupChanged = true;
                OrganDetailActivity.this.mGroup = response;
                GroupBiz.saveGroup(response);
                headImg.setImageBitmap(bitmap);
                AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, "头像修改成功。");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGroup.setPic(headUrlCache);
                AppUtil.toError(dialog, "头像修改失败，原因：" + ExceptionUtil.getMessage(error));
            }
        });

        VolleyUtil.start(this, request);
    }

    /**
     * Runs the action stored in the button's tag. Join starts directly, while exit first asks for
     * confirmation and reuses that dialog for progress.
     */
    private void onJoinExitClick(int type) {
        if (type == TYPE_JOIN_GROUP) {
            joinGroupAsync();
        }
        else if (type == TYPE_EXIT_GROUP) {
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText(String.format("确定退出此%s？", typeName))
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            exitGroupAsync(dialog);
                        }
                    })
                    .setCancelText("取消")
                    .show();
        }

    }

    /**
     * Join path by mode. Forbid only shows a toast, Apply starts the add-member helper, invite
     * code asks for a code first, and any other mode does nothing.
     */
    private void joinGroupAsync() {
        int jMode = mGroup.getJMode();
        if (jMode == JoinGroupMode.Forbid.getValue()) {
            AppUtil.showTostMsg(mActivity, String.format("该%s已设置禁止其他人员加入", typeName));
        }
        else if (jMode == JoinGroupMode.Apply.getValue()) {
            // The helper is given the current user's id, phone and name, in the join-by-vCard
            // flow.
            GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(this, GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD, mGroup);
            addMember.addMemeber(AppDataManager.instance().getUID(), AppDataManager.instance().getUser().getTel(), AppDataManager.instance().getUser().getName());
        }
        else if (jMode == JoinGroupMode.InviteCode.getValue()) {
            joinByInCode();
        }
    }

    /**
     * Asks for a numeric code. It is stored in the inCode field before being checked, because
     * joinByCodeAsync reads that field later.
     */
    private void joinByInCode() {
        final InputAlertDialog dialog = new InputAlertDialog(mActivity);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入验证码加入");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                OrganDetailActivity.this.inCode = dialog.getEditText();
                dialog.dismiss();
                checkInCodeAsync(OrganDetailActivity.this.inCode);
            }
        });
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Checks the code for this gid. Only a successful check starts the add-member helper; the
     * actual join request is sent later by joinByCodeAsync, once the helper's event arrives.
     */
    protected void checkInCodeAsync(String inCode) {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在校验验证码...");

        String url = GroupBiz.getCheckInCodeUrl(mGroup.getGID(), inCode);
        APIRequest request = new APIRequest(url, null, new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    GroupAddMemberActivity.GroupAddMemeberHelper addMember = new GroupAddMemberActivity.GroupAddMemeberHelper(OrganDetailActivity.this, GroupAddMemberActivity.GroupAddMemeberHelper.TYPE_JOIN_GROUP_BY_VCARD, mGroup);
                    addMember.addMemeber(AppDataManager.instance().getUID(), AppDataManager.instance().getUser().getTel(), AppDataManager.instance().getUser().getName());
                    dialog.dismiss();
                    AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, "验证码校验成功，请补全个人信息");
                } catch (Exception e) {
                    AppUtil.toError(dialog, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });
        VolleyUtil.start(UXApp.instance(), request);
    }

    /**
     * Receives the completed member from the JOIN_GROUP_BY_GROUP_CARD event. Invite-code groups
     * join directly with the stored code, and every other mode sends an approval request.
     */
    @Subscriber(tag = "JOIN_GROUP_BY_GROUP_CARD")
    public void agreeGroupInvite(Member member) {
        if (mGroup.getJMode() == JoinGroupMode.InviteCode.getValue()) {
            joinByCodeAsync(member);
        }
        else {
            applyJoinAsync(member);
        }
    }

    /**
     * Joins with the member data and the code stored in inCode, then reloads local data before
     * marking the user as a member.
     */
    private void joinByCodeAsync(final Member member) {
        String url = GroupBiz.getJoinGroupByCode(mGroup.getGID(), inCode);
        String jsonString = JSON.toJSONString(member);
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在处理,请稍后...");
        APIRequest request = new APIRequest(url, jsonString, new Response.Listener<APIResult>() {

            @Override
            public void onResponse(APIResult response) {
                try {
                    OrganDetailActivity.this.isGroupChanged = true;
                    dialog.setContentText("加入成功，正在同步数据...");
                    // Here an organization group reloads its parent and any other group reloads
                    // itself, the reverse of the exit and dissolve paths.
                    GroupReloadHelper helper = new GroupReloadHelper(GroupBiz.isOrganGroups(OrganDetailActivity.this.mGroup) ? mGroup.getPGID() : mGroup.getGID());
                    helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {

                        @Override
                        public void onSuccess() {
                            try {
                                // Membership flips to true and the member view is drawn only after
                                // the reload succeeds. Exceptions in that step are swallowed and
                                // leave the dialog open.
                                OrganDetailActivity.this.mGroup.setInGroup(true);
                                OrganDetailActivity.this.setUiValueByInGroup();
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onMembersLoading() {

                        }

                        @Override
                        public void onGroupsLoading() {
                        }

                        @Override
                        public void onError(Exception e) {
                            AppUtil.toError(dialog, e);
                        }
                    });
                    helper.reload();
                } catch (Exception e) {
                    AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(mActivity, request);
    }

    /**
     * Sends a join request that needs approval. On success nothing local changes, because the user
     * is not a member until the request is accepted.
     */
    private void applyJoinAsync(final Member member) {
        String url = GroupBiz.getJoinGroupUrl(mGroup.getGID());
        String jsonString = JSON.toJSONString(member);
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送请求,请稍后...");
        APIRequest request = new APIRequest(url, jsonString, new Response.Listener<APIResult>() {

            @Override
            public void onResponse(APIResult response) {
                try {
                    AppUtil.toSuccess(dialog, "已发送加入请求，等待对方确认。");
                } catch (Exception e) {
                    AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "请求发送失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });

        VolleyUtil.start(mActivity, request);
    }

    /**
     * Reuses the confirmation dialog as progress, with the cancel button hidden while the exit
     * request runs.
     */
    private void exitGroupAsync(final SweetAlertDialog dialog) {
        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        dialog.setContentText("正在退出，请稍后...");
        dialog.showCancelButton(false);
        String url = GroupBiz.getExitGroupUrl(mGroup.getGID());
        APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {

            @Override
            public void onResponse(APIResult response) {
                try {
                    OrganDetailActivity.this.isGroupChanged = true;
                    // Social groups only need local cleanup. All other groups reload local data
                    // before the exit counts as complete.
                    if (GroupBiz.isSocialGroups(OrganDetailActivity.this.mGroup)) {
                        ContactsBiz.exitSocialGroup(mGroup.getGID());
                        exitSuccess(dialog);
                    }
                    else {
                        dialog.setContentText("退出成功，正在刷新本地数据。");
                        // An organization group reloads itself, any other group reloads its
                        // parent. For example, leaving a class with PGID 10 reloads group 10.
                        GroupReloadHelper helper = new GroupReloadHelper(GroupBiz.isOrganGroups(OrganDetailActivity.this.mGroup) ? mGroup.getGID() : mGroup.getPGID());

                        helper.setListener(new GroupReloadHelper.OnGroupReloadCallBack() {
                            @Override
                            public void onSuccess() {
                                exitSuccess(dialog);
                            }

                            @Override
                            public void onMembersLoading() {
                            }

                            @Override
                            public void onGroupsLoading() {
                            }

                            @Override
                            public void onError(Exception e) {
                                AppUtil.toError(dialog, "退出失败,原因：" + ExceptionUtil.getMessage(e));
                            }
                        });
                        helper.reload();
                    }
                } catch (Exception e) {
                    AppUtil.toError(dialog, "退出失败,原因：" + ExceptionUtil.getMessage(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, "退出失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(mActivity, request);
    }

    /**
     * Clears admin rights and membership before redrawing, so setUiValueByNotInGroup renders the
     * outsider view. Exceptions are swallowed, so the dialog may stay open if redrawing fails.
     */
    private void exitSuccess(SweetAlertDialog dialog){
        try {
            AppUtil.showTostMsg(OrganDetailActivity.this.mActivity, String.format("已成功退出该%s。", typeName));
            isAdmin = false;
            OrganDetailActivity.this.mGroup.setInGroup(false);
            OrganDetailActivity.this.setUiValueByNotInGroup();
            OrganDetailActivity.this.isGroupChanged = true;
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
