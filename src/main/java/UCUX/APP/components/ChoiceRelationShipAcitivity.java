/*
 * Lets the user pick a relationship text and returns it to the caller. The list starts from the
 * relationships string array, with each entry wrapped in a RelationShip item for
 * SingleLineAdapter. The title-bar button opens a text-entry screen, and the text it returns is
 * inserted at the top of the list. Tapping a row sets RESULT_OK with the row text in the
 * EXTRA_STRING extra and finishes.
 */
package UCUX.APP.components;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.SingleLineAdapter;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.INTERFACE.ISingleLine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceRelationShipAcitivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Identifies results from the text-entry screen in onActivityResult.
	 */
	private static final int REQUEST_CODE_ADD = 1;
	SingleLineAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview_morebtn_loading);
			findViews();
			// Runs after findViews. A failure in either method goes to screenLoadError.
			initDatas();
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}

	}

	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText("选择关系");
		ImageButton imgBtn = (ImageButton) findViewById(R.id.right_imgbtn);
		imgBtn.setImageResource(R.drawable.slt_add_small);
		imgBtn.setOnClickListener(this);
	}

	private void initDatas() {
		String[] tempSubjects = getResources()
				.getStringArray(R.array.relationships);
		List<ISingleLine> infoSubjects = new ArrayList<>();
		for (String string : tempSubjects) {
			infoSubjects.add(new RelationShip(string));
		}
		ListView mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		adapter = new SingleLineAdapter(this, infoSubjects);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {

			// Uses the tap position as the adapter index unchanged, because this list is given no
			// header views.
			String subject = (adapter.getItemString(position));
			Intent it = new Intent();
			it.putExtra("EXTRA_STRING", subject);
			this.setResult(RESULT_OK, it);
			finish();

		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The back area and the add button share this listener and are told apart by view id.
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.right_imgbtn) {
				// The entered text comes back through onActivityResult under REQUEST_CODE_ADD, in
				// the EXTRA_STRING extra.
				IntentUtil.runGetStringActy(this, REQUEST_CODE_ADD, "新增关系", "与孩子的关系", "");
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled entries and results for other request codes are ignored.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD) {
			try {
				String newSubject = data.getStringExtra("EXTRA_STRING");
				RelationShip infoSubject = new RelationShip(newSubject);
				// Adds the entry at index 0 of the list returned by getDatas, then notifies the
				// adapter so the new relationship is drawn first.
				adapter.getDatas().add(0, infoSubject);
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}
	/**
	 * 关系信息 Bean
	 */
	private static class RelationShip implements ISingleLine {
		String name;
		public RelationShip(String name) {
			this.name = name;
		}
		@Override
		public long getPrimaryKey(){
			// Every entry reports key 0, so only the title tells entries apart.
			return 0;
		}
		@Override
	    public String getTitle() {
	    	return name;
	    }
	}
}
