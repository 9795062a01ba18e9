/*
 * Shows a bottom-anchored share sheet for the content held in a ShareConfig and routes each tapped
 * target to in-app forwarding, SMS, WeChat or QQ. onCreate sets the layout, widens both horizontal
 * rows to the screen width, then findViews wires the click listeners before initViews picks which
 * rows to show from shareConfig.shareType. onAttachedToWindow resolves the Activity that the
 * WeChat and QQ calls receive. onClick dispatches on the tapped view id, and any exception thrown
 * by a route is caught and shown through AppUtil, which leaves the dialog open if the throw came
 * before its dismiss.
 */
package UCUX.APP.views.alerts;

import UCUX.APP.R;
import UCUX.APP.biz.ForwordBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.managers.QQShareManager;
import UCUX.APP.managers.WXShareManger;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.AlphaImageView;
import UCUX.APP.views.widgets.ShareContentView;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import self.lucio.component.utils.CommonUtil;

public class ShareDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Construction context, used to start the forwarding screens and as the fallback owner
	 * Activity.
	 */
	private Context	mContext;
	HorizontalScrollView	shareScroll, handleScroll;

	/**
	 * Read by initViews only when the dialog is first created, so replacing it later through the
	 * setter changes what onClick shares but not which rows are visible.
	 */
	private ShareConfig shareConfig;
	public static final int REQUEST_CODE_SHARE_TO_PM = 0xec01;

	public ShareDialog(Context context, ShareConfig shareConfig)
	{
		// Uses the TranslucentDialog theme by default.
		this(context, R.style.TranslucentDialog, shareConfig);
	}

	public ShareDialog(Context context, int theme, ShareConfig shareConfig)
	{
		super(context, theme);
		mContext = context;
		this.shareConfig = shareConfig;
	}

	public ShareConfig getShareConfig()
	{
		return shareConfig;
	}

	public void setShareConfig(ShareConfig shareConfig)
	{
		this.shareConfig = shareConfig;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share_dialog);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setWindowAnimations(R.style.PushUpAnim); // 设置窗口弹出动画
		shareScroll = (HorizontalScrollView) findViewById(R.id.scroll_share);
		// Both scroll rows get the display width in raw pixels, so they span the full screen
		// whatever width the dialog theme gives the window.
		ViewGroup.LayoutParams lp = shareScroll.getLayoutParams();
		int scWith = this.getContext().getResources().getDisplayMetrics().widthPixels;
		lp.width = scWith;
		shareScroll.setLayoutParams(lp);

		handleScroll = (HorizontalScrollView) findViewById(R.id.handle_scroll);
		ViewGroup.LayoutParams lp2 = handleScroll.getLayoutParams();
		lp2.width = scWith;
		handleScroll.setLayoutParams(lp2);
		// findViews must run first, because initViews reads the layouts and the content view it
		// assigns.
		findViews();
		initViews();
	}

	private void initViews()
	{
		// A shareType of InnerUX shows only the in-app row, OutUX only the social row, and Info
		// the in-app row without its circle item. All, and also a null shareType, reach the last
		// branch and show both rows.
		if (shareConfig.shareType == ShareType.InnerUX)
		{
			shareUxLayout.setVisibility(View.VISIBLE);
			shareSocialLayout.setVisibility(View.GONE);
		} else if (shareConfig.shareType == ShareType.OutUX)
		{
			shareUxLayout.setVisibility(View.GONE);
			shareSocialLayout.setVisibility(View.VISIBLE);
		} else if (shareConfig.shareType == ShareType.Info)
		{
			circleMenuLayout.setVisibility(View.GONE);
			shareUxLayout.setVisibility(View.VISIBLE);
			shareSocialLayout.setVisibility(View.GONE);
		} else
		{
			shareUxLayout.setVisibility(View.VISIBLE);
			shareSocialLayout.setVisibility(View.VISIBLE);
		}
		shareContentView.setContent(shareConfig.baseContent); 
	}

	/**
	 * Null until the dialog is attached to a window, and still null if there is no owner Activity
	 * and the context is not an Activity; the WeChat and QQ calls receive it as it stands.
	 */
	Activity owner = null;

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The owner Activity comes first, and the construction context is used only when it is an
		// Activity.
		owner = getOwnerActivity();
		if (owner == null)
		{
			owner = (mContext instanceof Activity ? (Activity) mContext : null);
		}
	}

	private void findViews()
	{
		cancelText = (TextView) findViewById(R.id.cancel_text);
		cancelText.setOnClickListener(this);

		chatImg = (AlphaImageView) findViewById(R.id.share_chat_img);
		chatImg.setOnClickListener(this);

		weiXinImg = (AlphaImageView) findViewById(R.id.share_weixin_img);
		weiXinImg.setOnClickListener(this);

		circleImg = (AlphaImageView) findViewById(R.id.share_circlefriends_img);
		circleImg.setOnClickListener(this);

		qqImg = (AlphaImageView) findViewById(R.id.share_qq_img);
		qqImg.setOnClickListener(this);

		qzoneImg = (AlphaImageView) findViewById(R.id.share_qzone_img);
		qzoneImg.setOnClickListener(this);

		infoImg = (AlphaImageView) findViewById(R.id.share_info_img);
		infoImg.setOnClickListener(this);

		pmImg = (AlphaImageView) findViewById(R.id.share_pm_img);
		pmImg.setOnClickListener(this);

		uxCircleImg = (AlphaImageView) findViewById(R.id.share_circle_img);
		uxCircleImg.setOnClickListener(this);

		smsImg = (AlphaImageView) findViewById(R.id.share_sms_img);
		smsImg.setOnClickListener(this);

		shareUxLayout = (LinearLayout) findViewById(R.id.lot_share_ux);
		shareSocialLayout = (LinearLayout) findViewById(R.id.lot_share_social);

		shareContentView = (ShareContentView) findViewById(R.id.share_content_view);
		
		circleMenuLayout = (LinearLayout) findViewById(R.id.menu_item_circle);
	}

	TextView	cancelText	= null;

	AlphaImageView	chatImg, weiXinImg, circleImg, qqImg, qzoneImg, infoImg, pmImg, uxCircleImg, smsImg;
	LinearLayout	shareUxLayout, shareSocialLayout;
	LinearLayout circleMenuLayout;
	ShareContentView shareContentView;

	/**
	 * Both WeChat routes leave the dialog open, while the circle, info, private-message, SMS and
	 * QQ routes close it; the private-message route closes it inside onSharePmClick.
	 */
	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.cancel_text:
					dismiss();
					break;
				case R.id.share_circle_img:
					// 圈子
					IntentUtil.runForwordToCircleActivity(mContext,ForwordBiz.getUXForwardInfoContent(shareConfig.baseContent,false));
					dismiss();
					break;
				case R.id.share_info_img:
					// 消息
					shareToInfo();
					dismiss();
					break;
				case R.id.share_pm_img:
					// 私信
					onSharePmClick();
					break;
				case R.id.share_chat_img:
					break;
				case R.id.share_sms_img:
					// 系统短信分享
					CommonUtil.sendSMS(mContext, "",ForwordBiz.GetUXForwardSMS(shareConfig.baseContent));
					dismiss();
					break;
				case R.id.share_weixin_img:
					// 微信 分享
					WXShareManger.shareToWx(owner, shareConfig, false);
					break;
				case R.id.share_circlefriends_img:
					// 微信 分享到朋友圈
					WXShareManger.shareToWx(owner, shareConfig, true);
					break;
				case R.id.share_qq_img:
					// qq
					QQShareManager.shareToQQ(owner, shareConfig);
					dismiss();
					break;
				case R.id.share_qzone_img:
					// qq空间
					QQShareManager.shareToQZone(owner, shareConfig);
					dismiss();
					break;
			}
		} catch (Exception e)
		{
			AppUtil.showExceptionMsg(getContext(), e);
		}
	}

	/**
	 * 分享消息到info
	 */
	private void shareToInfo()
	{
		// The number of sendable sessions picks the path. With none it shows a toast and returns,
		// though onClick still dismisses afterwards. With one it targets that session's BID. With,
		// for example, three, the info is built with id 0L and the send screen is opened with 2
		// instead of 1.
		List<AppSD> appSDs = SDBiz.getAppSdListCanSend(1);
		// 先判断有没有可发消息的会话；
		if (appSDs == null || appSDs.size() == 0)
		{
			AppUtil.showTostMsg(mContext, "找不可发消息的会话。");
			return;
		}
		// 如果有一条——直接发给一条会话；
		else if (appSDs.size() == 1)
		{
			Info info = InfoBiz.createNewInfo(appSDs.get(0).getBID());
			info.setInfoTypeID(1);
			// Both branches store the same payload: the forward content from baseContent,
			// serialized to JSON.
			info.setCont(FastJsonUtil.toJson(ForwordBiz.getUXForwardInfoContent(
					shareConfig.baseContent, false)));
			IntentUtil.runInfoSendActy(mContext, info, 1);
		}
		// 如果有多条——跳转到分享消息转发页面。
		else
		{
			Info info = InfoBiz.createNewInfo(0L);
			info.setInfoTypeID(1);
			info.setCont(FastJsonUtil.toJson(ForwordBiz.getUXForwardInfoContent(
					shareConfig.baseContent, false)));
			IntentUtil.runInfoSendActy(mContext, info, 2);
		}
	}

	/**
	 * 分享Ux消息到用户私信
	 */
	private void onSharePmClick()
	{
		// Passes baseContent as it stands to PBIntentUtl.
		PBIntentUtl.runForwordToPM(mContext, shareConfig.baseContent);
		dismiss();
	}


	/**
	 * initViews handles All through its fallback branch.
	 */
	public enum ShareType
	{
		/** 显示全部分享可能 */
		All,
		/** 仅限UX内部分享 */
		InnerUX,
		/** 仅限外部分享 */
		OutUX,
		/** 信息 */
		Info
	}

	/**
	 * The constructor creates an empty BaseContent, so baseContent is non-null unless a caller
	 * replaces it. targetUrl starts as an empty string and is not read in this class, but the
	 * share managers receive the whole config.
	 */
	public static class ShareConfig
	{
		public ShareType	shareType;
		public String	targetUrl	= "";
		public BaseContent baseContent;

		public ShareConfig(ShareType type)
		{
			this.shareType = type;
			this.baseContent = new BaseContent();
		}

	}
}
