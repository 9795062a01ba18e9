package UCUX.APP.contact.addmanager;

import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.ENUM.UserRequestStatus;
import UXBL.DROID.MODEL.RELATION.UserRequest;

import android.content.Context;

import com.android.volley.Response;

import self.lucio.component.sweetdialog.SweetAlertDialog;

/**
 * Handles the Boolean reply to accepting a group invite; true triggers a reload of the group named
 * by the request's business id.
 */
class GroupInviteResponseListener implements Response.Listener<Boolean> {
    private final SweetAlertDialog dialog;
    private final UserRequest request;
    private final Context context;

    GroupInviteResponseListener(SweetAlertDialog dialog, UserRequest request, Context context) {
        this.dialog = dialog;
        this.request = request;
        this.context = context;
    }

    @Override
    public void onResponse(Boolean response) {
        try {
            // A null reply would throw on unboxing; the catch below shows the error in the
            // dialog and the status is not saved.
            if (!response) {
                //no reload follows, so close the loading dialog here
                dialog.dismiss();
                return;
            }
            // The request is marked agreed only when the reply is true.
            request.setStatus(UserRequestStatus.Agree.getValue());
            UserBiz.saveUserRequestOrReplace(request);
            EventCenter.Session.postUpdateUserRequest();
            //加入群组成功后重新下载成员信息
            if (response) {
                GroupReloadHelper helper = new GroupReloadHelper(request.getBID());
                helper.setListener(new GroupInviteReloadCallBack(this, dialog, context));
                helper.reload();
            }
        } catch (Exception e) {
            AppUtil.toError(dialog, e);
        }
    }
}
