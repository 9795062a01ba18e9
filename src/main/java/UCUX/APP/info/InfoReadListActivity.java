/*
 * Reuses InfoSignActivity's screen and changes only its header: the title reads 阅读情况, the signed
 * tab is hidden, the other two tabs are relabelled read and unread, and the read tab opens first.
 */
package UCUX.APP.info;

import UCUX.APP.R;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Who has read a notice that asks for no signing: tabs for read and not read. Same extras and
 * list as InfoSignActivity, without its "signed" tab.
 */
public class InfoReadListActivity extends InfoSignActivity {

	@Override
	protected void initTabs(View header, TextView title) {
		title.setText("阅读情况");
		header.findViewById(R.id.sighed_radio).setVisibility(View.GONE);
		((RadioButton) header.findViewById(R.id.read_unsigh_radio)).setText("已读");
		((RadioButton) header.findViewById(R.id.unread_radio)).setText("未读");
	}

	@Override
	protected int getFirstTabId() {
		return R.id.read_unsigh_radio;
	}
}
