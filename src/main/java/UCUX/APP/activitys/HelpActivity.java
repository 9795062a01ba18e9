/*
 * Help/about screen: shows the installed version name and opens the help or agreement page in the
 * in-app browser. A version-check request uses the isChecking flag to keep a second check from
 * starting while one is running, and requests tagged with TAG are cancelled when the screen is
 * destroyed.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.MODEL.OTHER.UpdateVer;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.utils.CommonUtil;

public class HelpActivity extends BaseActivity implements
		Response.Listener<UpdateVer>, Response.ErrorListener {
	private static final String TAG = "HelpActivity";
	TextView tvVersion;
	
	/**
	 * Set just before a check request starts, and cleared by both the success and error callbacks.
	 */
	private boolean isChecking = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_help);
			initViews();
		} catch (Exception ex) {
			AppUtil.screenLoadError(this, TAG + "->onCreate:", ex);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	private void initViews() {
		RelativeLayout backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.appTitle)).setText("帮助/关于");
		tvVersion = (TextView) findViewById(R.id.tv_version);
		// Shows the version name of the installed package.
		tvVersion.setText(CommonUtil.getAppVersionName(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels this screen's tagged requests so their callbacks do not run after it is gone.
		VolleyUtil.getInstance(this).getRequestQueue().cancelAll(TAG);
	}

	/**
	 * Public handler taking the clicked view; only the help and agreement rows do anything.
	 */
	public void onViewClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.helpRLot:
				PBIntentUtl.runInnerBrowser(this, PBBiz.getHelpUrl());
				break;
			case R.id.agrmntRLot:
				PBIntentUtl.runInnerBrowser(this, PBBiz.getAgreementUrl());
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// Reports the error to analytics first, then shows it to the user.
			MTAManager.reportMsg(this, TAG + "->onCreate:", ex);
			AppUtil.showExceptionMsg(this, ex);
		}
	}

	private synchronized void checkNewVer() {
		if(isChecking){
			AppUtil.showTostMsg(this, "已经在检查更新中...");
		}else{
			String url = PBBiz.getNewVersionCheckUrl((byte) 3,
					CommonUtil.getAppVersionName(this));
			APITRequest<UpdateVer> request = new APITRequest<UpdateVer>(url,
					null, UpdateVer.class, this, this);
			request.setTag(TAG);
			isChecking = true;
			VolleyUtil.start(this, request);
		}
	}

	@Override
	public void onResponse(UpdateVer response) {
		// The returned version data is not used here; the callback only releases the flag.
		isChecking = false;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		isChecking = false;
		AppUtil.showExceptionMsg(this, error);
	}
}
