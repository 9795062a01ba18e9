/*
 * Base screen for lists. onCreate inflates the shared list layout, calls findViews to bind the
 * list, back area and title, and then calls the empty initViews hook. A subclass overriding
 * initViews therefore already has those views.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseListActivity extends BaseActivity {

	//标题栏
	protected RelativeLayout backRLot;
	protected TextView appTitle;
	
	//列表
	protected ListView mListV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_listview);
		
		findViews();
		
		initViews();
	}

	protected void findViews() {
		mListV = (ListView) findViewById(R.id.listView);
		
		backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		appTitle = (TextView) findViewById(R.id.appTitle);
	}

	protected void initViews() {
		
	}
}
