/*
 * Reports a group reload that follows an accepted group invitation through one shared loading
 * dialog. The dialog's text changes while groups and then members are fetched. On success the
 * dialog closes and a toast confirms the update. Any failure is shown in the same dialog through
 * AppUtil.toError.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.utils.AppUtil;

import android.content.Context;

import self.lucio.component.sweetdialog.SweetAlertDialog;

class GroupInviteReloadCallBack implements GroupReloadHelper.OnGroupReloadCallBack {
    final GroupInviteResponseListener owner;
    private final SweetAlertDialog dialog;
    private final Context context;

    GroupInviteReloadCallBack(GroupInviteResponseListener o, SweetAlertDialog dialog, Context context) {
        owner = o;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onGroupsLoading() {
        dialog.setContentText("正在获取群组信息...");
    }

    @Override
    public void onMembersLoading() {
        dialog.setContentText("正在获取成员信息...");
    }

    @Override
    public void onSuccess() {
        // The dialog is closed before the toast appears, so the toast is not hidden behind it.
        dialog.dismiss();
        AppUtil.showTostMsg(context, "更新完成.");
    }

    @Override
    public void onError(Exception e) {
        AppUtil.toError(dialog, e);
    }
}
