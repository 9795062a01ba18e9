/*
 * Shows the groups that can receive a message of the type given in the "EXTRA_TYPE" extra, and
 * hands the tapped one back to the caller. onCreate reads the type and then builds the list in
 * initViews from SDBiz.getAppSdListCanSend. A tap puts the chosen AppSD in "EXTRA_DATA" with an OK
 * result and closes the screen. The back button closes it without setting a result.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.adapters.SessionAdapter;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.INFO.AppSD;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class CanSendInfoSdsListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	SessionAdapter sessionAdapter;
	
	int infoTypeId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview);
			// Falls back to type 1 when the caller passes no "EXTRA_TYPE" extra.
			this.infoTypeId = getIntent().getIntExtra("EXTRA_TYPE", 1);
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	private void initViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("选择");
		TextView emptyView = (TextView) findViewById(R.id.empty_view);
		emptyView.setText("未查找到可以发送消息的群组。");
		ListView listView = (ListView) findViewById(R.id.listView);
		this.sessionAdapter = new SessionAdapter(this, SDBiz.getAppSdListCanSend(infoTypeId));
		// The unread badges are turned off because this list is only for picking a target.
		this.sessionAdapter.setShowUnread(false);
		listView.setAdapter(this.sessionAdapter);
		listView.setOnItemClickListener(this);
		// The empty view takes the list's place whenever the adapter holds no groups.
		listView.setEmptyView(emptyView);
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish, so both closing paths (back button and selection) play the
		// exit animation.
		AppUtil.finishActivityAnim(this);
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			AppSD appSD = (AppSD) sessionAdapter.getItem(position);
			Intent it = new Intent();
			it.putExtra("EXTRA_DATA", appSD);
			// -1 is Activity.RESULT_OK.
			setResult(-1, it);
			finish();
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
}
