/*
 * Shows one HTML string from the launching intent in several text views, so the plain TextView and
 * LinkFixedTextView can be compared for parsed and raw text.
 */
package UCUX.APP.activitys;

import UCUX.APP.R;
import UCUX.APP.views.widgets.LinkFixedTextView;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class A extends Activity {
	TextView tv1;
	LinkFixedTextView tv2;
	TextView tv3;
	LinkFixedTextView tv4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a);
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (LinkFixedTextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (LinkFixedTextView) findViewById(R.id.tv_4);
		// Carriage returns become line feeds first, so the raw copy in tv3 breaks lines the same
		// way.
		String data = getIntent().getStringExtra("EXTRA_DATA").replace("\r", "\n");
		Spanned spanned = Html.fromHtml(data);
		tv1.setText(spanned);
		tv2.setText(spanned);
		tv3.setText(data);
		tv4.setText("dsff\ndfs");
	}

}
