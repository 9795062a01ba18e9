/*
 * Shows a scanned QR result passed as a QRResult in the "EXTRA_DATA" extra and offers one action
 * based on its qrType. onCreate reads the extra first and stops with an error if it is missing,
 * then binds the views, and only after that fills the texts. onBtnClick later acts on the same
 * qrResult: it opens a URL, sends an SMS, calls, sends mail, or copies text. For SMS,
 * initByQRresult rewrites qrResult's fields so that the button acts on the number and body parsed
 * for display.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.entity.QRResult;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;

public class QRResultHandlerActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The button label set in initByQRresult tells the user which action onBtnClick will take for
	 * this qrType.
	 */
	Button handlBtn;
	TextView content;
	TextView subContent;
	QRResult qrResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.activity_zxing_result);

			initExtras();
			initViews();
			// Must follow initViews because it writes into the views bound there.
			initByQRresult();

		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	private void initExtras() throws CustomException {
		qrResult = (QRResult) getIntent().getSerializableExtra(
				"EXTRA_DATA");
		// Throwing here lets onCreate's catch report the failure, so no later step runs with a
		// null result.
		if (qrResult == null) {
			throw new CustomException("获取扫描结果失败");
		}
	}

	private void initViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.appTitle);
		tv.setText("扫描结果");

		handlBtn = (Button) findViewById(R.id.btn_handle);
		handlBtn.setOnClickListener(this);
		content = (TextView) findViewById(R.id.tv_main_text);

		subContent = (TextView) findViewById(R.id.tv_sub_text);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.backRLot) {
				finish();
			} else if (v.getId() == R.id.btn_handle) {
				onBtnClick();
			}
		} catch (Exception e) {
			// Failures from any button action are shown as a toast instead of crashing the screen.
			AppUtil.showTostMsg(this, e);
		}
	}

	/**
	 * 根据二维码类型以及冗余信息来显示结果
	 */
	private void initByQRresult() {
		switch (qrResult.qrType) {
		case URL:
			content.setText("网页地址:"
					+ qrResult.content);
			handlBtn.setText("访问网页");
			break;
		case SMS:
			// The limit of 2 splits only at the first colon: "10086:hi:there" gives number "10086"
			// and body "hi:there".
			String[] smsArray = qrResult.content.split(":", 2);
			content.setText("电话号码:"
					+ smsArray[0]);
			if (smsArray.length > 1) {
				// content is narrowed to the bare number here so onBtnClick's SMS case sends to
				// the number and uses subContent as the body.
				qrResult.content = smsArray[0];
				qrResult.subContent = smsArray[1];
				subContent.setVisibility(View.VISIBLE);
				subContent.setText("短信内容:"
						+ smsArray[1]);
			}

			handlBtn.setText("发送短信");
			break;
		case TEL:
			content.setText("电话号码:"
					+ qrResult.content);
			handlBtn.setText("拨打电话");
			break;
		case MAIL:
			content.setText("邮箱地址:"
					+ qrResult.content);
			handlBtn.setText("发送邮件");
			break;
		case GEO:
			content.setText(qrResult.content);
			handlBtn.setText("查看位置");
			break;
		case WIFI:
			// 格式: T:加密方式;S:账户名;P:密码;
			String[] duan = qrResult.content.split(";");
			StringBuilder sb = new StringBuilder();
			for (String item : duan) {
				if (item.toUpperCase().startsWith("T:")) {
					sb.append("加密方式:")
							.append(item.substring("T:".length())).append("\n");
				} else if (item.toUpperCase().startsWith("S:")) {
					sb.append("账户名:").append(item.substring("S:".length()))
							.append("\n");
				} else if (item.toUpperCase().startsWith("P:")) {
					sb.append("密码:").append(item.substring("P:".length()))
							.append("\n");
				}
			}
			content.setText(sb.toString());
			handlBtn.setText("复制信息");
			break;
		default:
			content.setText(qrResult.content);
			handlBtn.setText("复制内容");
		}
	}

	/**
	 * 根据二维码类型对按钮事件进行分开处理
	 */
	private void onBtnClick() {
		switch (qrResult.qrType) {
		case URL:
			PBIntentUtl.runInnerBrowser(this, qrResult.content);
			break;
		case SMS:
			// An empty or missing body is passed as "" so the SMS helper always receives a string.
			CommonUtil.sendSMS(this, qrResult.content, TextUtils
					.isEmpty(qrResult.subContent) ? "" : qrResult.subContent);
			break;
		case TEL:
			CommonUtil.callPhone(this, qrResult.content);
			break;
		case MAIL:
			CommonUtil.sendMail(this, new String[] { qrResult.content },
					"发送邮件", "", "");
			break;
		case GEO:
			// GEO shows its text but the button does nothing.
			break;
		case WIFI:
			// WIFI copies the formatted lines shown on screen rather than the raw scanned string,
			// and shows no toast, unlike the default case.
			CommonUtil.copyToClipboard(this, content.getText().toString());
			break;
		default:
			CommonUtil.copyToClipboard(this, content.getText().toString());
			AppUtil.showTostMsg(this, "已复制");
		}
	}
}
