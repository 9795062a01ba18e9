package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.fragments.MineFragment;
import UCUX.APP.utils.AppUtil;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MineActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_guid);
			
	        // Hosts MineFragment inside R.id.guidContent; the fragment is added only on a fresh start,
	        // a re-creation with saved state keeps the restored one.
	        FragmentManager fm = getSupportFragmentManager();         
	        FragmentTransaction  fs = fm.beginTransaction();  

	        if (savedInstanceState == null) {
	        	fs.add(R.id.guidContent, new MineFragment());
	        	fs.commit();
	        }
	        
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}
}
