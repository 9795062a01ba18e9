/*
 * Entry activity for a URI opened from outside the app. Without a login it starts the login
 * screen; otherwise it hands the intent's URI to QRCodeManager. It finishes itself on every path
 * that does not throw, and any exception is shown as a toast.
 */
package UCUX.APP;

import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class QRCodeTempActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
			
			boolean isLogin = AppDataManager.instance().isLogin();
			
			//如果没有登录
			if (isLogin==false) {
				// The new-task flag is needed because the login screen is started and this
				// activity is finished at once.
				IntentUtil.runLoginActy(this, Intent.FLAG_ACTIVITY_NEW_TASK);
				finish();
				return;
			}
			Uri mUri = getIntent().getData();
			if (mUri != null) {
				QRCodeManager.handleQRResult(this,mUri.toString());
				finish();
			} else {
				// A missing URI falls back to the login screen, like the not-logged-in case.
				IntentUtil.runLoginActy(this, Intent.FLAG_ACTIVITY_NEW_TASK);
				finish();
			}

		} catch (Exception e) {
			AppUtil.showTostMsg(this, e);
		}
	}

}
