/*
 * Shows and edits the settings of one group chat session, held in a PMSessionResult. The session
 * is loaded by session id (PMSID extra) or by group id (GID extra), where the group id is tried
 * locally before the network. After loading, initContain binds the views and notifyData writes the
 * model into them. Member-only rows are hidden for non-members, and creator-only controls appear
 * when the current user's UID equals the session's CUID. Switches, rows and editor results each
 * send a Volley POST built from a PMBiz URL, then update mPMSessionResult, the views and sometimes
 * the local AppSD. The avatar flow chains an action sheet, the camera or album, a crop, an upload
 * and a request that stores the picture URL.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ForwordBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.PMBiz.IGetPMSByIDApiCallBack;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.AttachmentManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.ShareDialog.ShareType;

import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.PMSStatus;
import UXBL.DROID.MODEL.CHAT.PMSessionAndAppSD;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.PB.APITResult;
import UXBL.DROID.UTILS.Util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.InputAlertDialog.OnInputClickListener;
import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.ui.widgets.ActionSheet.ActionSheetListener;
import self.lucio.component.ui.widgets.RoundImageView;

/**
 * Group chat settings screen; it handles its own row clicks and the action-sheet callbacks of the
 * avatar picker.
 */
public class GroupNumberSettingDetail extends BaseFragmentActivity implements OnClickListener,ActionSheetListener {

    private RoundImageView group_iv_logo;
    private TextView tv_research, tv_policy, tv_introduction, tv_chat_num,
            tv_numbers, tv_person_nick;
    private RelativeLayout group_name, group_nick;
    private SwitchButton sb_save, sb_recomment_group, sb_span_say,
            sb_message_top;
    /**
     * Session model behind every row; it stays null until a load succeeds, and most handlers read
     * it from then on.
     */
    private PMSessionResult mPMSessionResult;
    private RelativeLayout group_rl_numbers, rl_report, rl_share,
            group_rl_introduction;
    private LinearLayout mGroupVisible;
    private Button group_bt_exit;
    private Bundle mBundle;
    private Intent mIntent;
    /**
     * Session id used in every settings request; -1 when the PMSID extra is absent, and replaced
     * by the session's own PMSID when the screen is opened by group id.
     */
    private long mPmsId;
    /**
     * Group id from the GID extra, or -1 when it is absent.
     */
    private long mGid;
    private RelativeLayout rl_span_say;
    /**
     * Set to true only after a load has bound the views, so that onResume refreshes the model only
     * once the screen has been populated.
     */
    private boolean mFirst;
    /**
     * Local session entry for this chat; its SNO drives the pin-to-top switch, and SNO greater
     * than 0 means pinned.
     */
    private AppSD mAPPSD;
    private WeakReference<SparseArray<DisplayImageOptions>> optionsRef;
    /**
     * Guards setonListener so that the switch listeners are attached a single time, after the
     * first notifyData has set the initial switch states.
     */
    private boolean isFirstListener = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_number_detail);
        // Registration happens before any load, and onDestroy undoes it through
        // AppUtil.unregistEventBus.
        try {
            EventBus.getDefault().register(this);
            initTitle();
            Intent i = this.getIntent();
            // Both extras are read independently, so an intent that carries both PMSID and GID
            // starts both loads.
            mPmsId = i.getLongExtra("PMSID", -1);
            if (mPmsId != -1) {
                requestNetByPmsId(mPmsId);
            }
            mGid = i.getLongExtra("GID", -1);
            if (mGid != -1) {
                requestNetByGID(mGid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtil.screenLoadError(this, e);
        }

    }

    /**
     * Writes mPMSessionResult into the views that initContain found, so initContain must run
     * first. With a null model it does nothing.
     */
    private void notifyData() {
        if (mPMSessionResult != null) {
            // Creator branch: the exit button becomes "dissolve group" and the mute-all row is
            // shown, checked when the session status equals PMSStatus.AllForbid. Everyone else
            // gets "leave group" and no mute row.
            if (mPMSessionResult != null && AppDataManager.instance().getUser() != null
                    && mPMSessionResult.getCUID() == AppDataManager.instance().getUser().getUID()) {
                group_bt_exit.setText("解散群聊");
                if (mPMSessionResult.getStatus() == PMSStatus.AllForbid.getValue()) {
                    sb_span_say.setChecked(true);
                } else {
                    sb_span_say.setChecked(false);
                }
                rl_span_say.setVisibility(View.VISIBLE);
            } else {
                group_bt_exit.setText("退出群聊");
                rl_span_say.setVisibility(View.GONE);
            }

            tv_research.setText(mPMSessionResult.getName());
            tv_chat_num.setText(mPMSessionResult.getNo());
            int groupNum = mPMSessionResult.getCurUserCnt();
            tv_numbers.setText(String.valueOf(groupNum));
            // Non-members get the join layout from NotGroupPerson in place of the exit button.
            if (mPMSessionResult != null && !mPMSessionResult.getIsMember()) {
                NotGroupPerson();
            } else {
                group_bt_exit.setVisibility(View.VISIBLE);
            }

            tv_introduction.setText(mPMSessionResult.getDesc());
            sb_save.setChecked(mPMSessionResult.getIsSave());
            // The pin switch reflects mAPPSD.getSNO(), for example SNO 2 gives checked and SNO 0
            // gives unchecked. It is left untouched when no local AppSD exists.
            if (mAPPSD != null) {
                sb_message_top.setChecked(mAPPSD.getSNO() <= 0 ? false : true);
            }
            sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
            // Listeners are attached after the switches above hold their loaded values, so the
            // first population sends no requests.
            setonListener();
            tv_person_nick.setText(mPMSessionResult.getMyNickName());
            // Policy 0 means admin approval, 1 means no applications, and 2 means join by the
            // invite code appended to the text. Any other value leaves the label as it was.
            switch (mPMSessionResult.getGroupPolicy()) {
                case 0:
                    tv_policy.setText("管理员审核");
                    break;
                case 1:
                    tv_policy.setText("不允许申请加入");
                    break;
                case 2:
                    tv_policy.setText("通过邀请码:"
                            + mPMSessionResult.getInvCode() + "加入");
                    break;
            }
            setGroupPic();
        }
    }

    /**
     * Attaches the four switch listeners. Each one turns a toggle into a request or a local write
     * for the current mPmsId.
     */
    private void setonListener() {
        if (isFirstListener) {
            // The save switch posts the new value. The model and switch are updated only when the
            // server answers.
            sb_save.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SaveInConnection(mPmsId,isChecked);
                }
            });

            // The pin switch only changes the local AppSD and makes no network call.
            sb_message_top.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    try {
                        if (isChecked) {
                            // Checking keeps an existing positive order, so SNO 3 stays 3 and only
                            // SNO 0 becomes 1. Unchecking resets any positive SNO to 0.
                            if (mAPPSD.getSNO() == 0) {
                                mAPPSD.setSNO(1);
                            }
                        } else {
                            if (mAPPSD.getSNO() > 0) {
                                mAPPSD.setSNO(0);
                            }
                        }
                        // The AppSD is stored even when SNO did not change.
                        SessionBiz.insertSD(mAPPSD);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The mute-all switch sends forbid or unforbid. ForbidPMSession only shows a toast and
            // does not change the model.
            sb_span_say.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    ForbidPMSession(mPmsId, isChecked);
                }
            });

            // The no-disturb switch sends the request, and the handler rebuilds the screen from
            // the session the server returns.
            sb_recomment_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    SetPMSNoDisturb(mPmsId, isChecked);
                }
            });
        }
        // Cleared on every call, so later notifyData calls skip the block above.
        isFirstListener = false;
    }

    /**
     * Finds the views and registers this activity as their click handler. It runs before each
     * notifyData that follows a load, and SetPMSNoDisturb calls it again.
     */
    private void initContain() {
        rl_span_say = (RelativeLayout) findViewById(R.id.rl_span_say);
        RelativeLayout group_rl_code = (RelativeLayout) findViewById(R.id.group_rl_code);
        RelativeLayout group_rl_logo = (RelativeLayout) findViewById(R.id.group_rl_logo);
        RelativeLayout rl_clean_record = (RelativeLayout) findViewById(R.id.rl_clean_record);
        rl_span_say.setOnClickListener(this);
        rl_clean_record.setOnClickListener(this);
        group_rl_logo.setOnClickListener(this);
        group_rl_code.setOnClickListener(this);
        tv_research = (TextView) findViewById(R.id.tv_research);
        tv_policy = (TextView) findViewById(R.id.tv_policy);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_chat_num = (TextView) findViewById(R.id.tv_chat_num);
        tv_numbers = (TextView) findViewById(R.id.tv_numbers);
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        group_rl_introduction = (RelativeLayout) findViewById(R.id.group_rl_introduction);
        group_rl_introduction.setOnClickListener(this);
        rl_report.setOnClickListener(this);
        tv_person_nick = (TextView) findViewById(R.id.tv_person_nick);
        group_iv_logo = (RoundImageView) findViewById(R.id.group_iv_logo);
        rl_share = (RelativeLayout) findViewById(R.id.group_share_vcard);
        group_rl_numbers = (RelativeLayout) findViewById(R.id.group_rl_numbers);
        group_nick = (RelativeLayout) findViewById(R.id.group_nick);
        group_name = (RelativeLayout) findViewById(R.id.group_name);
        group_name.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        mGroupVisible = (LinearLayout) findViewById(R.id.ll_group_visible);
        RelativeLayout group_jurisdiction = (RelativeLayout) findViewById(R.id.group_jurisdiction);
        group_jurisdiction.setOnClickListener(this);
        group_rl_numbers.setOnClickListener(this);
        group_nick.setOnClickListener(this);
        group_bt_exit = (Button) findViewById(R.id.group_bt_exit);
        group_bt_exit.setOnClickListener(this);
        sb_save = (SwitchButton) findViewById(R.id.sb_save);
        sb_recomment_group = (SwitchButton) findViewById(R.id.sb_recomment_group);
        sb_span_say = (SwitchButton) findViewById(R.id.sb_span_say);
        sb_message_top = (SwitchButton) findViewById(R.id.sb_message_top);
    }

    /**
     * Layout for a user who is not a member: group details, sharing, member list and nickname are
     * hidden, and the join button replaces the exit button.
     */
    private void NotGroupPerson() {
        mGroupVisible.setVisibility(View.GONE);
        rl_share.setVisibility(View.GONE);
        group_rl_numbers.setVisibility(View.GONE);
        group_nick.setVisibility(View.GONE);
        Button group_bt_add = (Button) findViewById(R.id.group_bt_add);
        group_bt_add.setVisibility(View.VISIBLE);
        group_bt_add.setOnClickListener(this);
        group_bt_exit.setVisibility(View.GONE);
    }

    /**
     * A session without a picture URL shows the bundled placeholder, and any other URL is loaded
     * with the shared head-image options.
     */
    private void setGroupPic() {
        String lpicUrl = mPMSessionResult.getPic();
        if (TextUtils.isEmpty(lpicUrl)) {
            group_iv_logo.setImageResource(R.drawable.placeholder_company);
        } else {
            ImageLoader.getInstance().displayImage(lpicUrl, group_iv_logo, ImageLoadManager.instance().getHeadOptions());
        }
    }

    /**
     * Title bar setup; it needs no session data and runs before any load.
     */
    private void initTitle() {
        RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        TextView appTitle = (TextView) findViewById(R.id.appTitle);
        backRLot.setOnClickListener(this);
        appTitle.setText("群聊设置");
    }

    /**
     * Request code 0 comes back from ModifyNickActivity, and codes 1 to 3 belong to the camera,
     * album and crop steps of the avatar flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case labels 1, 2 and 3 equal REQUEST_CAPTURE, REQUEST_ALBUMS and REQUEST_CROP, so the
        // inner requestCode checks repeat the case test.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // All four editor modes share request code 0, so each known extra is checked
                    // in turn. Blank or whitespace-only values are ignored, and the nickname and
                    // group name are shown before their requests are sent.
                    if (data.getStringExtra("Nick") != null) {
                        String str = data.getStringExtra("Nick");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            tv_person_nick.setText(str);
                            ModifyUserNick(mPmsId, str);
                        }
                    }
                    if (data.getStringExtra("GroupName") != null) {
                        String str = data.getStringExtra("GroupName");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            tv_research.setText(str);
                            ModifyChatName(mPmsId, str);
                        }
                    }
                    // Content is the report text from mode 2 and is sent as the reason of the
                    // report.
                    if (data.getStringExtra("Content") != null) {
                        String str = data.getStringExtra("Content");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            AccusedPMS(mPmsId, str);
                        }
                    }
                    if (data.getStringExtra("GroupDesc") != null) {
                        String str = data.getStringExtra("GroupDesc");
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            ModifyGroupDesc(mPmsId, str);
                        }
                    }
                }
                break;
            // After the camera writes to imgUri, the picture is sent to the crop step with
            // arguments 1, 1, 90 and 90.
            case 1: {
                if (requestCode == REQUEST_CAPTURE) {
                    PBIntentUtl.runCrop(this, REQUEST_CROP, imgUri, 1, 1, 90, 90);
                }
            }
            break;
            case 2: {
                // An album pick replaces imgUri with the chosen content URI. Without data, the
                // previous imgUri is cropped if one is set.
                if (requestCode == REQUEST_ALBUMS) {
                    if (data != null) {
                        imgUri = data.getData();
                    }
                    if (imgUri != null) {
                        PBIntentUtl.runCrop(this, REQUEST_CROP, imgUri, 1, 1, 90, 90);
                    }
                }
            }
            break;
            case 3: {
                // The crop returns the bitmap in the "data" extra. The temporary camera file is
                // deleted before the upload because the bitmap is already in memory.
                if (requestCode == REQUEST_CROP && data != null && data.getExtras() != null) {
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    if (cameraPath != null && cameraPath.exists()) {
                        cameraPath.delete();
                    }
                    try {
                        uploadAvatar(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            break;
        }
    }

    /**
     * Reloads the session each time the screen comes back, for example after
     * ModifyJurisdictionActivity, but only once a first load has populated the views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A null result keeps the current model, and errors are ignored here.
        if (mFirst) {
            PMBiz.getPMSessionResult(mPmsId,
                    new IGetPMSByIDApiCallBack() {

                        @Override
                        public void onSuccess(PMSessionResult result, boolean requestNet) {
                            if (result != null) {
                                mPMSessionResult = result;
                                notifyData();
                            }
                        }

                        @Override
                        public void onResultError(Exception msg) {
                        }

                        @Override
                        public void onError(Exception msg) {
                        }
                    });
        }
    }

    /**
     * Opens ModifyNickActivity in the mode given by "whicth": 1 for my nickname, 2 for a report, 4
     * for the group name and 5 for the description. All modes wait for the result with request
     * code 0.
     */
    private void startActity(int which) {
        if (mPMSessionResult != null) {
            // The bundle and intent are created once and reused, so keys put by an earlier call
            // stay in them on later calls.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            if (mIntent == null) {
                mIntent = new Intent(GroupNumberSettingDetail.this,
                        ModifyNickActivity.class);
            }
            // Mode values other than 1, 2, 4 and 5 start nothing.
            switch (which) {
                case 1:
                    mBundle.putInt("whicth", 1);
                    mBundle.putString("nickName", mPMSessionResult.getMyNickName());
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    break;
                case 2:
                    mBundle.putInt("whicth", 2);
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    break;
                case 4:
                    mBundle.putInt("whicth", 4);
                    mBundle.putString("GroupName", mPMSessionResult.getName());
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    break;
                case 5:
                    mBundle.putInt("whicth", 5);
                    mBundle.putString("GroupDesc", mPMSessionResult.getDesc());
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, 0);
                    break;
            }
        }
    }

    /**
     * Click dispatcher for every row registered in initTitle, initContain and NotGroupPerson.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_rl_code:
                if (mPMSessionResult != null) {
                    VCardContent cardContent = VCardBiz.getPMGroupVcard(mPMSessionResult);
                    PBIntentUtl.runQRCodeCardActy(GroupNumberSettingDetail.this, cardContent, VCardBiz.getPMGroupBottomString(1));
                }
                break;
            case R.id.rl_report:
                startActity(2);
                break;
            case R.id.group_name:
                // Renaming, editing the description and changing the avatar are offered only when
                // the current user created the group.
                if (AppDataManager.instance().getUser().getUID() == mPMSessionResult.getCUID()) {
                    startActity(4);
                }
                break;
            case R.id.group_share_vcard:
                if (mPMSessionResult != null) {
                    ForwordBiz.forwordPMGroupVcard(this, mPMSessionResult, ShareType.All);
                }
                break;
            case R.id.group_rl_introduction:
                if (AppDataManager.instance().getUser().getUID() == mPMSessionResult.getCUID()) {
                    startActity(5);
                }
                break;
            case R.id.group_rl_numbers:
                // The member list is opened with the session's own PMSID.
                Intent i = new Intent(GroupNumberSettingDetail.this, GroupNumberListActivity.class);
                i.putExtra("PMSID", mPMSessionResult.getPMSID());
                startActivity(i);
                break;
            case R.id.group_nick:
                startActity(1);
                break;
            // Policy editing is open only to the creator. It passes the current policy, invite
            // code and session id, and the screen refreshes in onResume when it returns.
            case R.id.group_jurisdiction:
                if (mPMSessionResult != null
                        && AppDataManager.instance().getUser().getUID() == mPMSessionResult.getCUID()) {
                    Intent intent = new Intent(
                            GroupNumberSettingDetail.this,
                            ModifyJurisdictionActivity.class);
                    Bundle lBundle = new Bundle();
                    lBundle.putInt("GroupPolicy", mPMSessionResult.getGroupPolicy());
                    lBundle.putString("InvCode", mPMSessionResult.getInvCode());
                    lBundle.putLong("PMSID", mPmsId);
                    intent.putExtras(lBundle);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.group_bt_add:
                if (mPMSessionResult != null) {
                    // Joining follows the group policy: 0 applies at once without a code, 1 only
                    // shows a message, and 2 asks for the invite code first.
                    if (mPMSessionResult.getGroupPolicy() == 0) {
                        JoinFrmGroup(mPmsId, null, null, 0);
                    } else if (mPMSessionResult.getGroupPolicy() == 1) {
                        AppUtil.showTostMsg(this, "该群聊只能由管理员手动添加");
                    } else if (mPMSessionResult.getGroupPolicy() == 2) {
                        JoinFrmGroupDialog(mPmsId, 2);
                    }
                }
                break;
            case R.id.group_bt_exit:
                //群主解散群聊，其他人退出群聊
                if (AppDataManager.instance().getUser() != null && mPMSessionResult != null
                        && mPMSessionResult.getCUID() == AppDataManager.instance().getUser().getUID()) {
                    ResolveGrpPMS(mPmsId);
                } else {
                    QuitFrmGroup(mPmsId);
                }
                break;
            case R.id.group_rl_logo:
                if (AppDataManager.instance().getUser().getUID() == mPMSessionResult.getCUID()) {
                    showHeadChangeDialog();
                }
                break;
            case R.id.rl_clean_record:
                // Only the first element is set, and the second stays null. The array is posted
                // under the "CHATCLEAN" tag for a subscriber elsewhere.
                String[] tags = new String[2];
                tags[0] = "1";
                EventBus.getDefault().post(tags, "CHATCLEAN");
                break;
            case R.id.backRLot:
                finish();
                break;
        }
    }
    /**
     * The ActionSheet theme is applied to this activity before the sheet is built. Button choices
     * arrive in onOtherButtonClick, where index 0 is the camera and index 1 is the album.
     */
    private void showHeadChangeDialog() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "相册")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * 请求网络获得群信息
     *
     * @param pmsid
     */
    private void requestNetByPmsId(long pmsid) {
        // The loading dialog stays up until one of the three callbacks runs. The success path
        // dismisses it, and both error paths pass it to AppUtil.toError.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        PMBiz.getPMSessionResult(pmsid, new IGetPMSByIDApiCallBack() {

            @Override
            public void onSuccess(PMSessionResult result, boolean requestNet) {
                try {
                    mDialog.dismiss();
                    mPMSessionResult = result;

                    // A null result leaves the screen unbound and only shows a toast, and mFirst
                    // stays false.
                    if (mPMSessionResult == null) {
                        Toast.makeText(GroupNumberSettingDetail.this, "PMSessionResult返回为空，系统错误", Toast.LENGTH_SHORT).show();
                    } else {
                        // The local AppSD is looked up before notifyData because the pin switch
                        // reads it.
                        mAPPSD = SessionBiz.getAppSdByPMSID(mPmsId);
                        initContain();
                        notifyData();
                        // Set after binding, so onResume will refresh from now on.
                        mFirst = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败,请重试" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败,请重试" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    /**
     * 获得群信息，本地没有时请求网络
     *
     * @param gid
     */
    private void requestNetByGID(long gid) {
        // Looks up a local session for the group first and falls back to the network only when
        // none is found.
        PMSessionResult lPMS;
        try {
            lPMS = PMBiz.getPMSessionResultByGID(gid);
            if (lPMS != null) {
                mPMSessionResult = lPMS;
                // mPmsId takes the PMSID of the session found for the GID, and the AppSD is
                // looked up by it.
                mPmsId = lPMS.getPMSID();
                mAPPSD = SessionBiz.getAppSdByPMSID(mPmsId);
                initContain();
                notifyData();
                mFirst = true;
            } else {
                // No local session: the group is fetched from the server, which also fills mPmsId.
                getGrpPMSByCompGID(gid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera output file. It is kept so that the crop step can delete it once the cropped bitmap
     * has been received.
     */
    File cameraPath = null;
    /**
     * These codes double as the case labels 1 to 3 in onActivityResult.
     */
    private static int REQUEST_CAPTURE = 1, REQUEST_ALBUMS = 2,
            REQUEST_CROP = 3;
    Uri imgUri;

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Index 0 creates a cache file and asks the camera to write into it, and any other index opens
     * the album picker.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        try {
            if (index == 0) {
                // The file name is the current time in yyyyMMddHHmmss form plus ".jpg", inside the
                // cache directory.
                DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String name = "\\" + format.format(new Date()) + ".jpg";
                String path = Util.getCacheDirPath(this) + name;
                cameraPath = new File(path);
                if (!cameraPath.exists())
                    cameraPath.createNewFile();
                // imgUri must point at the file before the camera starts, because the
                // REQUEST_CAPTURE result hands this same URI to the crop step.
                imgUri = Uri.fromFile(cameraPath);
                PBIntentUtl.runTakePhoto(this, imgUri, REQUEST_CAPTURE);
                Toast.makeText(this, "拍照", Toast.LENGTH_SHORT).show();
            } else {
                PBIntentUtl.runSelectAlbums(this, REQUEST_ALBUMS);
            }
        } catch (IOException e) {
        }
    }

    /**
     * 上传头像
     *
     * @param bitmap
     * @throws IOException
     */
    private void uploadAvatar(final Bitmap bitmap) throws IOException {
        // One loading dialog covers both the upload and the picture-URL update, and
        // setGroupPicUrlAsync closes it later.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在上传头像...");
        AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {
            @Override
            public void onResponse(APITResult<AttachmentApi> model) {
                // The URL returned by the upload is stored on the session, and the cropped bitmap
                // is passed along so it can be shown without reloading it.
                setGroupPicUrlAsync(dialog, model.getData().getUrl(), bitmap);
            }

            @Override
            public void onError(Request request, Exception e) {
                AppUtil.toError(dialog, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call made in onCreate.
        AppUtil.unregistEventBus(this);
    }

    /**
     * Posts the save flag for the session. The model and switch follow the flag only after the
     * server accepts it, and a failure shows the Volley error.
     */
    public void SaveInConnection(long pmsid, final boolean isSave) {
        try {
        	String url = PMBiz.getSaveInConnectionUrl(pmsid, isSave);
            // Every POST in this screen sends a single space as its body, and the parameters
            // travel in the URL from PMBiz.
            APIRequest request = new APIRequest(Method.POST, url, " ", new Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
						// The model is passed to PMBiz.handGroupAsyncResult after it changes, as
						// in the other handlers.
						if (mPMSessionResult != null) {
							mPMSessionResult.setIsSave(isSave);
							sb_save.setChecked(mPMSessionResult.getIsSave());
							PMBiz.handGroupAsyncResult(mPMSessionResult);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(GroupNumberSettingDetail.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, request);
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
		}
    }

    /**
     * Sets or clears no-disturb, then takes both the session and its AppSD from the response.
     */
    public void SetPMSNoDisturb(long pmsid, final boolean isSave) {
        try {
            String url = PMBiz.SetPMSNoDisturb(pmsid, isSave);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<PMSessionAndAppSD>(Method.POST, url, " ", PMSessionAndAppSD.class, new Listener<PMSessionAndAppSD>() {
                @Override
                public void onResponse(PMSessionAndAppSD response) {
                    try {
                        // The response session replaces the model even when it is null, and later
                        // steps check for that.
                        mPMSessionResult = response.getPMSession();
                        if (mPMSessionResult != null) {
                            sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                        }
                        if (response.getAppSD() != null) {
                            // The AppSD tip level follows the returned no-disturb flag: 0 when
                            // no-disturb is on and 1 otherwise. It is stored and posted to
                            // UnreadManager.
                            if (mPMSessionResult != null && mPMSessionResult.getNoDisturb()) {
                                response.getAppSD().setTipLevel((short) 0);
                            } else {
                                response.getAppSD().setTipLevel((short) 1);
                            }
                            SessionBiz.insertOrUpdate(response.getAppSD());
                            UnreadManager.instance().postUpdateAppSd(response.getAppSD());
                        }

                        // The toast follows the requested value isSave, not the flag in the
                        // response.
                        if (isSave) {
                            Toast.makeText(GroupNumberSettingDetail.this, "免打扰设置成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GroupNumberSettingDetail.this, "取消免打扰成功", Toast.LENGTH_SHORT).show();
                        }
                        // The views are found again and refilled from the new model. The listeners
                        // are not attached twice because isFirstListener is already false.
                        initContain();
                        notifyData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(GroupNumberSettingDetail.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, apitrequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a new group description. The dialog is created before the try block so a failure while
     * building the URL also reaches AppUtil.toError.
     */
    public void ModifyGroupDesc(long pmsID, final String groupDesc) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            String url = PMBiz.getModifyDescInGroupUrl(pmsID, groupDesc);
            APIRequest request = new APIRequest(Method.POST,
                    url, " ",new Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    mDialog.dismiss();
                    // The local model and label change only on success, and a failure leaves the
                    // old description showing.
                    mPMSessionResult.setDesc(groupDesc);
                    tv_introduction.setText(groupDesc);
                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Saves my nickname in this group. tv_person_nick was already set in onActivityResult before
     * the request, and on failure it keeps the edited text.
     */
    public void ModifyUserNick(long pmsID, final String nickName) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            String url = PMBiz.getModifyUNameInGroupUrl(pmsID, nickName);
            APIRequest request = new APIRequest(Method.POST,
                    url, " ",new Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    mDialog.dismiss();
                    mPMSessionResult.setMyNickName(nickName);
                    tv_person_nick.setText(nickName);
                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Renames the group. On success the label, the model and the local session list entry all take
     * the new name.
     */
    public void ModifyChatName(long pmsID, final String name) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            String url = PMBiz.getModifyChatNameUrl(pmsID, name);
            APIRequest request = new APIRequest(Method.POST,
                    url, " ", new Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    mDialog.dismiss();
                    mPMSessionResult.setName(name);
                    tv_research.setText(name);
                    PMBiz.handGroupAsyncResult(mPMSessionResult);

                    // The AppSD title is rewritten so that the chat list shows the new group name.
                    AppSD lAPPSD = PMBiz.getAppSD(mPMSessionResult.getPMSID());
                    lAPPSD.setTitle(mPMSessionResult.getName());
                    SessionBiz.insertOrUpdate(lAPPSD);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(error));
                    Toast.makeText(GroupNumberSettingDetail.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败,请重试" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Sends a report about the group with the given reason. It has no loading dialog and shows
     * only a success or failure toast.
     */
    public void AccusedPMS(long pmsid, String reason) {
        try {
            String url = PMBiz.getAccusedPMSUrl(pmsid, reason);
            APIRequest request = new APIRequest(Method.POST, url, " ", new Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    Toast.makeText(GroupNumberSettingDetail.this, "举报成功", Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(GroupNumberSettingDetail.this, "举报失败，请联系客服", Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the mute-all change. The toast text depends on the forbid flag, and mPMSessionResult
     * is not updated.
     */
    public void ForbidPMSession(long pmsid, final boolean forbid) {
        try {
            String url = PMBiz.ForbidPMSession(pmsid, forbid);
            APIRequest request = new APIRequest(Method.POST, url, " ",
                    new Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            if (forbid) {
                                Toast.makeText(GroupNumberSettingDetail.this, "禁言成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GroupNumberSettingDetail.this, "取消禁言成功", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(GroupNumberSettingDetail.this, "禁言失败，请联系客服", Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the session for a group id with a GET that has a null body. It is used when
     * requestNetByGID finds nothing locally.
     */
    public void getGrpPMSByCompGID(long gid) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        try {
            String url = PMBiz.getGrpPMSByCompGidUrl(gid);
            APITRequest<PMSessionAndAppSD> apitrequest = new APITRequest<PMSessionAndAppSD>(Method.GET, url, null, PMSessionAndAppSD.class, new Listener<PMSessionAndAppSD>() {
                @Override
                public void onResponse(PMSessionAndAppSD response) {
                    mDialog.dismiss();
                    mPMSessionResult = response.getPMSession();
                    // The session's PMSID becomes mPmsId, so later requests from this screen
                    // target it.
                    if (mPMSessionResult != null) {
                        mPmsId = mPMSessionResult.getPMSID();
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                    }
                    if (response.getAppSD() != null) {
                        SessionBiz.insertOrUpdate(response.getAppSD());
                    }
                    // mAPPSD takes the response value even when it is null, and notifyData then
                    // leaves the pin switch unset.
                    mAPPSD = response.getAppSD();
                    initContain();
                    notifyData();
                    mFirst = true;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(error));
                    System.out.println("error:" + error);
                }
            });
            VolleyUtil.start(this, apitrequest);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }

    }

    /**
     * Reloads the session through PMBiz.notifyChatAttributeData. The init flag decides whether the
     * views are found again before they are refilled.
     */
    public void notifyGroupData(long pmsid, final boolean init) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        PMBiz.notifyChatAttributeData(pmsid, new IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult result, boolean requestNet) {
                mDialog.dismiss();
                mPMSessionResult = result;
                // Pass init as true when the views have not been bound yet, because notifyData
                // needs them.
                if (init) {
                    initContain();
                }
                notifyData();
            }

            @Override
            public void onResultError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }

            @Override
            public void onError(Exception msg) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(msg));
            }
        });
    }

    /**
     * Leaves the group. On success the local group is deleted, unread state is refreshed, the chat
     * is told to close and this screen finishes.
     */
    public void QuitFrmGroup(final long pmsid) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在退群，请稍后...");
        try {
            String url = PMBiz.QuitFrmGrpPMSUrl(pmsid);
            APIRequest request = new APIRequest(Method.POST, url, " ", new Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    mDialog.dismiss();
                    // Local removal happens only after the server accepts the request, so a failed
                    // request leaves the group in place.
                    PMBiz.deleteGroup(pmsid);
                    Toast.makeText(GroupNumberSettingDetail.this, "成功退出群聊", Toast.LENGTH_SHORT).show();
                    String[] tags = new String[2];
                    tags[0] = "1";
                    UnreadManager.instance().postUpdateAllAppSD();
                    EventCenter.MPorPM.deleteMPChat("");
                    // Finishes last, after the event and unread updates have been posted.
                    GroupNumberSettingDetail.this.finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "退出失败" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "退出失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Dissolves the group, which only the creator can reach from the exit button. Success mirrors
     * QuitFrmGroup, but it passes a message to deleteMPChat.
     */
    public void ResolveGrpPMS(final long pmsid) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在解散群，请稍后...");
        try {
            String url = PMBiz.ResolveGrpPMS(pmsid);
            APIRequest request = new APIRequest(Method.POST, url, " ", new Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    mDialog.dismiss();
                    PMBiz.deleteGroup(pmsid);
                    Toast.makeText(GroupNumberSettingDetail.this, "成功解散群聊", Toast.LENGTH_SHORT).show();
                    UnreadManager.instance().postUpdateAllAppSD();
                    EventCenter.MPorPM.deleteMPChat("当前群聊已解散.IsAdmin");
                    GroupNumberSettingDetail.this.finish();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "解散群聊失败" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "解散群聊失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Asks for the invite code with a numeric input. Confirm passes the typed code and the dialog
     * itself to JoinFrmGroup, which closes or clears it.
     */
    private void JoinFrmGroupDialog(final long pmsid, final int GroupPolicy) {
        InputAlertDialog dialog = new InputAlertDialog(this);
        dialog.setContentText("验证码");
        dialog.setHintText("请输入加群验证码");
        dialog.setConfirmText("确认");
        dialog.setConfirmClickListener(new OnInputClickListener() {
            @Override
            public void onClick(InputAlertDialog dialog) {
                String dialogCode = dialog.getEditText();
                JoinFrmGroup(pmsid, dialogCode, dialog, GroupPolicy);
            }
        });
        // TYPE_CLASS_NUMBER limits the keyboard to digits.
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setCancelable(true);
        dialog.setCancelText("取消");
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Applies for membership. invCode and dialog are null when the policy is 0, and the policy
     * selects the success message.
     */
    public void JoinFrmGroup(long pmsid, String invCode, final InputAlertDialog dialog, final int GroupPolicy) {
        // Built outside any try block, unlike the other request builders in this screen.
        String url = PMBiz.ApplyGrpPMSMemberUrl(pmsid, invCode);
        System.out.println("url=" + url);
        APIRequest request = new APIRequest(Method.POST, url, " ", new Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    // The message depends on the policy and is shown only when ErrCode is 0.
                    if (response.getErrCode() == 0 && GroupPolicy == 0) {
                        Toast.makeText(GroupNumberSettingDetail.this, "申请加入群，请等待群主审核", Toast.LENGTH_SHORT).show();
                    } else if (response.getErrCode() == 0 && GroupPolicy == 2) {
                        Toast.makeText(GroupNumberSettingDetail.this, "加入成功", Toast.LENGTH_SHORT).show();
                    }
                    System.out.println(FastJsonUtil.toJson(response));
                    // ErrCode 0 closes the code dialog. Any other code clears its input so that
                    // the user can retype, while the dialog stays open.
                    if (response.getErrCode() == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        if (dialog != null) {
                            dialog.setEditContentText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GroupNumberSettingDetail.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * Saves an uploaded picture URL as the group avatar. The URL is set on the model before the
     * request and restored if the request fails.
     */
    public void setGroupPicUrlAsync(final SweetAlertDialog dialog, String url, final Bitmap bitmap) {
        // Previous URL, kept so that the error handler can roll the model back.
        final String headUrlCache = mPMSessionResult.getPic();
        mPMSessionResult.setPic(url);
        try {
            APIRequest request = new APIRequest( Method.POST, PMBiz.ModifyGrpPMSPicUrl(mPmsId, url), " ", new Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            dialog.dismiss();
                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                            // The cropped bitmap is shown directly, which avoids downloading the
                            // URL that was just uploaded. The AppSD picture is then updated so the
                            // chat list shows it too.
                            group_iv_logo.setImageBitmap(bitmap);
                            AppSD lAPPSD = PMBiz.getAppSD(mPMSessionResult
                                    .getPMSID());
                            lAPPSD.setPic(mPMSessionResult.getPic());
                            SessionBiz.insertOrUpdate(lAPPSD);
                            AppUtil.showTostMsg(GroupNumberSettingDetail.this,"修改群头像成功");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Rollback: the model returns to the old URL. The image view was not
                            // changed on this path, so it still shows the old avatar.
                            mPMSessionResult.setPic(headUrlCache);
                            AppUtil.toError(dialog,"修改群头像失败：" + error.getMessage());
                        }
                    });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
