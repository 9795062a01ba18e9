/*
 * Handles a successful join by invite code. It changes the loading dialog's text, marks the user
 * request Agree, saves it and posts the update event. It then reloads the joined group's data,
 * with JoinByCodeReloadCallBack closing the dialog when that finishes. The APIResult content is
 * not inspected: any reply that reaches here counts as success.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.ENUM.UserRequestStatus;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.UserRequest;

import com.android.volley.Response;

import self.lucio.component.sweetdialog.SweetAlertDialog;

class JoinByCodeResponseListener implements Response.Listener<APIResult> {
    private final SweetAlertDialog dialog;
    private final UserRequest uRequest;
    private final Groups groups;

    JoinByCodeResponseListener(SweetAlertDialog dialog, UserRequest request, Groups groups) {
        this.dialog = dialog;
        this.uRequest = request;
        this.groups = groups;
    }

    @Override
    public void onResponse(APIResult response) {
        try {
            dialog.setContentText("加入群组成功，正在同步数据...");
            //sava local
            uRequest.setStatus(UserRequestStatus.Agree.getValue());
            UserBiz.saveUserRequestOrReplace(uRequest);
            EventCenter.Session.postUpdateUserRequest();
            //加入群组成功后重新下载成员信息
            GroupReloadHelper helper = new GroupReloadHelper(GroupBiz.isOrganGroups(groups) ? groups.getPGID() : groups.getGID());
            helper.setListener(new JoinByCodeReloadCallBack(this, dialog));
            helper.reload();
        } catch (Exception e) {
            // The request status may already be saved when a later step fails, so the error shown
            // in the dialog does not undo the Agree status.
            AppUtil.toError(dialog, ExceptionUtil.getMessage(e));
        }
    }
}
