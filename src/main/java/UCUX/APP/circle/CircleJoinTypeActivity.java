/*
 * Lets the user choose how others may join a room: by admin approval, never, or by a four-digit
 * invite code. The intent supplies the starting policy and code. When EXTRA_BOOLEAN is true, it
 * also supplies a room id, and confirming posts the change to the server; otherwise the choice is
 * only returned to the caller through setResult. typeCache and invCodeCache keep the starting
 * values, so confirming without changes just closes the screen. Every radio change goes through
 * setRbStatus, which keeps type in step and shows the invite-code row only for the code option.
 */
package UCUX.APP.circle;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.ENUM.RoomFollowPolicyType;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.security.SecureRandom;
import java.util.Random;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;

public class CircleJoinTypeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    RadioGroup rGroup;
    /**
     * Current choice; setRbStatus rewrites it on every radio change.
     */
    RoomFollowPolicyType type = RoomFollowPolicyType.ByAdmPermit;

    /**
     * Starting code and policy, copied once in initViews and compared by onOkClick.
     */
    String invCodeCache;
    RoomFollowPolicyType typeCache;
    RelativeLayout lotInviteCode;
    TextView joinCode;
    String invCode;
    TextView tvHeadRight;
    /**
     * Request code for the code-entry screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_ALLOW_TYPE = 606;

    /**
     * True when the change must be saved to the server for roomId instead of being handed back to
     * the caller.
     */
    boolean indicateChange = false;
    long roomId;

    @Override
    protected void onCreate(Bundle arg0) {
        try {
            super.onCreate(arg0);
            this.setContentView(R.layout.activity_circle_create_allowtype);
            initViews();

        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    protected void initViews() {
        tvHeadRight = (TextView) findViewById(R.id.headRightTxt);
        // The room id is read only in change mode; otherwise it stays 0.
        indicateChange = getIntent().getBooleanExtra("EXTRA_BOOLEAN", false);
        if (indicateChange) {
            roomId = getIntent().getLongExtra("EXTRA_EXTRA", 0);
        }

        tvHeadRight.setVisibility(View.VISIBLE);
        tvHeadRight.setText("确认");
        tvHeadRight.setOnClickListener(this);
        invCode = this.getIntent().getStringExtra("EXTRA_STRING");
        // A missing EXTRA_DATA falls back to the ByAdmPermit value.
        int selectId = this.getIntent().getIntExtra("EXTRA_DATA", RoomFollowPolicyType.ByAdmPermit.getValue());
        type = RoomFollowPolicyType.valueOf(selectId);
        // The snapshot is taken before setRadiosValue, so a code generated there already counts as
        // a change.
        invCodeCache = invCode;
        typeCache = type;

        ((TextView) findViewById(R.id.appTitle)).setText("加入权限");
        findViewById(R.id.backRLot).setOnClickListener(this);
        lotInviteCode = (RelativeLayout) findViewById(R.id.lot_invite_code);
        lotInviteCode.setOnClickListener(this);
        joinCode = (TextView) findViewById(R.id.join_code);

        rGroup = (RadioGroup) findViewById(R.id.type_group);
        setRadiosValue();
    }

    private void setRadiosValue() {
        // A type matching none of the three branches shows the admin option.
        int checkId = R.id.admin_rb;
        if (type == RoomFollowPolicyType.ByAdmPermit) {
            checkId = R.id.admin_rb;
        } else if (type == RoomFollowPolicyType.NeverAllowed) {
            checkId = R.id.deny_rb;
        } else if (type == RoomFollowPolicyType.ByInvCode) {
            checkId = R.id.code_rb;
        }
        // check runs before the listener is attached, so setRbStatus is called directly once here
        // instead of through onCheckedChanged.
        rGroup.check(checkId);
        setRbStatus(checkId);
        rGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                this.finish();
            } else if (v.getId() == R.id.headRightTxt) {
                onOkClick();
            } else if (v.getId() == R.id.lot_invite_code) {
                // Opens the code-entry screen; the new code arrives in onActivityResult.
                PBIntentUtl.getNumberCodeActivity(this, REQUEST_CODE_ALLOW_TYPE, "更改邀请码", false);
            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any failure while reading the result, such as missing data, is swallowed and leaves the
        // current code in place.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALLOW_TYPE) {
            try {
                String code = data.getStringExtra("EXTRA_DATA");
                invCode = code;
                joinCode.setText(code);
            } catch (Exception e) {
            }
        }
    }

    private void onOkClick() {

        // 如果修改后的状态与上次全部一样，直接关闭
        if (type == typeCache && (type != RoomFollowPolicyType.ByInvCode || invCode.equals(invCodeCache))) {
            this.finish();
        } else if (!indicateChange) {
            Intent it = new Intent();
            it.putExtra("EXTRA_DATA", type.getValue());
            it.putExtra("EXTRA_STRING", invCode);
            this.setResult(RESULT_OK, it);
            this.finish();
        } else if (!CommonUtil.isOnLine(this)) {
            AppUtil.showTostMsg(this, "当前无网络连接，请检查您的网络设置。");
        } else {
            final SweetAlertDialog dialog = AppUtil.showLoading(CircleJoinTypeActivity.this, "正在提交修改...");
            // The room id, policy and code are carried in the URL, and the POST body is empty.
            String url = FBlogBiz.getModifyRoomFollowPolicyUrl(roomId, type, invCode);
            APIRequest request = new APIRequest(Request.Method.POST, url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    try {
                        Intent it = new Intent();
                        // On success, the same extras as outside change mode are returned before
                        // the screen closes.
                        it.putExtra("EXTRA_DATA", type.getValue());
                        it.putExtra("EXTRA_STRING", invCode);
                        CircleJoinTypeActivity.this.setResult(RESULT_OK, it);
                        AppUtil.toSuccessAndFinish(CircleJoinTypeActivity.this, dialog, "修改成功.");
                    } catch (Exception e) {
                        AppUtil.toError(dialog, e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure, the error is shown in the dialog; no result is set and the
                    // screen stays open.
                    AppUtil.toError(dialog, error);
                }
            });
            VolleyUtil.start(this, request);
        }

    }

    private void setRbStatus(int checkedId) {
        if (checkedId == R.id.deny_rb) {
            type = RoomFollowPolicyType.NeverAllowed;
            lotInviteCode.setVisibility(View.GONE);
        } else if (checkedId == R.id.code_rb) {
            type = RoomFollowPolicyType.ByInvCode;
            lotInviteCode.setVisibility(View.VISIBLE);
            // A code is generated only when none exists, so a passed-in or entered code survives
            // switching options away and back.
            if (TextUtils.isEmpty(invCode)) {
                // the invite code gates joining, so draw its digits from a secure source
                Random random = new SecureRandom();
                int one = random.nextInt(10);
                int two = random.nextInt(10);
                int three = random.nextInt(10);
                int four = random.nextInt(10);
                // Each digit is 0 to 9 and leading zeros are kept, for example digits 0, 7, 3, 9
                // give "0739".
                invCode = String.format("%d%d%d%d", one, two, three, four);
            }
            joinCode.setText(invCode);
        } else {
            type = RoomFollowPolicyType.ByAdmPermit;
            lotInviteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            setRbStatus(checkedId);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
