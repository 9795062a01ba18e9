/*
 * Lets the user pick how others may join the group chat session whose id arrives as PMSID. The
 * three options are review (0, the audit row), open (1, the not_arrow row) and invite code (2, the
 * invite-code row), and the chosen row gets a visible check image. Policy 2 needs an invite code,
 * which is entered in ModifyNickActivity in mode 3 and returned through onActivityResult. Confirm
 * posts the policy to a URL built by PMBiz. On success it fetches the session again, stamps the
 * new policy (and the code, for policy 2) onto it, and passes it to PMBiz.handGroupAsyncResult
 * before closing.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

import self.lucio.component.sweetdialog.SweetAlertDialog;

public class ModifyJurisdictionActivity extends BaseActivity implements View.OnClickListener {
    private TextView mInviteCode;
    private RelativeLayout rl_inicode_num;
    private String mInvCode;
    public static final int RUSULT_CODE_1 = 1;
    /**
     * Id of the chat session being changed; it is 0 if the extra is absent.
     */
    private long mPmsid;
    private ImageView iv_audit;
    private ImageView iv_not_arrow;
    private ImageView iv_inicode;
    /**
     * Current selection: 0 review, 1 open, 2 invite code. The -1 start value is always replaced in
     * onCreate.
     */
    private int mGroupPolicy = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurisdiction);
        Intent intent = getIntent();
        if (intent.getStringExtra("InvCode") != null) {
            mInvCode = intent.getStringExtra("InvCode");
        }
        mPmsid = intent.getLongExtra("PMSID", 0);
        // A missing extra becomes 0, so the review row is marked.
        mGroupPolicy = intent.getIntExtra("GroupPolicy", 0);
        initTitle();
    }

    private void initTitle() {
        RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        rl_inicode_num = (RelativeLayout) findViewById(R.id.rl_inicode_num);
        rl_inicode_num.setOnClickListener(this);
        backRLot.setOnClickListener(this);
        mInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        // With no code passed in, the text view keeps its layout text, and that text is what later
        // counts as empty or not.
        if (mInvCode != null) {
            mInviteCode.setText(mInvCode);
        }
        TextView headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        TextView appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt.setOnClickListener(this);
        headRightTxt.setVisibility(View.VISIBLE);
        headRightTxt.setText("确定");
        appTitle.setText("加入权限");
        showPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Every request started here uses request code 0, and
        // ModifyNickActivity returns -1, which equals RESULT_OK.
        switch (resultCode) {
            case RESULT_OK:
                if (data.getStringExtra("InvCode") != null) {
                    String str = data.getStringExtra("InvCode");
                    // A blank or whitespace-only code is ignored, keeping the code shown before.
                    if (str != null && !TextUtils.isEmpty(str.trim())) {
                        mInviteCode.setText(str);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_not_arrow:
                // Leaving invite-code mode hides the code row but keeps its text, so returning to
                // policy 2 shows the same code.
                rl_inicode_num.setVisibility(View.GONE);
                mGroupPolicy = 1;
                notifyPermission();
                break;
            case R.id.rl_audit:
                rl_inicode_num.setVisibility(View.GONE);
                mGroupPolicy = 0;
                notifyPermission();
                break;
            case R.id.rl_inicode:
                rl_inicode_num.setVisibility(View.VISIBLE);
                mGroupPolicy = 2;
                notifyPermission();
                // When choosing invite-code mode with no code yet, the code editor opens straight
                // away.
                if (TextUtils.isEmpty(mInviteCode.getText().toString().trim())) {
                    Intent intent = new Intent(this, ModifyNickActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("whicth", 3);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.rl_inicode_num:
                String text = mInviteCode.getText().toString().trim();
                Intent intent = new Intent(this, ModifyNickActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("whicth", 3);
                // The current code is passed so the editor opens prefilled with it.
                mBundle.putString("InvCode", text);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 0);
                break;
            case R.id.headRightTxt:
                // Sends unless policy 2 is chosen with an empty code. For example, policy 2 with
                // "" does nothing, policy 2 with "1234" sends, and policy 0 or 1 always sends.
                if (mGroupPolicy != 2 || !TextUtils.isEmpty(mInviteCode.getText().toString().trim())) {
                    // The trimmed code text is sent whichever policy is chosen.
                    modifyGrpPMSPolicy(mPmsid, mGroupPolicy, mInviteCode.getText().toString().trim());
                }
                break;
            case R.id.backRLot:
                finish();
                break;
        }
    }

    private void onclickDealData() {
        finish();
    }

    //修改聊天群组策略
    public void modifyGrpPMSPolicy(final long pmsid, final int isSave, final String text) {
        // The dialog is created before the try so that the encoding failure below can report
        // through it too.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在修改，请稍后...");
        try {
            // Policy, session id and code all go into the URL; building it can throw
            // UnsupportedEncodingException, caught at the end.
            String url = PMBiz.modifyGrpPMSPolicy(pmsid, isSave, text);
            // The body is a single space; the parameters travel in the URL.
            APIRequest req = new APIRequest(Request.Method.POST, url, " ", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {

                    // The POST only answers the change. The session is then fetched again so that
                    // the locally kept copy is built from server data.
                    PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {

                        @Override
                        public void onResultError(Exception ex) {
                            // Both failure callbacks report the same way, closing the dialog with
                            // a failure message.
                            AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(ex));
                        }

                        @Override
                        public void onSuccess(PMSessionResult isSuccess, boolean isHasNet) {

                            // The dialog closes and the screen finishes only when a session comes
                            // back. If the fetch fails or the result is null, an error is shown.
                            if (isSuccess != null) {
                                // For policies 0 and 1, the fetched session keeps whatever invite
                                // code it came with; only policy 2 overwrites it with the entered
                                // text.
                                isSuccess.setGroupPolicy(isSave);
                                if (isSave == 2) {
                                    isSuccess.setInvCode(text);
                                }
                                PMBiz.handGroupAsyncResult(isSuccess);
                                mDialog.dismiss();
                                onclickDealData();
                            } else {
                                AppUtil.toError(mDialog, "修改失败");
                            }
                        }

                        @Override
                        public void onError(Exception ex) {
                            AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(ex));
                        }
                    });


                }

                ;
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed POST shows the failure through the dialog and also toasts the raw
                    // error text.
                    AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(error));
                    Toast.makeText(ModifyJurisdictionActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, req);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "修改失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }

    }


    /**
     * Wires the three option rows to onClick, makes them visible, and marks the policy read from
     * the intent.
     */
    private void showPermissions() {
        RelativeLayout rl_not_arrow = (RelativeLayout) findViewById(R.id.rl_not_arrow);
        RelativeLayout rl_audit = (RelativeLayout) findViewById(R.id.rl_audit);

        RelativeLayout rl_inicode = (RelativeLayout) findViewById(R.id.rl_inicode);
        rl_not_arrow.setOnClickListener(this);
        rl_not_arrow.setVisibility(View.VISIBLE);
        rl_audit.setOnClickListener(this);
        rl_audit.setVisibility(View.VISIBLE);
        rl_inicode.setOnClickListener(this);
        rl_inicode.setVisibility(View.VISIBLE);

        iv_audit = (ImageView) findViewById(R.id.iv_audit);
        iv_not_arrow = (ImageView) findViewById(R.id.iv_not_arrow);
        iv_inicode = (ImageView) findViewById(R.id.iv_inicode);
        notifyPermission();
    }

    /**
     * Shows exactly one check image for policies 0, 1 and 2; any other value leaves the images as
     * they are.
     */
    private void notifyPermission() {
        if (mGroupPolicy == 0) {
            iv_audit.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);
            iv_audit.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);
        } else if (mGroupPolicy == 1) {
            iv_not_arrow.setVisibility(View.VISIBLE);
            iv_audit.setVisibility(View.GONE);
            iv_inicode.setVisibility(View.GONE);
        } else if (mGroupPolicy == 2) {
            iv_inicode.setVisibility(View.VISIBLE);
            iv_not_arrow.setVisibility(View.GONE);
            iv_audit.setVisibility(View.GONE);
        }
    }

}
