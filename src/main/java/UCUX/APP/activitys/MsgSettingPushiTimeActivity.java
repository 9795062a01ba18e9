/*
 * Lets the user pick a daily time window for receiving messages, or mark it as all day, for a
 * UserMsgSetting passed in through the intent. initViews parses the stored "HH:mm" start and end
 * strings into hour and minute fields, and saveCache then snapshots them together with the all-day
 * flag. The time pickers update those fields, the labels and the setting together. On save, if
 * anything differs from the snapshot, the setting is posted on the "EVENT_BUS_DATA" EventBus tag,
 * where MsgSettingActivity picks it up; the screen closes either way. A small Handler-based
 * counter touches only tag and mHandler.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.RELATION.UserMsgSetting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import org.simple.eventbus.EventBus;

import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.tools.CustomException;

public class MsgSettingPushiTimeActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {


    private static final String TAG = "MsgSettingPushiTimeActivity";

    // ====================fields
    RelativeLayout backRLot;
    RelativeLayout startRlot;
    RelativeLayout endRlot;
    LinearLayout container;
    TextView appTitle;
    TextView headRightTxt;
    TextView startTxt;
    TextView endTxt;
    SwitchButton allDayCheck;
    TranslateAnimation transIn;
    TranslateAnimation transOut;

    /**
     * Object read from the intent; the time pickers write into it directly, and onSaveClick writes
     * the remaining fields before posting it.
     */
    UserMsgSetting setting = null;
    /**
     * Currently chosen times in 24-hour form; the cache fields below hold the values from just
     * after loading.
     */
    private int startH;
    private int startM;
    private int endH;
    private int endM;
    private int cacheStartH;
    private int cacheStartM;
    private int cacheEndH;
    private int cacheEndM;
    /**
     * Taken from the setting rather than the switch, so the baseline is the stored flag.
     */
    private boolean cacheIsCheck;


    // ====================活动生命周期
    //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_push_time_setting);
            findViews();
            initViews();
            // Must run after initViews, so the snapshot holds the parsed or fallback times rather
            // than the zero defaults.
            saveCache();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, "MsgSettingPushiTimeActivity->onCreate:", e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    private void findViews() {
        backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        backRLot.setOnClickListener(this);

        startRlot = (RelativeLayout) findViewById(R.id.startRlot);
        startRlot.setOnClickListener(this);
        endRlot = (RelativeLayout) findViewById(R.id.endRlot);
        endRlot.setOnClickListener(this);
        container = (LinearLayout) findViewById(R.id.container);
        allDayCheck = (SwitchButton) findViewById(R.id.allDayCheck);
        allDayCheck.setOnCheckedChangeListener(this);
        appTitle = (TextView) findViewById(R.id.appTitle);
        headRightTxt = (TextView) findViewById(R.id.headRightTxt);
        headRightTxt.setOnClickListener(this);
        startTxt = (TextView) findViewById(R.id.startTxt);
        endTxt = (TextView) findViewById(R.id.endTxt);
    }

    private void initViews() throws CustomException {
        appTitle.setText("推送时间段");
        headRightTxt.setText("保存");
        // A missing extra throws, and onCreate reports it through screenLoadError.
        setting = (UserMsgSetting) getIntent().getParcelableExtra("EXTRA_DATA");
        if (setting == null) {
            throw new CustomException("获取数据失败");
        }
        boolean isAllday = setting.isIsAllDay();
        allDayCheck.setChecked(isAllday);
        try {
            String startTimeStr = setting.getRvMsgTimeFrom();
            // The raw text is shown first and replaced by the catch if parsing fails. For example,
            // "21:30" gives 21 and 30, while null, text without a colon or a non-number falls back
            // to 08:00.
            startTxt.setText(startTimeStr);
            String[] startA = startTimeStr.split(":");
            startH = Integer.parseInt(startA[0]);
            startM = Integer.parseInt(startA[1]);
        } catch (Exception e) {
            startH = 8;
            startM = 0;
            startTxt.setText("08:00");
        }
        try {
            String endTimeStr = setting.getRvMsgTimeTo();
            endTxt.setText(setting.getRvMsgTimeTo());
            String[] endStrings = endTimeStr.split(":");
            endH = Integer.parseInt(endStrings[0]);
            endM = Integer.parseInt(endStrings[1]);
        } catch (Exception e) {
            // Same scheme as the start time, with 23:59 as the fallback end.
            endH = 23;
            endM = 59;
            endTxt.setText("23:59");
        }


    }

    private void saveCache() {
        cacheStartH = startH;
        cacheStartM = startM;
        cacheEndH = endH;
        cacheEndM = endM;
        cacheIsCheck = setting.isIsAllDay();
    }

    // ========================事件监听
    //
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.startRlot: {
                    onStartTimeClick();
                    break;
                }
                case R.id.endRlot: {
                    onEndTimeClick();
                }
                break;
                case R.id.headRightTxt: {
                    onSaveClick();
                    break;
                }
                case R.id.backRLot: {
                    finish();
                    break;
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onSaveClick() {
        // Nothing has changed since saveCache, so nothing is posted and the screen just closes.
        if (cacheStartH == startH
                && cacheStartM == startM
                && cacheEndH == endH
                && cacheEndM == endM
                && cacheIsCheck == allDayCheck.isChecked()) {

        } else {
            setting.setIsAllDay(allDayCheck.isChecked());
            // Values come from the labels, so a time that was loaded but never edited is written
            // back as the shown text.
            setting.setRvMsgTimeFrom(startTxt.getText().toString());
            setting.setRvMsgTimeTo(endTxt.getText().toString());
            // Delivered to subscribers of this tag, such as onSettingChange in MsgSettingActivity,
            // which adopts the object as its working settings.
            EventBus.getDefault().post(setting, "EVENT_BUS_DATA");
        }
        finish();

    }

    /**
     * Stamp of the latest delayed message; it goes back to 0 once the newest one is handled.
     */
    private int tag = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            doSomething(msg);
        }
    };

    public void doSomething(Message msg) {
        // Resets only if no receiveMessage call came after this message was sent. For example,
        // calls at 0 ms and 200 ms set tag to 1, then 2; the message arriving at 500 ms carries 1
        // and is ignored, and the one at 700 ms matches 2 and resets tag.
        if (msg.arg1 == tag) {
            tag = 0;
        }
    }

    public void receiveMessage(Message message) {
        tag++;

        Message msg = Message.obtain(null, 1, tag, 0);
        mHandler.sendMessageDelayed(msg, 500);// delayed 500ms; only the latest message (matching tag) resets the counter
    }

    private void onStartTimeClick() {
        TimePickerDialog startDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    startH = hourOfDay;
                    startM = minute;
                    // Zero-padded, so hour 7 and minute 5 give "07:05", the form initViews parses.
                    String startTimeStr = String.format("%02d:%02d", startH, startM);
                    setting.setRvMsgTimeFrom(startTimeStr);
                    startTxt.setText(startTimeStr);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(MsgSettingPushiTimeActivity.this, e);
                }
            }
        }, startH, startM, true);
        startDialog.show();
    }

    private void onEndTimeClick() {
        TimePickerDialog endDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    endH = hourOfDay;
                    endM = minute;
                    String endTimeStr = String.format("%02d:%02d", endH, endM);
                    setting.setRvMsgTimeTo(endTimeStr);
                    endTxt.setText(endTimeStr);
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(MsgSettingPushiTimeActivity.this, e);
                }
            }
        }, endH, endM, true);
        endDialog.show();
    }


    /* (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stops any running animation on container before its visibility is switched.
        container.clearAnimation();
        container.getHeight();
        // All day hides container, since a start and end time no longer apply.
        if (isChecked) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }

    }
}
