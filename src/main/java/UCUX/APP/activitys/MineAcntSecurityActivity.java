/*
 * Shows the account-security menu: a back row and three rows that open the password-change,
 * privacy-security and blacklist screens through IntentUtil. findViews must run before initViews,
 * which sets the title on the view found there. Setup failures go to AppUtil.screenLoadError and
 * click failures to AppUtil.showExceptionMsg instead of propagating.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MineAcntSecurityActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Prefix for the error reported when setup fails.
	 */
	private static final String TAG = "MineAcntSecurityActivity";
	
	private RelativeLayout backRLot;	
	private TextView appTitle;
	private RelativeLayout psdRlot,secRlot,blackRlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_account_security);
			
			findViews();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, TAG+"->onCreate:", e);
		}
	}
	
	/**
	 * Every close, from the back row or otherwise, goes through here and plays the exit animation
	 * after finishing.
	 */
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
	
	private void findViews(){
		backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
		appTitle = (TextView) findViewById(R.id.appTitle);
		
		psdRlot = (RelativeLayout) findViewById(R.id.psdRlot);
		psdRlot.setOnClickListener(this);
		
		secRlot = (RelativeLayout) findViewById(R.id.secRlot);
		secRlot.setOnClickListener(this);
		
		blackRlot = (RelativeLayout) findViewById(R.id.r_lot_blacklist);
		blackRlot.setOnClickListener(this);
	}
	
	private void initViews(){
		appTitle.setText("账号安全");
	}



	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.psdRlot:
				IntentUtil.runChangePsdActy(this);
				break;
			case R.id.secRlot:
				IntentUtil.runPrivacySecurityActy(this);
				break;
			case R.id.r_lot_blacklist:
				IntentUtil.runBlackListActy(this);
				break;
			case R.id.backRLot:
				finish();			
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
}
