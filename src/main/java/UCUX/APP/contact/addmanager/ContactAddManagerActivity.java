/*
 * Acts as a hub screen for contact management. Each tap handled by onLayoutClick opens a screen
 * for scanning a code, adding friends, handling friend or group requests, creating or joining
 * groups, inviting to a group, or subscriptions. One row instead reloads the address book in
 * place. The reload goes through the shared ReloadContactDataRunnalbe instance, and its callbacks
 * reach a progress dialog only through runOnUiThread. A help dialog is requested on every resume.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.activitys.GroupNotifyActivity;
import UCUX.APP.components.ReloadContactDataRunnalbe;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.HelpDialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import self.lucio.component.sweetdialog.SweetAlertDialog;

/**
 * 通信录管理的管理界面
 */
public class ContactAddManagerActivity extends BaseActivity implements  View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       try{
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_contact_add_manager);
           findViews();
       }catch (Exception ex){
           AppUtil.screenLoadError(this,ex);
       }
    }

    @Override
    public String getPageId() {
        // Page identifier returned to the base class for this screen.
        return "2010";
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so every call to finish plays the exit animation.
        AppUtil.finishActivityAnim(this);
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.appTitle);
        tvTitle.setText("通信录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Requested on each resume with key HELP_CONTACT_JOIN; any exception is swallowed so
            // resuming is not interrupted.
            HelpDialogHelper.showHelpDialog(this, R.drawable.help_create_group,"HELP_CONTACT_JOIN", null);
        }catch (Exception ex){

        }
    }

    /**
     * Public with a single View parameter, the form android:onClick layout attributes require; ids
     * not listed are ignored, and exceptions are shown as a message.
     */
    public void onLayoutClick(View v){
        try{
            switch (v.getId()){
                case R.id.saoyisao_layout:
                   PBIntentUtl.runQRCodeScanActy(this);
                    break;
                case R.id.refresh_contact_layout:
                    //通讯录刷新
                    reloadContactsAsync();
                    break;
                case R.id.add_fri_layout:
                    IntentUtil.runAddFriendActy(this);
                    break;
                case R.id.new_fri_layout:
                    IntentUtil.runNewFriendRequestActy(this);
                    break;
                case R.id.new_group_request_layout:
                    Intent groupIt=new Intent(this,GroupNotifyActivity.class);
                    startActivity(groupIt);
                    AppUtil.startActivityAnim(this);
                    break;
                case R.id.create_new_group_layout:
                    IntentUtil.runActivity(this, CreateChooseActivity.class);
                    AppUtil.startActivityAnim(this);
                    break;
                case R.id.join_group_layout:
                    IntentUtil.runActivity(this, JoinGroupChooseActivity.class);
                    AppUtil.startActivityAnim(this);
                    break;
                case R.id.invate_to_group_layout:
                    //邀请入群
                    onGroupMemberInvite();
                    break;
                case R.id.subscription_layout:
                    IntentUtil.runActivity(this, JoinMPActivity.class);
                    AppUtil.startActivityAnim(this);
                    break;
            }
        }catch(Exception ex){
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    private  void reloadContactsAsync(){
        // 进度对话框
        final SweetAlertDialog dialog = new SweetAlertDialog(this, 5);
        // The runnable is a shared instance, so this listener receives running, begin, success and
        // failure callbacks for the reload.
        ReloadContactDataRunnalbe.instance().startRequest(new ReloadContactDataRunnalbe.OnContactRelaodListener() {
            @Override
            public void onContactReloadRunning(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentText(msg);
                    }
                });
            }

            @Override
            public  void onContactReloadBegin(){
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       dialog.setContentText("准备刷新通讯录，请稍后...");
                       // The dialog cannot be dismissed by the user while the reload runs; only
                       // the success or failure callback changes it.
                       dialog.setCanceledOnTouchOutside(false);
                       dialog.setCancelable(false);
                       dialog.show();

                   }
               });

            }

            @Override
            public void onConactReloadSuccessed() {
                // The listener is cleared on both success and failure so the shared instance no
                // longer holds this activity or its dialog.
                ReloadContactDataRunnalbe.instance().clearListener();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.toSuccess(dialog,"通讯录刷新成功");
                    }
                });
            }

            @Override
            public void onConactReloadFailed(final String message) {
                ReloadContactDataRunnalbe.instance().clearListener();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.toError(dialog, "通讯录刷新失败，原因：" + message);
                    }
                });
            }
        });

    }

    /**
     * 邀请好友入群
     */
    private  void onGroupMemberInvite(){
        Intent it=new Intent(this,JoinGroupByInviteActivity.class);
        startActivity(it);
        AppUtil.startActivityAnim(this);

    }

    @Override
    public void onClick(View v) {
        try{
         // Only the back button is routed here; layout rows are handled by onLayoutClick.
         switch (v.getId()){
             case  R.id.backRLot:
                 finish();
                 break;
         }
        }catch (Exception e){
            AppUtil.showExceptionMsg(this, e);
        }
    }
}
