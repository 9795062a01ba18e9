/*
 * Shows a title, a tip and two editable boxes prefilled from the launching intent, and hands both
 * box texts back to the caller when the header's right-hand text is tapped. onCreate binds the
 * views in findViews before initExtras fills them, so that order must hold. The back control
 * finishes without calling setResult, so the caller then gets the platform default,
 * RESULT_CANCELED, and no data.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import self.lucio.component.ui.widgets.ClearEditText;

public class RequestExtraActivity extends Activity implements View.OnClickListener {
    TextView tvTitle, tvTip, tvRight;
    ClearEditText cetRemark;
    ClearEditText cetMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_request_extra);
            findViews();
            initExtras();
        } catch (Exception e) {
            // Any failure during setup, such as a view id missing from the layout, goes to
            // AppUtil.screenLoadError instead of crashing the activity.
            AppUtil.screenLoadError(RequestExtraActivity.this, e);
        }
    }

    private void initExtras() {
        String title = getIntent().getStringExtra("EXTRA_TITLE");
        String tip = getIntent().getStringExtra("EXTRA_STRING");
        String remarkExtra = getIntent().getStringExtra("EXTRA_EXTRA");
        String msgExtra = getIntent().getStringExtra("EXTRA_STRING2");

        tvTip.setText(tip);
        tvTitle.setText(title);
        tvRight.setText("完成");

        // The remark box is filled only for a non-empty extra, and the cursor is moved to the end
        // so typing appends to the prefilled text.
        if (!TextUtils.isEmpty(remarkExtra)) {
            cetRemark.setText(remarkExtra);
            cetRemark.setSelection(cetRemark.length());
        }
        cetMsg.setText(msgExtra);
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.appTitle);
        tvTip = (TextView) findViewById(R.id.tv_tip);

        tvRight = (TextView) findViewById(R.id.headRightTxt);
        tvRight.setOnClickListener(this);

        cetRemark = (ClearEditText) findViewById(R.id.cet_remark);
        cetMsg = (ClearEditText) findViewById(R.id.cet_msg);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs after super.finish, and it covers both the back path and the
        // done path, since both end here.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.headRightTxt) {
                String remark = cetRemark.getText().toString();
                String msg = cetMsg.getText().toString();

                Intent it = new Intent();
                // The remark arrives under EXTRA_EXTRA but goes back under EXTRA_STRING, while the
                // message keeps EXTRA_STRING2 both ways, so the caller must read the remark from
                // EXTRA_STRING.
                it.putExtra("EXTRA_STRING", remark);
                it.putExtra("EXTRA_STRING2", msg);

                // The result is set before finish so that it is delivered to the caller's
                // onActivityResult.
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
