/*
 * Lets the user pick an education phase from the locally stored value list and returns it to the
 * caller. An optional "EXTRA_DATA" string in the launching intent restricts the choices. Picking a
 * row returns that model under the same key with RESULT_OK. The back button finishes without
 * setting a result.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.SingleLineAdapter;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.ENUM.ValueListType;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

/**
 * 选择教育阶段
 *
 */
public class PhaseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	SingleLineAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview);
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	private void initViews() {
		TextView tvTitle = (TextView) this.findViewById(R.id.appTitle);
		tvTitle.setText("教育阶段");
		this.findViewById(R.id.backRLot).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		TextView tv = (TextView) findViewById(R.id.empty_view);
		tv.setText("暂无教育阶段数据");
		listView.setEmptyView(tv);

		// 本地数据
		List<ValueListApiModel> valueListApiModels = OtherBiz.getValueListApiModelsLocal(ValueListType.Phase);

		// 按传入的阶段值过滤
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("EXTRA_DATA")) {
			String phrase = getIntent().getStringExtra("EXTRA_DATA");
			// Comma matching, e.g. "2,3" becomes ",2,3": a value "3" finds ",3" and is kept, while
			// "4" finds no match and is removed.
			String keyString = "," + phrase;
			ValueListApiModel item;
			// Removing through the iterator avoids ConcurrentModificationException while filtering
			// the loaded list in place.
			Iterator<ValueListApiModel> iterator = valueListApiModels.iterator();
			while (iterator.hasNext()){
				item = iterator.next();
				if (keyString.indexOf("," + item.getVal()) < 0) {
					iterator.remove();
				}

			}
		}


		// The adapter receives the list after filtering, so only the allowed phases are shown.
		adapter = new SingleLineAdapter(this, valueListApiModels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so any click here just closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position is used directly because this list adds no header views.
			ValueListApiModel model = (ValueListApiModel) adapter.getItem(position);
			Intent it = new Intent();
			it.putExtra("EXTRA_DATA", model);
			// The caller reads the selected model from "EXTRA_DATA" in its activity result.
			setResult(RESULT_OK, it);
			finish();
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
}
