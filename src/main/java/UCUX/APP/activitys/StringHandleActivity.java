/*
 * Extends a text-input screen so that pressing OK can submit the entered text as the current
 * user's new name. initExtras reads an action code from the intent, and onOkClick dispatches on
 * it. The rename path changes the cached user first, sends a Volley request, then closes the
 * screen on success or restores the old name on error. The screen registers with EventBus on
 * create and unregisters on destroy.
 */
package UCUX.APP.activitys;

import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

public class StringHandleActivity extends StringReturnActivity {
    private final static String Tag = "StringActivity";

    /**
     * Action code from the "EXTRA_TYPE" extra; it defaults to 0, which makes OK do nothing here.
     */
    private int handleTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // A failure here, or in super.onCreate, goes to the screen-load error handler instead
            // of propagating.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, Tag + "->onCreate:", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        handleTag = getIntent().getIntExtra("EXTRA_TYPE", 0);
    }

    @Override
    protected void onOkClick() throws Exception {
        switch (handleTag) {
            // Only 101 has an action; any other code falls through to default and the screen stays
            // open.
            case 101:
                setNameAsync(inputETxt.getText().toString());
                break;
            default:
                break;
        }
    }

    /**************************辅助方法**************************/

    /**
     * 提交修改名称的请求到后台
     *
     * @param code 新的名称
     */
    private void setNameAsync(String code) throws CustomException {
        // Text equal to contentStr (set by the parent class) closes the screen without any network
        // call.
        if (code.equals(contentStr)) {
            finish();
            return;
        }
        if (!CommonUtil.isOnLine(this)) {
            // The exception leaves before any dialog is shown or the cached user is touched.
            throw new CustomException(
                    "\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002");
        }
        final SweetAlertDialog mDialog = AppUtil.showLoading(this,
                "\u6b63\u5728\u4fee\u6539\u7528\u6237\u540d\uff0c\u8bf7\u7a0d\u540e...");
        // The old name is captured before mutation so the error listener can roll it back.
        final String oldName = AppDataManager.instance().getUser().getName();
        AppDataManager.instance().getUser().setName(code);

        Request<?> request = UserBiz.getSetUserRequest(
                new PBBiz.OnBizSuccessNotify() {
                    @Override
                    public void OnSuccessNotify() {
                        mDialog.dismiss();
                        StringHandleActivity.this.finish();
                        AppUtil.showTostMsg(StringHandleActivity.this, "\u59d3\u540d\u4fee\u6539\u6210\u529f\u3002");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rollback on failure; the dialog is passed to toError rather than
                        // dismissed, and the screen is not finished.
                        AppDataManager.instance().getUser().setName(oldName);
                        AppUtil.toError(mDialog, "\u4fee\u6539\u5931\u8d25,\u539f\u56e0\uff1a"
                                + ExceptionUtil.getMessage(error));
                    }
                });
        VolleyUtil.start(this, request);
    }
}
