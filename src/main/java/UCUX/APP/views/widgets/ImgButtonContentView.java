/*
 * Compound view of a text label with an image that can be shown or hidden. Only the one-argument
 * constructor inflates view_img_button and binds both views; the two-argument constructor leaves
 * both fields null.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImgButtonContentView extends LinearLayout {
	private TextView	 bt_content;
	private ImageView	 iv_bg;

	public ImgButtonContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImgButtonContentView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_img_button, this);

		bt_content = (TextView) findViewById(R.id.bt_content);

		iv_bg = (ImageView) findViewById(R.id.iv_bg);
	}



	/**
	 * The flag switches the image between VISIBLE and GONE, so a hidden image takes no space. A
	 * null text leaves the label unchanged.
	 */
	public void setPicNotify(String context, boolean visible) {
		if (visible) {
			iv_bg.setVisibility(View.VISIBLE);
		} else {
			iv_bg.setVisibility(View.GONE);
		}
		if (context != null) {
			bt_content.setText(context);
		}
	}


}
