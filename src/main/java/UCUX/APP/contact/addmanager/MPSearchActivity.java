/*
 * Hosts a search-results screen for one keyword, read from the intent extra "EXTRA_DATA". It shows
 * the keyword as the title and puts an MPSearchFragment built from the same keyword into the
 * container. The back control closes the screen, and any exception during setup is reported
 * through AppUtil.screenLoadError.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.utils.AppUtil;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

public class MPSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The try also covers super.onCreate and setContentView, so a failure anywhere in setup
		// reaches the same error report.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_container);
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	private void initViews() throws UnsupportedEncodingException {
		String keyWord = getIntent().getStringExtra("EXTRA_DATA");
		((TextView) findViewById(R.id.appTitle)).setText(keyWord);
		findViewById(R.id.backRLot).setOnClickListener(this);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fs = fm.beginTransaction();
		// replace leaves this fragment as the only one in lot_container.
		fs.replace(R.id.lot_container, MPSearchFragment.getMpFragment(keyWord));
		fs.commit();
	}

	@Override
	public void onClick(View v) {
		// Only the back control is registered with this listener, so every click finishes the
		// activity.
		this.finish();
	}
}
