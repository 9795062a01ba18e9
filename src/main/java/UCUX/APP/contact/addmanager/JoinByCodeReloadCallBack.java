/*
 * Closes the loading dialog once the group reload that follows a join by invite code succeeds, or
 * shows the failure in it. The two progress callbacks leave the dialog text alone, so it keeps the
 * message that JoinByCodeResponseListener set before the reload started.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.utils.AppUtil;

import self.lucio.component.sweetdialog.SweetAlertDialog;

class JoinByCodeReloadCallBack implements GroupReloadHelper.OnGroupReloadCallBack {
    final JoinByCodeResponseListener owner;
    private final SweetAlertDialog dialog;

    JoinByCodeReloadCallBack(JoinByCodeResponseListener o, SweetAlertDialog dialog) {
        owner = o;
        this.dialog = dialog;
    }

    @Override
    public void onGroupsLoading() {
    }

    @Override
    public void onMembersLoading() {
    }

    @Override
    public void onSuccess() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onError(Exception e) {
        AppUtil.toError(dialog, e);
    }
}
