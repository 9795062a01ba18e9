/*
 * Shows and edits the settings of one private chat session, whose id comes from the "PMSID" intent
 * extra. onCreate starts an asynchronous PMBiz lookup. Only a non-null result stores the session
 * and its AppSD and then runs initContain, so both fields are set before any listener reads them.
 * The no-disturb switch posts to the server and writes the confirmed value back into the shared
 * session object, while the pin-to-top switch changes the local AppSD sort number and saves it.
 * Reporting goes out to ModifyNickActivity and comes back through onActivityResult, which sends
 * the report request.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.PB.APIResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;
import self.lucio.component.ui.widgets.RoundImageView;

public class ChatPersonsSettingDetail extends Activity implements View.OnClickListener {
    /**
     * Image display options keyed by placeholder drawable id, held weakly so the map can be
     * reclaimed and rebuilt in setHeadPic.
     */
    private WeakReference<SparseArray<DisplayImageOptions>> optionsRef;
    private RoundImageView    group_iv_head;
    private SwitchButton      sb_save;
    /**
     * Session id from the "PMSID" extra; -1 means no id was passed and nothing is loaded.
     */
    private long              mPmsId;
    /**
     * Filled only by a successful non-null lookup; read by initContain, setHeadPic, onClick and
     * the server callbacks.
     */
    private PMSessionResult   mPMSessionResult;
    private SwitchButton      sb_recomment_group;
    private SwitchButton      sb_message_top;
    /**
     * Loaded from SessionBiz just before initContain; an SNO above zero means the session is
     * pinned.
     */
    private AppSD             sd; // 当前APPSD

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_persons_setting_deatil);
        // With no extra, mPmsId stays -1, the request is skipped and only the title bar is set up,
        // leaving the content views unbound.
        mPmsId = getIntent().getLongExtra("PMSID", -1);
        if (mPmsId != -1) {
            requestNetByPmsId(mPmsId);
        }
        // Runs right after the request starts rather than in its callback, so the back row works
        // while data is loading.
        initTitle();
    }

    private void requestNetByPmsId(long pmsid) {
        // The loading dialog is closed on every callback path: dismissed directly on success or on
        // a null result, or handed to AppUtil.toError on either failure.
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        PMBiz.getPMSessionResult(pmsid, new PMBiz.IGetPMSByIDApiCallBack() {

            @Override
            public void onSuccess(PMSessionResult pmsResult, boolean requestNet) {

                // A null result closes the loading dialog and shows a toast, and initContain
                // is not run.
                if (pmsResult == null) {
                    mDialog.dismiss();
                    Toast.makeText(ChatPersonsSettingDetail.this, "PMSessionResult返回为空，系统错误", Toast.LENGTH_SHORT).show();
                } else {
                    // sd must be loaded before initContain, which reads sd.getSNO() to set the pin
                    // switch.
                    sd = SessionBiz.getAppSdByPMSID(mPmsId);
                    mDialog.dismiss();
                    mPMSessionResult = pmsResult;
                    initContain();
                }
            }

            @Override
            public void onResultError(Exception exception) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(exception));

            }

            @Override
            public void onError(Exception exception) {
                AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(exception));

            }
        });
    }

    private void initContain() {

        RelativeLayout rl_report, rl_clean_record;
        TextView view, tv_create, tv_name;
        RelativeLayout rl_save;

        // 初始化

        group_iv_head = (RoundImageView) findViewById(R.id.group_iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        if (mPMSessionResult != null && mPMSessionResult.getName() != null) {
            tv_name.setText(mPMSessionResult.getName());
        }
        tv_create = (TextView) findViewById(R.id.tv_create);
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        rl_clean_record = (RelativeLayout) findViewById(R.id.rl_clean_record);
        view = (TextView) findViewById(R.id.group_tv_persons);
        rl_save = (RelativeLayout) findViewById(R.id.group_rl_save);
        sb_recomment_group = (SwitchButton) findViewById(R.id.sb_recomment_group);
        sb_message_top = (SwitchButton) findViewById(R.id.sb_message_top);
        // Any SNO greater than zero shows as checked; for example SNO 3 gives a checked switch and
        // SNO 0 an unchecked one.
        sb_message_top.setChecked(sd.getSNO() > 0);

        // The initial state is set before the listener is attached, so showing the stored value
        // does not send a request.
        sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
        sb_recomment_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sends a request; on success the callback writes the value into
                // mPMSessionResult and reapplies it to the switch.
                SetPMSNoDisturb(mPmsId, isChecked);
            }
        });
        sb_message_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 这里设置置顶
                try {
                    // Checking turns SNO 0 into 1 but keeps an existing positive number;
                    // unchecking resets any positive number to 0. So SNO 5 stays 5 when checked
                    // and becomes 0 when unchecked.
                    if (isChecked) {
                        if (sd.getSNO() == 0) {
                            sd.setSNO(1);
                        }
                    } else {
                        if (sd.getSNO() > 0) {
                            sd.setSNO(0);
                        }
                    }
                    // Saved on every toggle, even when SNO did not change; an exception is only
                    // printed and the switch keeps its new position.
                    SessionBiz.insertSD(sd);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        rl_report.setOnClickListener(this);
        rl_clean_record.setOnClickListener(this);
        tv_create.setOnClickListener(this);
        // Called last because it needs group_iv_head and mPMSessionResult, both set above.
        setHeadPic();
    }

    private void initTitle() {
        RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
        TextView appTitle = (TextView) findViewById(R.id.appTitle);

        backRLot.setOnClickListener(this);
        appTitle.setText("聊天信息");

    }

    private void setHeadPic() {
        String lPicUrl = null;
        if (mPMSessionResult != null && mPMSessionResult.getExtTargetID() != null) {
            // ExtTargetID is parsed as the other party's numeric id, which, together with the
            // PMSID, is used to get the header URL.
            Long uid = Long.parseLong(mPMSessionResult.getExtTargetID());
            if (uid != null) {
                lPicUrl = PMBiz.getNumberHeader(mPMSessionResult.getPMSID(), uid);
            }
        }

        // A missing or empty URL falls back to the placeholder image.
        if (lPicUrl != null && !TextUtils.isEmpty(lPicUrl)) {
            // The options cache is held weakly and is rebuilt whenever the collector has cleared
            // it.
            SparseArray<DisplayImageOptions> options = optionsRef == null ? null : optionsRef.get();
            if (options == null) {
                options = new SparseArray<DisplayImageOptions>();
                optionsRef = new WeakReference<android.util.SparseArray<DisplayImageOptions>>(options);
            }
            DisplayImageOptions imgOptions = null;
            try {
                imgOptions = options.get(R.drawable.placeholder_company);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
            // Options are built once per placeholder id and reused for as long as the weak cache
            // survives.
            if (imgOptions == null) {
                // RGB_565 stores two bytes per pixel instead of four and keeps no alpha channel.
                imgOptions = ImageLoadManager.buildOptions(R.drawable.placeholder_company, true, Bitmap.Config.RGB_565);
                options.put(R.drawable.placeholder_company, imgOptions);
            }
            ImageLoader.getInstance().displayImage(lPicUrl, group_iv_head, imgOptions);
        } else {
            group_iv_head.setImageResource(R.drawable.placeholder_company);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 0 is the one the report row uses when it starts ModifyNickActivity.
            case 0:
                // 举报信息
                if (resultCode == RESULT_OK) {
                    if (data.getStringExtra("Content") != null) {
                        String str = data.getStringExtra("Content");
                        // A blank or whitespace-only reason sends nothing; for example "  " trims
                        // to empty and no report is made.
                        if (str != null && !TextUtils.isEmpty(str.trim())) {
                            AccusedPMS(mPmsId, str);
                        }
                    }
                    if (data.getStringExtra("GroupPolicy") != null) {
                        int type = data.getIntExtra("GroupPolicy", 0);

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
            case R.id.tv_create:
                // Opens the multi-select contact picker for creating a group chat, with earlier
                // selections cleared. The extra object is the other party's ExtTargetID as a
                // string, or "" when no session was loaded.
                ContactScene scene = new ContactScene();
                scene.setClearSelected(true);
                scene.setCloneSelected(false);
                scene.setMultiSelection(true);
                scene.setSceneType(ContactSceneDataType.All);
                scene.setActionType(ContactSceneActionType.PMGroupCreate);
                scene.setExtraObject(String
                        .valueOf(mPMSessionResult == null ? "" : mPMSessionResult.getExtTargetID()));
                PBIntentUtl.runSelectContact(this, scene, 100);
                break;
            case R.id.rl_clean_record:
                // Posts a two-element array tagged "CHATCLEAN" on the default EventBus, with only
                // index 0 set to "1"; this screen deletes no records itself.
                String[] tags = new String[2];
                tags[0] = "1";
                EventBus.getDefault().post(tags, "CHATCLEAN");
                break;
            case R.id.rl_report:
                Intent intent2 = new Intent(this, ModifyNickActivity.class);
                Bundle b2 = new Bundle();
                // The int extra under "whicth" is 2; the reply comes back to onActivityResult with
                // request code 0.
                b2.putInt("whicth", 2);
                intent2.putExtras(b2);
                startActivityForResult(intent2, 0);
                break;
            case R.id.backRLot:
                finish();
                break;
        }

    }

    /**
     * Reports the session with the given reason. The dialog is dismissed on success and handed to
     * AppUtil.toError when the request fails or the URL cannot be encoded.
     */
    public void AccusedPMS(long pmsid, String reason) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在举报，请稍后...");
        try {
            String url = PMBiz.getAccusedPMSUrl(pmsid, reason);
            // POSTed with a single-space body; pmsid and reason go into the URL that PMBiz builds.
            APIRequest request = new APIRequest(Method.POST, url, " ", new Response.Listener<APIResult>() {

                @Override
                public void onResponse(APIResult response) {
                    Toast.makeText(ChatPersonsSettingDetail.this, "举报成功", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(mDialog, "举报失败，请重试" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "举报失败，请重试" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }
    }

    /**
     * Same request pattern as SetPMSNoDisturb: on success, isSave is written into the session,
     * shown on sb_save and passed to PMBiz.handGroupAsyncResult. A failure only shows a toast.
     */
    public void SaveInConnection(long pmsid, final boolean isSave) {
        try {
            String url = PMBiz.getSaveInConnectionUrl(pmsid, isSave);
            APIRequest request = new APIRequest(Method.POST, url, " ", new Response.Listener<APIResult>() {

                @Override
                public void onResponse(APIResult response) {
                    if (mPMSessionResult != null) {
                        mPMSessionResult.setIsSave(isSave);
                        sb_save.setChecked(mPMSessionResult.getIsSave());
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ChatPersonsSettingDetail.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the no-disturb value. A failed request shows the error as a toast, while the switch
     * keeps the position the user gave it.
     */
    public void SetPMSNoDisturb(long pmsid, final boolean noDisturb) {
        try {
            String url = PMBiz.SetPMSNoDisturb(pmsid, noDisturb);
            APIRequest request = new APIRequest(Method.POST, url, " ", new Response.Listener<APIResult>() {

                @Override
                public void onResponse(APIResult response) {

                    if (mPMSessionResult != null) {
                        mPMSessionResult.setNoDisturb(noDisturb);
                        // The confirmed value is reapplied to the switch, and the updated session
                        // object is passed to PMBiz.handGroupAsyncResult.
                        sb_recomment_group.setChecked(mPMSessionResult.getNoDisturb());
                        PMBiz.handGroupAsyncResult(mPMSessionResult);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ChatPersonsSettingDetail.this, error.toString(), Toast.LENGTH_SHORT).show();

                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
