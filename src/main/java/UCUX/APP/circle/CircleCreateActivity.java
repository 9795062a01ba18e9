/*
 * An Android screen for creating a circle. It collects a name, a description, a remark, an avatar,
 * a public/private choice, circle tags and a join policy, then checks the input. On commit,
 * preparePost fills the shared postRoom from the inputs and from the followType, invCode and
 * circleTags fields, which are updated by results from child screens. If an avatar bitmap was
 * picked, it is uploaded first and its URL is stored in postRoom before createAsync posts postRoom
 * as JSON. On success the returned room is saved, a list-refresh event is posted, and the screen
 * closes once the success dialog is tapped.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.AvatarModifyManager;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.managers.AttachmentManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.ENUM.RoomFollowPolicyType;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Tag;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.PB.APITResult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.tools.CustomException;

/**
 * The activity is its own click and switch listener, so onClick and onCheckedChanged tell sources
 * apart by view id.
 */
public class CircleCreateActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    //region 变量
    private static final int MAX_DESC_CNT = 60;//描叙最大长度
    /**
     * Shown only while the private switch is on; tapping it opens the join-type chooser with
     * request code 606.
     */
    RelativeLayout allowTypeLayout;//加入方式
    SwitchButton publicCheck,// 公开切换按钮
            privateCheck; //封闭切换按钮
    /**
     * Starts empty and is replaced only by the join-type chooser's result. Until then, the
     * invite-code label renders as empty parentheses.
     */
    String invCode = "";
    ImageView headImg;
    TextView allowTypeText,// 加入方式文本
            circleType;//圈子类型
    EditText nameInput, //名字
            descInput,//描述
            remarkInput;//附加文本
    /**
     * Created anew on each avatar tap. It is kept so that album, capture and crop results can be
     * forwarded to it.
     */
    AvatarModifyManager avatarModifyManager; //图像管理器
    /**
     * Non-null only after the avatar callback delivers an image. At commit, a non-null bitmap
     * triggers an upload before the room request.
     */
    Bitmap bitmap;
    /**
     * Reused across commit attempts; preparePost overwrites each field it sends on every attempt.
     */
    Room postRoom;
    LinearLayout typeLayout,//圈子分类容器
            remarkLayout;//附加文本容器
    ArrayList<Tag> circleTags;//圈子分类
    /**
     * One span instance shared by all three length watchers and passed to showInputLimit.
     */
    ForegroundColorSpan remForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#6AB7ED"));
    TextView tvNameCntTip,//名字提示文本
            tvDescCntTip,//描述提示文本
            tvRemarkCntTip,//附加文本提示文本
            commitText;// 提交按钮
    //endregion

    //region 生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while inflating or wiring views is routed to screenLoadError instead of
        // crashing the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_circle_create);
            findViews();
            initViews();
            // Initialised after initViews, so circleTags is an empty list, not null, before any
            // tag result arrives.
            circleTags = new ArrayList<>();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied right after super.finish, so every path that closes the
        // screen uses it, including the back button and commit success.
        AppUtil.finishActivityAnim(this);
    }
    //endregion

    //region 初始化
    private void findViews() {
        // Wires every input, counter and tappable view. It must run before initViews, which uses
        // privateCheck and allowTypeText.
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("创建圈子");
        nameInput = (EditText) findViewById(R.id.input_name);
        tvNameCntTip = (TextView) findViewById(R.id.tv_name_cnt_tip);
        // Each watcher ignores its arguments and reads its EditText directly. That is why calling
        // onTextChanged with an empty string right after registering it draws the initial counter.
        nameInput.addTextChangedListener(nameWatcher);
        //触发第一次显示
        nameWatcher.onTextChanged("", 0, 0, 0);

        descInput = (EditText) findViewById(R.id.input_desc);
        tvDescCntTip = (TextView) findViewById(R.id.tv_desc_cnt_tip);
        descInput.addTextChangedListener(descWatcher);
        descWatcher.onTextChanged("", 0, 0, 0);

        remarkInput = (EditText) findViewById(R.id.input_remark);
        tvRemarkCntTip = (TextView) findViewById(R.id.tv_remark_cnt_tip);
        remarkInput.addTextChangedListener(remarkWatcher);
        remarkWatcher.onTextChanged("", 0, 0, 0);

        headImg = (ImageView) findViewById(R.id.head_img);
        headImg.setOnClickListener(this);

        publicCheck = (SwitchButton) findViewById(R.id.pb_check);
        publicCheck.setOnCheckedChangeListener(this);

        privateCheck = (SwitchButton) findViewById(R.id.private_check);
        privateCheck.setOnCheckedChangeListener(this);

        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);

        circleType = (TextView) findViewById(R.id.circle_type);
        circleType.setOnClickListener(this);

        commitText = (TextView) findViewById(R.id.commit_text);
        commitText.setOnClickListener(this);

        allowTypeText = (TextView) findViewById(R.id.allow_type_text);
        allowTypeLayout = (RelativeLayout) findViewById(R.id.allow_type_layout);
        allowTypeLayout.setOnClickListener(this);

    }

    private void initViews() {
        // Private with admin approval is the default. Checking privateCheck fires
        // onCheckedChanged, which shows the join-type row and hides the tag and remark rows.
        followType = RoomFollowPolicyType.ByAdmPermit;
        privateCheck.setChecked(true);
        setAllowTypeText();
    }

    /**
     * Maps the current followType to its label. AutoAllowed has no branch here, so that value
     * would leave the previous text unchanged.
     */
    private void setAllowTypeText() {
        if (followType == RoomFollowPolicyType.NeverAllowed) {
            allowTypeText.setText("管理员手动添加");
        } else if (followType == RoomFollowPolicyType.ByInvCode) {
            allowTypeText.setText(String.format("邀请码加入(%s)", invCode));
        } else if (followType == RoomFollowPolicyType.ByAdmPermit) {
            allowTypeText.setText("管理员审核");
        }
    }

    //endregion

    //region 输入监听
    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The name is capped at 20 characters, while the description and remark use
            // MAX_DESC_CNT. Only this call passes true as the last argument.
            AppUtil.showInputLimit(nameInput, tvNameCntTip, 20, nameInput.getText().toString(), nameWatcher, remForegroundColorSpan, true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher descWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtil.showInputLimit(descInput, tvDescCntTip, MAX_DESC_CNT, descInput.getText().toString(), descWatcher, remForegroundColorSpan, false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher remarkWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtil.showInputLimit(remarkInput, tvRemarkCntTip, MAX_DESC_CNT, remarkInput.getText().toString(), remarkWatcher, remForegroundColorSpan, false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //endregion

    //region 其他动作

    /*** 判断点击位置是否在当前获得焦点的EditText之外
     * @param view  当前获取焦点的view
     * @param event 点击事件
     * @return 焦点在EditText上且点击在其外时为true
     */
    public boolean isClickEt(View view, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside it; a
        // null or non-EditText focus gives false.
        boolean retval = false;

        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            // getLocationInWindow gives window coordinates, matching the event coordinates the
            // activity receives in dispatchTouchEvent.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();//右边的距离


            // The bounds check uses strict inequalities, so a touch exactly on an edge counts as
            // outside. Example: a field at left 10, top 200, width 300 and height 50 spans 10–310
            // by 200–250, so a touch at (150, 260) returns true.
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
                //如果点击到EditText框外的时候
                retval = true;
            }
        }
        return retval;
    }

    /**
     * 触摸事件
     * 点击EditText外的区域隐藏键盘的消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean b;
        // The keyboard check runs only on ACTION_DOWN, so a single tap outside the focused field
        // hides it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus(); // 获得当前得到焦点的View, 一般情况下就是EditView
            if (isClickEt(view, event)) {
                //如果点到EditText外判定为true则隐藏
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // The event is still passed on after the keyboard is hidden, so the tapped view
            // receives its click as usual.
            b = super.dispatchTouchEvent(event);// 必不可少, 否则所有的组件都不会有TouchEvent
        } else {
            // Other actions go straight to the window, falling back to the activity's own
            // onTouchEvent when no view consumes them.
            b = getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
        }
        return b;
    }

    //endregion

    private void onAvatarClick() {
        // The callback stores the chosen image for commit and previews it; any failure while
        // setting the preview is swallowed.
        avatarModifyManager = new AvatarModifyManager(this, getSupportFragmentManager(), new AvatarModifyManager.OnAvatarBitmapListener() {

            @Override
            public void onAvatarBack(Bitmap bitmap) {
                try {
                    CircleCreateActivity.this.bitmap = bitmap;
                    headImg.setImageBitmap(bitmap);
                } catch (Exception ee) {

                }
            }
        });
        avatarModifyManager.showDialog();
    }

    //region 提交
    private void onCommitClick() throws CustomException, UnsupportedEncodingException {
        // Both fields are trimmed, so whitespace-only input fails the empty checks. Both checks
        // always run, so both error tips can show at once.
        String name = nameInput.getText().toString().trim();
        String desc = descInput.getText().toString().trim();
        boolean isValidate = true;
        if (TextUtils.isEmpty(name)) {
            AppUtil.showErrorTip(nameInput, "请输入圈子名字。");
            isValidate = false;
        }
        if (TextUtils.isEmpty(desc)) {
            AppUtil.showErrorTip(descInput, "请简单介绍下圈子吧");
            isValidate = false;
        }
        if (isValidate) {
            // This may throw CustomException for a public circle with no tags. The exception
            // reaches onClick's handler before any dialog is shown.
            preparePost(name, desc);//准备一些要提交的数据
            //提示框
            SweetAlertDialog dialog = AppUtil.showLoading(this, "正在提交请求，请稍后...");
            // With an avatar, the room request waits for the upload callback. On upload error the
            // dialog shows the failure and createAsync is never called.
            if (bitmap != null) {
                //需要上传图片
                dialog.setContentText("正在上传头像，请耐心等候...");
                AttachmentManager.instance().uploadAttacementAsync("temp.jpg", bitmap, new AttachmentManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        AppUtil.toError(dialog, "上传头像失败" + ExceptionUtil.getMessage(e));
                    }

                    @Override
                    public void onResponse(APITResult<AttachmentApi> model) {
                        // This replaces the empty pic set in preparePost, so only an upload from
                        // this attempt supplies a picture URL.
                        postRoom.setPic(model.getData().getUrl());
                        createAsync(dialog);
                    }
                });
            } else {
                createAsync(dialog);
            }
        }

    }

    /**
     * Sends the prepared postRoom as a JSON body through Volley and drives the shared loading
     * dialog to a success or error state.
     */
    private void createAsync(final SweetAlertDialog dialog) {
        dialog.setContentText("正在提交数据...");
        String url = FBlogBiz.getApplyRoomUrl();
        APITRequest<Room> apiRequest = new APITRequest<>(url, JSON.toJSONString(postRoom), Room.class,
                new Response.Listener<Room>() {
                    @Override
                    public void onResponse(Room response) {
                        try {
                            FBlogBiz.saveRoom(response);
                            EventCenter.CircleEvent.postRefreshListEvent();
                            String tips;
                            // Privacy 2 is the value preparePost sets for public circles, so
                            // public creations get the pending-review message.
                            if (postRoom.getPrivacy() == 2) {
                                tips = "圈子创建请求成功，请耐心等待我们的工作人员审核。";
                            } else {
                                tips = "你的圈子已经创建成功啦！";
                            }
                            // The activity closes only when the user confirms the success dialog,
                            // not when the response arrives.
                            AppUtil.toSuccess(dialog, tips, false, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialog.dismiss();
                                    CircleCreateActivity.this.finish();
                                }
                            });
                        } catch (Exception ee) {
                            AppUtil.toError(dialog, ee);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error keeps the screen open, so the user can edit the input
                // and commit again.
                AppUtil.toError(dialog, "圈子创建失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, apiRequest);

    }

    /**
     * Copies the inputs into postRoom. The public switch decides which of two field sets is
     * written.
     */
    private void preparePost(String name, String desc) throws CustomException {
        //验证类型字段
        if (publicCheck.isChecked() && (circleTags == null || circleTags.size() == 0)) {
            throw new CustomException("请选择创建的圈子类别");
        }
        // The same Room is kept between attempts, so every field sent must be set again below.
        if (postRoom == null) {
            postRoom = new Room();
        }
        postRoom.setName(name);
        // The picture URL is cleared here; it is refilled only by a successful upload in
        // onCommitClick.
        postRoom.setPic("");
        postRoom.setDesc(desc);


        // Public circles send privacy 2, the selected tags as JSON, the remark, AutoAllowed and an
        // empty invite code. The chosen followType is ignored.
        if (publicCheck.isChecked()) {
            String tags = JSON.toJSONString(circleTags);
            postRoom.setTags(tags);
            //公开
            postRoom.setPrivacy(2);
            postRoom.setFollowPolicy(RoomFollowPolicyType.AutoAllowed.getValue());
            postRoom.setRemark(remarkInput.getText().toString());

            postRoom.setInvCode("");
        } else {
            //非公开
            postRoom.setPrivacy(1);
            // Private circles send privacy 1 and the chosen policy. The invite code is included
            // only when that policy is ByInvCode.
            postRoom.setFollowPolicy(followType.getValue());

            postRoom.setRemark("");
            if (followType == RoomFollowPolicyType.ByInvCode) {
                postRoom.setInvCode(invCode);
            } else {
                postRoom.setInvCode("");
            }
        }
    }

    //endregion

    //region 切换监听

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // The two switches are kept opposite: turning one on clears the other, turning one off
            // sets the other. The layout changes run only when a switch is turned on.
            if (isChecked) {
                // Public shows the tag and remark rows and hides the join-type row; private does
                // the reverse.
                if (buttonView.getId() == R.id.pb_check) {
                    privateCheck.setChecked(false);
                    allowTypeLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.VISIBLE);
                    remarkLayout.setVisibility(View.VISIBLE);

                } else {
                    publicCheck.setChecked(false);
                    allowTypeLayout.setVisibility(View.VISIBLE);
                    typeLayout.setVisibility(View.GONE);
                    remarkLayout.setVisibility(View.GONE);
                }
            } else {
                if (buttonView.getId() == R.id.pb_check) {
                    privateCheck.setChecked(true);
                } else {
                    publicCheck.setChecked(true);
                }
            }
        } catch (Exception ee) {
            AppUtil.showExceptionMsg(this, ee);
        }
    }
    //endregion

    //region 点击

    private RoomFollowPolicyType followType;

    @Override
    public void onClick(View v) {
        try {
            // Request codes 606 and 4112 used here must match the branches in onActivityResult.
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.commit_text) {
                // Validation failures, including CustomException from preparePost, surface through
                // the catch below as a message.
                onCommitClick();
            } else if (v.getId() == R.id.allow_type_layout) {
                IntentUtil.runChoiceCircleJoineTypeActivity(this, followType.getValue(), invCode, 606);
            } else if (v.getId() == R.id.circle_type) {
                IntentUtil.runChoiceCircleTypeActivity(this, circleTags, 4112);
            } else if (v.getId() == R.id.head_img) {
                this.onAvatarClick();
            }
        } catch (Exception ee) {
            AppUtil.showExceptionMsg(this, ee);
        }
    }
    //endregion

    //region 返回结果

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled picks, including avatar album, capture or crop
        // steps, leave the current state unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                //加入方式
                if (requestCode == 606) {
                    // If the extra is missing, the policy falls back to ByAdmPermit. The invite
                    // code is replaced with whatever string comes back, which may be null.
                    followType = RoomFollowPolicyType.valueOf(data.getIntExtra("EXTRA_DATA", RoomFollowPolicyType.ByAdmPermit.getValue()));
                    invCode = data.getStringExtra("EXTRA_STRING");
                    setAllowTypeText();
                } else if (requestCode == 4112) {
                    //圈子类别
                    circleTags = data.getParcelableArrayListExtra("EXTRA_DATA");
                    // Re-renders the tag label from the new list, which may be null or empty if
                    // the chooser returned none.
                    onCircleTagsBack();
                } else if (requestCode == AvatarModifyManager.REQUEST_ALBUMS || requestCode == AvatarModifyManager.REQUEST_CAPTURE || requestCode == AvatarModifyManager.REQUEST_CROP) {
                    // avatarModifyManager is created only in onAvatarClick, so these codes are
                    // expected only after an avatar tap.
                    avatarModifyManager.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception ee) {
                AppUtil.showExceptionMsg(this, ee);
            }
        }
    }

    //region 圈子类别
    private void onCircleTagsBack() {
        // A null or empty tag list resets the label to the prompt text.
        if (circleTags == null || circleTags.size() == 0) {
            circleType.setText("请选择圈子类别");
        } else {
            // Tag names are joined with a trailing separator; for example, tags "A" and "B"
            // produce "A;B;".
            StringBuilder content = new StringBuilder();
            for (Tag item : circleTags) {
                content.append(item.getMenuName()).append(";");
            }

            circleType.setText(content.toString());
        }
    }

    //endregion


    //endregion

}
