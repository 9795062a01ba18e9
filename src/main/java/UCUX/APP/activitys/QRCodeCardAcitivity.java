package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.WebViewJsBL;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.ShareDialog;
import UCUX.APP.zxing.ZXingHandler;

import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.MODEL.OTHER.WebViewJsBridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;

import self.lucio.tools.BitmapUtil;

public class QRCodeCardAcitivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "QRCodeCardAcitivity";
	private RelativeLayout backRLot;
	private TextView appTitle;
	private TextView text1;
	private TextView text2;
	private TextView qrTipTxt;
	private ImageView headImgV;
	private ImageView qrImgV;

	/**
	 * Set once in initViews from the "EXTRA_DATA" extra; showQRImg, initTopViews and the share
	 * click all read it afterwards.
	 */
	VCardContent vCardContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception thrown while binding or building the screen, including one from initViews,
		// ends here and goes to AppUtil.screenLoadError.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_qrcode_card);

			findViews();
			initViews();
		} catch (Exception e) {
			AppUtil.screenLoadError(this,TAG+"->onCreate:" ,e);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so that the exit animation applies to this closing activity.
		AppUtil.finishActivityAnim(this);
	}

	private void findViews() {
		backRLot = (RelativeLayout) findViewById(R.id.backRLot);
		backRLot.setOnClickListener(this);
		appTitle = (TextView) findViewById(R.id.appTitle);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		qrTipTxt = (TextView) findViewById(R.id.qrTipTxt);
		headImgV = (ImageView) findViewById(R.id.head_img);
		qrImgV = (ImageView) findViewById(R.id.qrImgV);

		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	private void initViews() throws Exception {
		Intent it = getIntent();
		appTitle.setText("二维码名片");
		vCardContent = (VCardContent) it
				.getSerializableExtra("EXTRA_DATA");
		qrTipTxt.setText(it.getStringExtra("EXTRA_STRING"));

		// The card must be read from the Intent before these two calls, since both of them
		// dereference vCardContent.
		showQRImg();
		initTopViews();
	}

	@SuppressLint("DefaultLocale")
	private void initTopViews() {
		// 解析url 获取VCARD 标题，描述，类型，以及并设置头像
		String qrStrLower = vCardContent.getUrl().toLowerCase();
		String protocalLower = "ucux://".toLowerCase();
		int headResId = R.drawable.placeholder_head;
		if (qrStrLower.startsWith(protocalLower)
				|| (qrStrLower.startsWith("http") && qrStrLower
						.contains(protocalLower))) {
			int pos = qrStrLower.indexOf(protocalLower);
			String encodedStr = vCardContent.getUrl().substring(
					"ucux://".length() + pos);
			String ucuxStr = "ucux://" + encodedStr;

			WebViewJsBridge mJsMethod = WebViewJsBL.getJsMethod(this, ucuxStr,
					ucuxStr);
			if ("VCARD".equalsIgnoreCase(mJsMethod.getMethod())) {
				String title = mJsMethod.getParams("TITLE");
				String desc = mJsMethod.getParams("DESC");
				String typeStr = mJsMethod.getParams("TYPE")
						.toLowerCase();
				// The TYPE value picks a placeholder avatar. An unlisted type keeps
				// placeholder_head.
				if ("contact".equals(typeStr)) {
					headResId = R.drawable.placeholder_head;
				} else if ("group".equals(typeStr)) {
					headResId = R.drawable.placeholder_group;
				} else if ("fblog".equals(typeStr)) {
					headResId = R.drawable.placeholder_room;
				} else if ("mp".equals(typeStr)) {
					headResId = R.drawable.placeholder_company;
				} else if ("pmgroup".equals(typeStr)) {
					headResId = R.drawable.contact_groupchat;
				}
				text1.setText(title);
				// The subtitle row is hidden when there is no description, so no empty line is
				// left in the card.
				if (TextUtils.isEmpty(desc)) {
					text2.setVisibility(View.GONE);
				} else {
					text2.setText(desc);
				}
			}
		}
		headImgV.setImageResource(headResId);
		// 显示头像
		if (!TextUtils.isEmpty(vCardContent.getThumbImg())) {
			ImageLoader.getInstance().displayImage(vCardContent.getThumbImg(),
					headImgV);
		}
	}

	private void showQRImg() {
		// The QR side is three fifths of the screen width, rounded down: a 1080 px wide screen
		// gives 1080 * 3 / 5 = 648 px.
		int width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
		// This cast assumes the image sits inside a LinearLayout; width and height are both set so
		// the view stays square.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) qrImgV
				.getLayoutParams();
		lp.width = width;
		lp.height = width;
		qrImgV.setLayoutParams(lp);

		try {
			Bitmap qrBitmap = CreateQrImg(vCardContent.getUrl(), width, width);
			if (qrBitmap != null) {
				qrImgV.setImageBitmap(qrBitmap);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, "二维码图片生成失败");
		}
	}

	/**
	 * 生成二维码图片
	 */
	private Bitmap CreateQrImg(String content, int width, int height)
			throws WriterException {
		Bitmap bitmap = ZXingHandler.createQRCodeBitmap(content, width, height);
		// The logo is scaled to 42 by 42 pixels whatever the QR size is, then combined with the QR
		// bitmap by BitmapUtil.mixtureBitmap in ARGB_8888.
		int logoLength = 42;
		Bitmap logoBit = BitmapFactory.decodeResource(getResources(), R.drawable.qr_logo);
		Bitmap markBitmap = BitmapUtil.zoomBitmap(logoBit, logoLength,
				logoLength);
		Bitmap newBit = BitmapUtil.mixtureBitmap(bitmap, markBitmap,
				Bitmap.Config.ARGB_8888);
		return newBit;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.btn_share) {
				// The share call receives both the card object and its URL; any exception it
				// throws is shown by AppUtil rather than crashing.
				PBIntentUtl.shareContent(this, vCardContent, ShareDialog.ShareType.All,vCardContent.getUrl());
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this,e);
		}
	}
}
