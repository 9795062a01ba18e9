/*
 * Lets the user choose how to pick invitees for a group invite: app contacts, phone contacts or a
 * search. Each button launches the matching picker with its own request code. onActivityResult
 * turns that code into EXTRA_TYPE 1, 2 or 3, forwards any EXTRA_DATA and finishes. For app
 * contacts no data is forwarded, because the selection stays in SelectManager, where
 * JoinGroupByInviteActivity reads it.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import android.content.Intent;
import android.os.Bundle;

public class JoinGroupByInviteTypeActivity extends InviteBaseActivity {

    /**
     * These values equal the EXTRA_TYPE sent back for each source, which JoinGroupByInviteActivity
     * reads as memberType.
     */
    public static final int REQUEST_CODE_FROM_UX = 1;
    public static final int REQUEST_CODE_FROM_PHONE = 2;
    public static final int REQUEST_CODE_FROM_SEARCH = 3;

    ContactScene mScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // InviteBaseActivity's onCreate already inflates the layout and calls initViews.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {

        titleText.setText("邀请加入");

    }

    @Override
    protected void onSearchClick() {
        onSelfClick();
    }

    @Override
    protected void onUxContactClick() {
        // The scene is built once and reused: multiple selection of everything except groups, with
        // the choice returned to this screen.
        if (mScene == null) {
            mScene = new ContactScene();
            mScene.setMultiSelection(true);
            mScene.setClearSelected(true);
            mScene.setCloneSelected(false);
            mScene.setSceneType(ContactSceneDataType.AllButGroup);
            mScene.setActionType(ContactSceneActionType.Return);
        }
        PBIntentUtl.runSelectContact(this, mScene, REQUEST_CODE_FROM_UX);
    }

    @Override
    protected void onTelContactClick() {
        IntentUtil.runPhoneContactListActivity(this,REQUEST_CODE_FROM_PHONE,true);
    }

    @Override
    protected void onSelfClick() {
        IntentUtil.runInviteBySearch(this, REQUEST_CODE_FROM_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a picker is cancelled, this screen stays open so another source can be chosen.
        if(resultCode==RESULT_OK){
            try {
                if (requestCode == REQUEST_CODE_FROM_UX) {
                    Intent it = new Intent();
                    it.putExtra("EXTRA_TYPE",1);
                    setResult(RESULT_OK, it);
                    finish();

                }else if(requestCode==REQUEST_CODE_FROM_PHONE){
                    Intent it = new Intent();
                    it.putExtra("EXTRA_TYPE",2);
                    it.putExtra("EXTRA_DATA",data.getStringExtra("EXTRA_DATA"));
                    setResult(RESULT_OK, it);
                    finish();
                }else if(requestCode==REQUEST_CODE_FROM_SEARCH){
                    Intent it = new Intent();
                    it.putExtra("EXTRA_TYPE",3);
                    it.putExtra("EXTRA_DATA",data.getStringExtra("EXTRA_DATA"));
                    setResult(RESULT_OK, it);
                    finish();
                }
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }
    }
}
