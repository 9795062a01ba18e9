/*
 * Lets the user choose how others may join a group (by application, not at all, or with an invite
 * code) and hands the choice back to the calling screen. initViews reads the starting mode and
 * code from the intent, keeps copies in typeCache and invCodeCache, and checks the matching radio
 * button. Each radio change runs setRbStatus, which sets type and shows or hides the invite-code
 * row. Tapping that row opens a number-entry screen, and its result replaces invCode. On confirm,
 * onOkClick compares the current values with the copies and returns them in a RESULT_OK intent
 * only if the mode changed or the invite code was edited.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.ENUM.JoinGroupMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 加入方式
 * 
 */
public class GroupJoinTypeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    TextView tvHeadRight;
    /**
     * Starts as Apply but is always overwritten in initViews from the "EXTRA_DATA" int extra.
     */
    JoinGroupMode type = JoinGroupMode.Apply;
    /**
     * Snapshot of the mode the caller passed in; onOkClick compares type against it to decide
     * whether anything changed.
     */
    JoinGroupMode typeCache;
    String invCode;
    String invCodeCache;
    RelativeLayout lotInviteCode;
    TextView joinCode;
    /**
     * Read from the "EXTRA_BOOLEAN" extra and defaults to false; onOkClick branches on it.
     */
    boolean indicateChange = false;
    RadioGroup rGroup;
    /**
     * Request code for the number-entry screen, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_ALLOW_TYPE = 606;

    @Override
    protected void onCreate(Bundle arg0) {

        // Any exception from inflating or initViews goes to AppUtil.screenLoadError instead of
        // reaching the framework.
        try {
            super.onCreate(arg0);
            setContentView(R.layout.activity_group_create_allowtype);

            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    /**
     * Adds AppUtil's exit animation to every close of this screen, including the one from the back
     * button.
     */
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    protected void initViews() {
        tvHeadRight = (TextView) findViewById(R.id.headRightTxt);
        // Both extras below use the same keys that onOkClick writes into its result intent.
        indicateChange = getIntent().getBooleanExtra("EXTRA_BOOLEAN", false);
        tvHeadRight.setVisibility(View.VISIBLE);
        tvHeadRight.setText("确认");
        tvHeadRight.setOnClickListener(this);

        invCode = getIntent().getStringExtra("EXTRA_STRING");
        // With no "EXTRA_DATA" extra, the int defaults to Apply's value, so valueOf maps it back
        // to Apply.
        int val = getIntent().getIntExtra("EXTRA_DATA", JoinGroupMode.Apply.getValue());
        type = JoinGroupMode.valueOf(val);
        // The copies are taken before any radio change, so they keep the caller's original mode
        // and code.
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
        // Any mode other than the three tested below leaves admin_rb checked, which setRbStatus
        // reads as Apply.
        int rbId = R.id.admin_rb;
        if (type == JoinGroupMode.Apply) {
            rbId = R.id.admin_rb;
        } else if (type == JoinGroupMode.Forbid) {
            rbId = R.id.deny_rb;
        } else if (type == JoinGroupMode.InviteCode) {
            rbId = R.id.code_rb;
        }

        // The listener is attached only after check, so this first check fires no callback;
        // setRbStatus is called directly to sync type and the code row.
        rGroup.check(rbId);
        setRbStatus(rbId);
        rGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Maps a radio id back to type: deny_rb gives Forbid, code_rb gives InviteCode, and any other
     * id gives Apply.
     */
    private void setRbStatus(int id) {
        if (id == R.id.deny_rb) {
            type = JoinGroupMode.Forbid;
            lotInviteCode.setVisibility(View.GONE);
        } else if (id == R.id.code_rb) {
            type = JoinGroupMode.InviteCode;
            lotInviteCode.setVisibility(View.VISIBLE);
            // A code is generated only when none exists, so switching away and back to invite-code
            // mode keeps the caller's or user-edited code.
            if (TextUtils.isEmpty(invCode)) {
                Random rnd = new SecureRandom();
                int r1 = rnd.nextInt(10);
                int r2 = rnd.nextInt(10);
                int r3 = rnd.nextInt(10);
                int r4 = rnd.nextInt(10);
                // Each digit is formatted on its own, so leading zeros stay; digits 0, 4, 7, 2
                // give "0472", always four characters.
                invCode = String.format("%d%d%d%d", r1, r2, r3, r4);
            }
            joinCode.setText(invCode);

        } else {
            type = JoinGroupMode.Apply;
            lotInviteCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.headRightTxt) {
                onOkClick();
            } else if (v.getId() == R.id.lot_invite_code) {
                // Opens the number-entry screen titled "更改邀请码"; the new code comes back through
                // onActivityResult with REQUEST_CODE_ALLOW_TYPE.
                PBIntentUtl.getNumberCodeActivity(this, REQUEST_CODE_ALLOW_TYPE, "更改邀请码", false);

            }

        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this screen's own request replaces invCode; exceptions inside are
        // ignored, which leaves the previous code shown.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ALLOW_TYPE) {
                try {
                    String code = data.getStringExtra("EXTRA_DATA");
                    invCode = code;
                    joinCode.setText(invCode);
                } catch (Exception e) {

                }
            }
        }
    }

    private void onOkClick() {
        // Example: the caller passed InviteCode "1234". If the mode is still InviteCode and the
        // code is still "1234", the screen closes with no result; if the code is now "5678", it
        // falls through and returns a result.
        if (type == typeCache) {
            if (type == JoinGroupMode.InviteCode && !invCode.equals(invCodeCache)) {

            } else {
                finish();
                return;
            }
        }
        if (!indicateChange) {
            Intent it = new Intent();
            // The mode goes back as its int value under "EXTRA_DATA" and the code under
            // "EXTRA_STRING"; invCode is sent even when the mode is not InviteCode.
            it.putExtra("EXTRA_DATA", type.getValue());
            it.putExtra("EXTRA_STRING", invCode);
            setResult(Activity.RESULT_OK, it);
            finish();
        } else {
            Intent it = new Intent();
            it.putExtra("EXTRA_DATA", type.getValue());
            it.putExtra("EXTRA_STRING", invCode);
            setResult(Activity.RESULT_OK, it);
            finish();

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            // Runs on every user radio change after setRadiosValue has attached the listener.
            setRbStatus(checkedId);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }

    }
}
