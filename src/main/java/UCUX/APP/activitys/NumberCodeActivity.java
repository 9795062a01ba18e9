/*
 * Collects a numeric code through NumberCodeView and hands it back to the caller. The intent's
 * EXTRA_TITLE sets the title, and EXTRA_BOOLEAN switches the view to password mode. When the view
 * reports a finished entry, the code goes into EXTRA_DATA with RESULT_OK and the screen closes.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.views.widgets.NumberCodeView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 数字验证码录入
 */
public class NumberCodeActivity extends Activity implements View.OnClickListener {

    private NumberCodeView mNumberCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_number_code);

            findViewById(R.id.backRLot).setOnClickListener(this);
            String title = getIntent().getStringExtra("EXTRA_TITLE");
            // A missing or empty title falls back to the default text.
            if (TextUtils.isEmpty(title))
                title = "验证码";
            ((TextView) findViewById(R.id.appTitle)).setText(title);

            boolean isPassword = getIntent().getBooleanExtra("EXTRA_BOOLEAN", false);
            mNumberCodeView = (NumberCodeView) findViewById(R.id.numberCodeView);
            // Must be set before the callback can fire, so the view knows from the start whether
            // to mask the digits.
            mNumberCodeView.isPassword(isPassword);
            mNumberCodeView.setNumberCodeCallback(new NumberCodeView.OnInputNumberCodeCallback() {
                @Override
                public void onResult(String password) {
                    Intent it = new Intent();
                    it.putExtra("EXTRA_DATA", password);
                    NumberCodeActivity.this.setResult(RESULT_OK, it);
                    NumberCodeActivity.this.finish();
                }
            });
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }


    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        // Closing here sets no result, so the caller receives Activity.RESULT_CANCELED with no
        // data.
        finish();
    }
}
