/*
 * Shows a screen titled "通知发送权限" for the group passed as the "EXTRA_DATA" parcelable. It has rows
 * for all staff and all parents, plus two count labels. initViews looks up the views and makes the
 * activity the click listener for the back button and both rows. onClick acts only on the back
 * button, which closes the screen.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.RELATION.Groups;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 群通知发送-教师、家长设置
 */
public class GroupSpecialAllMemeberActivity extends BaseActivity implements View.OnClickListener {
    Groups mGroups;
    TextView staffCnt;
    TextView studentCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Exceptions from inflating or initViews go to AppUtil.screenLoadError instead of
            // reaching the framework.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_group_all_special_send);
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }

    }

    private void initViews() {
        mGroups = getIntent().getParcelableExtra("EXTRA_DATA");
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("通知发送权限");
        findViewById(R.id.r_lot_all_staff).setOnClickListener(this);
        findViewById(R.id.r_lot_all_parent).setOnClickListener(this);
        staffCnt = (TextView) findViewById(R.id.tv_all_staff_cnt);
        studentCnt = (TextView) findViewById(R.id.tv_all_student_cnt);
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            // Of the three registered views, only the back button is matched here.
            if (v.getId() == R.id.backRLot) {
                finish();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

}
