/*
 * Base activity that keeps itself in UXApp's activity list while alive and reports page begin and
 * end to MTAManager under getPageId. It also clears push notifications on resume and records focus
 * in isFocus.
 */
package UCUX.APP;

import UCUX.APP.managers.MTAManager;
import UCUX.APP.push.XGMessageReceiver;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	protected boolean isFocus = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// 把当前activity添加到队列
		UXApp.instance().addActivity(this);
		
		MTAManager.trackBeginPage(this, getPageId());
		
	}
	
	
	@Override
	protected void onResume() {
		// 取消xg推送通知
		XGMessageReceiver.cancelXGMsgNotification(this);
		
		super.onResume();
		this.isFocus=true;
		
	}

	public  String  getPageId()
	{
		// Subclasses override this to name the page. The default empty id is what tracking gets
		// otherwise.
		return "";
	}


	@Override
	protected void onPause() {
		
		super.onPause();
		
		this.isFocus=false;
	}


	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 把当前activity从队列移除
		UXApp.instance().removeActivity(this);
		
		MTAManager.trackEndPage(this, getPageId());
		
		
	}


	
	
}
