/*
 * Asks the user for an invitation message in an input dialog and sends it to the
 * /User/InviteRegister endpoint, together with the phone number and the inviteOnly flag. invite
 * opens the dialog. Its confirm button dismisses the dialog and calls inviteUserToFriendAsync,
 * which shows a loading dialog and later turns it into a success or error state. Construct the
 * helper with the host activity and the number, then call invite.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.PB.APIResult;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.URLEncoder;

import self.lucio.component.sweetdialog.InputAlertDialog;
import self.lucio.component.sweetdialog.SweetAlertDialog;

public class InviteToRegistHelper {

    Activity mActivity ;
    String tel;
    int inviteType;
    /**
     * This is sent as the inviteOnly query value: false means add, true means invite only.
     */
    boolean inviteOnly = false;//false-添加，true-只邀请

    public InviteToRegistHelper(Activity activity, String pho, boolean inviteOnly) {
        mActivity = activity;
        this.tel = pho;
        this.inviteOnly = inviteOnly;
    }


    public void invite(){

        try {
            InputAlertDialog iadDialog = new InputAlertDialog(mActivity);
            iadDialog.setTitleText("");
            iadDialog.setContentText("邀请语");
            // The text is prefilled with the current user's name, so the user can send the default
            // message unchanged.
            iadDialog.setEditContentText("我是"+AppDataManager.instance().getUser().getName());
            iadDialog.setHintText("请输入邀请语");

            iadDialog.setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new InputAlertDialog.OnInputClickListener() {
                @Override
                public void onClick(InputAlertDialog dialog) {

                    // The entered text, which may be empty, is passed on unchanged.
                    String msg = dialog.getEditText();
                    dialog.dismiss();
                    //进行发送
                    inviteUserToFriendAsync(msg);

                }
            });

            iadDialog.setCancelable(true);
            iadDialog.setCanceledOnTouchOutside(true);
            iadDialog.show();
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(mActivity, ex);
        }

    }


    private void inviteUserToFriendAsync(String msg) {
        try {
            final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在发送邀请...");

            // The message is URL-encoded as UTF-8 so spaces and non-ASCII text survive the query
            // string; %b writes inviteOnly as true or false.
            String url = PBBiz.getBaseCompleteUrl(String.format("/User/InviteRegister?tel=%s&msg=%s&inviteOnly=%b", tel, URLEncoder.encode(msg, "utf-8"), inviteOnly,true));

            APIRequest request = new APIRequest(url, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult response) {
                    AppUtil.toSuccess(dialog, "发送邀请成功。");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            });

            // The loading dialog stays up until one of the two listeners turns it into a success
            // or error message.
            VolleyUtil.start(mActivity, request);

        } catch (Exception e) {
            // Any failure while building the URL or the request is shown as a toast.
            AppUtil.showTostMsg(mActivity, e);
        }
    }
}
