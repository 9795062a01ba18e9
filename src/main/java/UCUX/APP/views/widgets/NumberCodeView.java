/*
 * Builds its UI from view_input_group_code: four text boxes and a GridView number pad that
 * KeyAdapter fills from KEYS. The view is the grid's item click listener. Each pad click edits the
 * code StringBuilder, showCode redraws the boxes from it, and a completed code goes to the
 * callback.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Four-digit code entry with its own number pad (1-9, 0 and delete). Each digit shows in its own
 * box, as a dot when isPassword is set (XML: isPassword). When the fourth digit is typed the code
 * goes to the OnInputNumberCodeCallback.
 */
public class NumberCodeView extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Indices match the pad cells: 9 is an empty cell, 10 is zero and 11 is delete, so onItemClick
	 * reads the key straight from the clicked position.
	 */
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "DEL"};

	private TextView[] codeViews;
	/**
	 * Never longer than the number of boxes, because onItemClick appends only while there is room.
	 */
	private StringBuilder code = new StringBuilder();
	private boolean password;
	private OnInputNumberCodeCallback callback;

	public NumberCodeView(Context context) {
		super(context);
		initViews();
	}

	public NumberCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberCodeView);
		password = a.getBoolean(R.styleable.NumberCodeView_isPassword, false);
		a.recycle();
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.view_input_group_code, this);
		codeViews = new TextView[]{(TextView) findViewById(R.id.number_1_textView), (TextView) findViewById(R.id.number_2_textView),
				(TextView) findViewById(R.id.number_3_textView), (TextView) findViewById(R.id.number_4_textView)};
		GridView grid = (GridView) findViewById(R.id.numbers_gridView);
		grid.setAdapter(new KeyAdapter());
		grid.setOnItemClickListener(this);
	}

	/**
	 * Redraws at once, so boxes already filled switch between digits and dots.
	 */
	public void isPassword(boolean isPassword) {
		this.password = isPassword;
		showCode();
	}

	public void setNumberCodeCallback(OnInputNumberCodeCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String key = KEYS[position];
		if ("DEL".equals(key)) {
			if (code.length() > 0) {
				code.deleteCharAt(code.length() - 1);
			}
		} else if (key.length() > 0 && code.length() < codeViews.length) {
			code.append(key);
		}
		showCode();
		// key.length() == 1 holds only for digits, so deleting never reports a code. Example: "12"
		// then "3" then "4" reaches length 4 and calls onResult("1234").
		if (code.length() == codeViews.length && key.length() == 1 && callback != null) {
			callback.onResult(code.toString());
		}
	}

	private void showCode() {
		for (int i = 0; i < codeViews.length; i++) {
			// Box i shows the i-th digit, or a dot, while i is within the code, and is cleared
			// otherwise; with "12", boxes 3 and 4 go blank.
			codeViews[i].setText(i < code.length() ? (password ? "●" : String.valueOf(code.charAt(i))) : "");
		}
	}

	private class KeyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return KEYS.length;
		}

		@Override
		public Object getItem(int position) {
			return KEYS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// The empty cell is disabled, so the grid does not treat it as clickable.
			return KEYS[position].length() > 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_view_input_group_code, parent, false);
			}
			// The delete cell shows no text, only the delete image, and digit cells hide that
			// image; both must be set because convert views are reused between cells.
			boolean del = "DEL".equals(KEYS[position]);
			TextView text = (TextView) convertView.findViewById(R.id.number_textView);
			text.setText(del ? "" : KEYS[position]);
			convertView.findViewById(R.id.number_delete_imageView).setVisibility(del ? VISIBLE : GONE);
			return convertView;
		}
	}

	public interface OnInputNumberCodeCallback {
		void onResult(String password);
	}
}
