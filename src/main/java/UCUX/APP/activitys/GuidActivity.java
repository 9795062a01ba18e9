/*
 * Entry screen that chooses between first-run guide pages and routing straight on to home or
 * login. The guide path also carries the last account over from an old token file. Separately,
 * whichever path runs, a pool thread loads chat groups and conversations when the chat SDK reports
 * a login.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.biz.PushBiz;
import UCUX.APP.fragments.GuidFragment;
import UCUX.APP.hxchat.YYHXSDKHelper;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.InitialManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.OTHER.OldToken;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import self.lucio.tools.CustomException;

public class GuidActivity extends FragmentActivity {
	private static final String TAG = "GuidActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Analytics are activated before any routing, so both paths are covered.
			MTAManager.activeMTA(this);
			init();
			loginHxService();
		} catch (Exception ex) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
		}
	}

	private void init() throws CustomException {
		boolean isFirst = InitialManager.isFirstRunApp();
		boolean isNew = InitialManager.isNewVersion(true);
		// The guide shows only when this is both the first run and a new version; otherwise the
		// cache decides the next screen.
		if (isFirst && isNew) {
			initGuidViews();
		} else {
			initDatas2Home();
		}
	}

	// Carries the last login account over from the old token file, if present
	private void readOldMsg() {
		try {
			StringBuilder pathSb = new StringBuilder();
			pathSb.append(getApplicationContext().getFilesDir()
					.getAbsolutePath());
			pathSb.append(File.separator);
			pathSb.append("UserAccessToken.xml");

			String fulPath = pathSb.toString();
			File file = new File(fulPath);
			if (file.exists()) {
				try {
					FileInputStream in = new FileInputStream(file);
					int size = in.available();
					byte[] buffer = new byte[size];
					in.read(buffer);
					in.close();
					String str = new String(buffer, "utf-8");
					if (!TextUtils.isEmpty(str)) {
						OldToken oldToken = JSON.parseObject(str,
								OldToken.class);
						if(!TextUtils.isEmpty(oldToken.UserCode)){
							InitialManager.setLastLoginUserCode(oldToken.UserCode);
						}
						if(!TextUtils.isEmpty(oldToken.Password)){
							InitialManager.setLastLoginPsd(oldToken.Password);
						}
					}
				} catch (IOException e) {
					AppUtil.showTostMsg(this, "读取账号密码失误");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the home path, this path keeps the activity open to host the guide fragment.
	 */
	private void initGuidViews() {
		setContentView(R.layout.activity_guid);
		GuidFragment guidFrag = new GuidFragment();
		FragmentTransaction fs = getSupportFragmentManager()
				.beginTransaction();
		fs.add(R.id.guidContent, guidFrag);
		fs.commit();
		readOldMsg();
	}

	private void initDatas2Home() throws CustomException {
		// A positive status means the cached login is usable; any other value sends the user to
		// login.
		int status = AppDataManager.instance().loadCache();
		if (status > 0) {
			PushBiz.registXGPush(this);
			IntentUtil.runHomeActy(this);
			UserCacheManager.setLastLoginDate(AppDataManager.instance()
					.getUID());
		} else {
			// Status -404 also shows a toast asking the user to log in again.
			if (status == -404) {
				AppUtil.showTostMsg(this, "由于您长时间未使用程序，请重新登陆。");
			}
			IntentUtil.runLoginActy(this);
		}
		// Runs on both branches, so this screen is not left on the back stack.
		finish();
	}

	private void loginHxService() {
		// Runs in the background independently of init, even after finish().
		TheadPoolManager.getInstance().start(new Runnable() {
			@Override
			public void run() {
				try {
					if (YYHXSDKHelper.getInstance().isLogined()) {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
