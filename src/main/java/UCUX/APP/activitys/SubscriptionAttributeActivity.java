/*
 * Shows one subscription account's profile and lets the user follow it, unfollow it, open its
 * chat, view its QR card or history page, and switch two per-account settings. The account comes
 * serialized in the intent under "MPAccount", or else is looked up by the id in "EXTRA_TYPE":
 * first from MPBiz's local store, then over the network if that finds nothing. notifyData draws
 * the shared mMPAccount field into the views and attaches the switch listeners. The network
 * callbacks replace or edit that field and then redraw, and onDestroy posts the final account to
 * EventCenter.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.hxchat.ChatUtilBiz;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.MTAManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.ENUM.MPAccountSetting;
import UXBL.DROID.ENUM.MPFollowStatus;
import UXBL.DROID.MODEL.CHAT.MPAccountSDAndAppSD;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.switchbutton.SwitchButton;

/**
 * 订阅号属性
 */
public class SubscriptionAttributeActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mSubscriImc;
	private Button mAttention, mSubscri, mCancel;
	/**
	 * Account id read from the intent, or -1 when absent; follow, unfollow and the chat button use
	 * this field rather than mMPAccount's own id.
	 */
	private long mMPAccoundID;
	/**
	 * Account on display; the render methods, switch listeners and network callbacks all read and
	 * replace this one field.
	 */
	private MPAccount mMPAccount;
	private TextView tv_subscri, tv_subscri_name, tv_function;
	private SwitchButton sb_recomment_group, sb_receiver_message;
	private RelativeLayout rl_reciver_message,rl_message_not,rl_subsri_history;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.subscription_attribute);
			// A missing extra yields -1, which makes initData skip the local lookup.
			mMPAccoundID = getIntent().getLongExtra("EXTRA_TYPE", -1L);
			mMPAccount = (MPAccount) getIntent().getSerializableExtra("MPAccount");

			// Views must be bound before notifyData or initData run, because both write into them.
			initTitle();
			initView();
			// A serialized account is drawn as is, without any local or network lookup.
			if(mMPAccount != null){
				notifyData();
			}else{
				initData();
			}
		} catch (Exception e) {
			// Any failure during setup is only logged, so the screen can stay partly initialised.
			Log.e("SubscriptionAttributeActivity", e.toString());
		}
	}

	private void initTitle() {
		TextView topTitleTxt = (TextView) findViewById(R.id.backTxt);
		topTitleTxt.setText("订阅号");
		RelativeLayout topBackRLot = (RelativeLayout) findViewById(R.id.backRLot);
		topBackRLot.setOnClickListener(this);
	}

	private void initView() {
		try {
			rl_reciver_message=(RelativeLayout) findViewById(R.id.rl_reciver_message);
			rl_message_not=(RelativeLayout) findViewById(R.id.rl_message_not);
			RelativeLayout rl_code = (RelativeLayout) findViewById(R.id.rl_code);
			rl_subsri_history = (RelativeLayout) findViewById(R.id.rl_subsri_history);
			rl_subsri_history.setOnClickListener(this);
			
			mAttention = (Button) findViewById(R.id.init_attention);
			mSubscri = (Button) findViewById(R.id.init_subscription);
			mCancel = (Button) findViewById(R.id.cancel_subscription);
			mSubscriImc = (ImageView) findViewById(R.id.iv_subscri_icon);
			
			rl_code.setOnClickListener(this);
			mAttention.setOnClickListener(this);
			mSubscri.setOnClickListener(this);
			mCancel.setOnClickListener(this);
			tv_subscri_name = (TextView) findViewById(R.id.tv_subscri_name);
			tv_function = (TextView) findViewById(R.id.tv_function);
			tv_subscri = (TextView) findViewById(R.id.tv_subscri);
			sb_recomment_group=(SwitchButton) findViewById(R.id.sb_recomment_group);
			sb_receiver_message=(SwitchButton) findViewById(R.id.sb_receiver_message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For example, id 42 is looked up locally; if found it is drawn and no request is made. If not
	 * found, notifyData hides the follower rows and netMpAccount(42) runs. With id -1 the local
	 * lookup is skipped and netMpAccount(-1) is requested.
	 */
	private void initData() {
		if (mMPAccoundID > 0) {
			mMPAccount = MPBiz.getMpAccount(mMPAccoundID);
			notifyData();
		}
		
		if (mMPAccount == null){
			netMpAccount(mMPAccoundID);
		}
	}
	
	/**
	 * true hides the three rows meant for followers (receive messages, notifications, history);
	 * false shows them.
	 */
	private void setGoneSwiBtn(boolean switchs){
		if(switchs){
			rl_reciver_message.setVisibility(View.GONE);
			rl_message_not.setVisibility(View.GONE);
			rl_subsri_history.setVisibility(View.GONE);
		}else{
			rl_reciver_message.setVisibility(View.VISIBLE);
			rl_message_not.setVisibility(View.VISIBLE);
			rl_subsri_history.setVisibility(View.VISIBLE);
		}
	}
	
	private void notifyData() {
		try {
			// With no account only the follower rows are hidden; the buttons keep their layout
			// defaults.
			if(mMPAccount == null){
				setGoneSwiBtn(true);
			}else{
				notifyFollowSt();
				// Checked states are set before SwitchButtonListener attaches the listeners, so
				// the first render sends no setting request.
				sb_receiver_message.setChecked(mMPAccount.getRvMsg());
				// The group switch is checked when MsgNotify is false, so checked means
				// do-not-disturb is on.
				sb_recomment_group.setChecked(mMPAccount.getMsgNotify()?false:true);
				SwitchButtonListener();
				
				if (TextUtils.isEmpty(mMPAccount.getPic()))
					mSubscriImc.setImageResource(R.drawable.placeholder_head);
				else
					ImageLoader.getInstance().displayImage(mMPAccount.getPic(),
							mSubscriImc, ImageLoadManager.instance().getHeadOptions());
				tv_subscri_name.setText(mMPAccount.getName() == null ? "": mMPAccount.getName());
				tv_subscri.setText(mMPAccount.getNo() == null ? "" : mMPAccount.getNo());
				tv_function.setText(mMPAccount.getDesc() == null ? "" : mMPAccount.getDesc());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group switch sends MsgNotify as the inverse of its state; the receive switch sends RvMsg
	 * as its state. Both read mMPAccount when fired, so they act on whatever account is current.
	 */
	private void SwitchButtonListener() {
		sb_recomment_group
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SetPMSNoDisturb(mMPAccount.getAccountID(),
								MPAccountSetting.MsgNotify, !isChecked);
					}
				});
		sb_receiver_message
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SetPMSNoDisturb(mMPAccount.getAccountID(),
								MPAccountSetting.RvMsg, isChecked);
					}
				});
	}

	/**
	 * Follow status 0 shows only the follow button and hides the follower rows. Status 1 shows the
	 * chat button and the rows, plus the cancel button only when getAllowCancel is true. Status 2
	 * shows the follow and chat buttons and the rows, without cancel. Any other value leaves
	 * visibility unchanged.
	 */
	private void notifyFollowSt() {
		switch (mMPAccount.getFollowST()) {
		case 0:
			mCancel.setVisibility(View.GONE);
			mSubscri.setVisibility(View.GONE);
			mAttention.setVisibility(View.VISIBLE);
			setGoneSwiBtn(true);
			break;

		case 1:
			setGoneSwiBtn(false);
			mSubscri.setVisibility(View.VISIBLE);
			if (mMPAccount.getAllowCancel()) {
				mCancel.setVisibility(View.VISIBLE);
			} else {
				mCancel.setVisibility(View.GONE);
			}
			mAttention.setVisibility(View.GONE);
			break;

		case 2:
			setGoneSwiBtn(false);
			mSubscri.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.GONE);
			mAttention.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * On success a null result leaves mMPAccount null, so notifyData just hides the follower rows.
	 * Both error paths pass the loading dialog to AppUtil.toError with a message.
	 */
	private void netMpAccount(long user_mpID) {
		// 显示加载提示
		final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");

		ChatUtilBiz.getAccountSD(user_mpID, new MPBiz.IFollowMPAccountCallBack() {

			@Override
			public void onSuccess(Object isSuccess, boolean isNewReq) {// 获取信息成功
				mDialog.dismiss();

				if (isSuccess != null)
					mMPAccount = (MPAccount) isSuccess;
				
				notifyData();
			}

			@Override
			public void onResultError(Exception isError) {
				AppUtil.toError(mDialog,"获取失败" + ExceptionUtil.getMessage(isError));
			}

			@Override
			public void onError(Exception isError) {
				AppUtil.toError(mDialog,"获取失败" + ExceptionUtil.getMessage(isError));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backRLot:
			this.finish();
			break;
			
		case R.id.rl_code:
			// The begin and end tracking calls use the same key and bracket only the call that
			// launches the QR card screen.
			MTAManager.trackBeginPage(this,"2023");
			PBIntentUtl.runQRCodeCardActy(SubscriptionAttributeActivity.this, VCardBiz.getMPAccountVcard(mMPAccount),
					VCardBiz.getPMGroupBottomString(2));
			MTAManager.trackEndPage(this,"2023");
			break;

		case R.id.rl_subsri_history:
			// History opens only once an account is loaded and has a non-empty history URL.
			if(mMPAccount!=null && !TextUtils.isEmpty(mMPAccount.getHisUrl())){
				PBIntentUtl.runInnerBrowser(this, mMPAccount.getHisUrl());
			}
			break;
			
		case R.id.init_subscription:
			// Opens chat with the intent id and the same type code that takeAttention uses after a
			// successful follow.
			IntentUtil.runChatActy(SubscriptionAttributeActivity.this,
					mMPAccoundID,4,null);
			break;
			
		case R.id.cancel_subscription:
			// Asks for confirmation first: cancel only closes the dialog, while confirm closes it
			// and then runs CancleAttention.
			final SweetAlertDialog lDialog = new SweetAlertDialog(
					SubscriptionAttributeActivity.this, 3);
			lDialog.setTitleText("").setContentText(
					" 确认要取消当前订阅号关注吗？\n 取消后您将不会收到任何有关该订阅号的推送."); 
			lDialog.setCancelText("取消");
			lDialog.setCanceledOnTouchOutside(true);
			lDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							lDialog.dismiss();

						}
					});
			lDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							lDialog.dismiss();
							CancleAttention();
						}
					});
			lDialog.show();
			break;
			
		case R.id.init_attention:
			takeAttention();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts the final account, including any setting or follow changes, so other listeners can
		// refresh.
		if (this.mMPAccount != null)
			EventCenter.MPorPM.postUpdataMPAccount(mMPAccount);
	}

	/**
	 * On success this removes the account's local records via MPBiz and refreshes unread counts.
	 * It then sets the follow status to 0 locally instead of refetching, so notifyFollowSt falls
	 * into case 0 and shows only the follow button.
	 */
	private void CancleAttention() {
		// 显示加载提示
		final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在取消关注，请稍后...");

		ChatUtilBiz.CancelFollowMPAccount(mMPAccoundID,
				new MPBiz.IFollowMPAccountCallBack() {

					@Override
					public void onSuccess(Object isSuccess, boolean isNewReq) {// 取消关注成功
						mDialog.dismiss();
						
						MPBiz.deletesAccountAndAPPSD(mMPAccount.getAccountID());
						UnreadManager.instance().postUpdateAllAppSD();
						
						SubscriptionAttributeActivity.this.mMPAccount
								.setFollowST(0);
						SubscriptionAttributeActivity.this.notifyFollowSt();
						EventCenter.MPorPM.deleteMPChat("");
						setGoneSwiBtn(true);
					}

					@Override
					public void onResultError(Exception isError) {
						AppUtil.toError(mDialog,"取消失败" + ExceptionUtil.getMessage(isError));
					}

					@Override
					public void onError(Exception isError) {
						AppUtil.toError(mDialog,"取消失败" + ExceptionUtil.getMessage(isError));
					}
				});
	}

	/**
	 * On success the result, if any, replaces mMPAccount, and chat opens with that account's id.
	 * This screen then finishes, so it is never redrawn in the followed state.
	 */
	private void takeAttention() {
		// 显示加载提示
		final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在关注，请稍后...");

		ChatUtilBiz.getFollowMPAccount(mMPAccoundID,
				new MPBiz.IFollowMPAccountCallBack() {
					@Override
					public void onSuccess(Object isSuccess, boolean isNewReq) {
						if (isSuccess != null)
							mMPAccount = (MPAccount) isSuccess;
						
						IntentUtil.runChatActy(SubscriptionAttributeActivity.this,
								mMPAccount.getAccountID(),4,null);
						mDialog.dismiss();
						SubscriptionAttributeActivity.this.finish();
					}

					@Override
					public void onResultError(Exception isError) {
						AppUtil.toError(mDialog,"关注失败" + ExceptionUtil.getMessage(isError));
					}

					@Override
					public void onError(Exception isError) {
						AppUtil.toError(mDialog,"关注失败" + ExceptionUtil.getMessage(isError));
					}
				});
	}

	/**
	 * Sends one setting change and applies the server's reply. For example, checking the group
	 * switch sends MsgNotify=false; if the reply holds MsgNotify false, the switch stays checked,
	 * the toast says do-not-disturb was set, the account is saved locally, and the session tip
	 * level becomes 0.
	 */
	public void SetPMSNoDisturb(long pmsid, final MPAccountSetting item,
			final boolean isSave) {
		try {
			String url = MPBiz.SetUserMPAccountSetting(pmsid, item, isSave);

			APITRequest<MPAccountSDAndAppSD> apitrequest = new APITRequest<MPAccountSDAndAppSD>(
					1, url, " ",
					MPAccountSDAndAppSD.class,
					new Response.Listener<MPAccountSDAndAppSD>() {
						@Override
						public void onResponse(MPAccountSDAndAppSD response) {
							// A null reply stops here, before anything is saved.
							if (response == null)
								return;
							if (response.getMPAccount() != null) {
								mMPAccount = response.getMPAccount();

								// Only the switch for the changed setting is synced to the
								// server's value, and its toast reflects that value.
								switch (item) {
								case RvMsg:
									sb_receiver_message
											.setChecked(mMPAccount.getRvMsg());
									if (mMPAccount.getRvMsg()) {
										Toast.makeText(
												SubscriptionAttributeActivity.this,
												"接收消息设置成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												SubscriptionAttributeActivity.this,
												"不接收消息", Toast.LENGTH_SHORT).show();
									}
									break;
								case MsgNotify:
									sb_recomment_group
											.setChecked(!mMPAccount
													.getMsgNotify());
									if (mMPAccount.getMsgNotify()) {
										Toast.makeText(
												SubscriptionAttributeActivity.this,
												"取消免打扰成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												SubscriptionAttributeActivity.this,
												"设置免打扰成功", Toast.LENGTH_SHORT)
												.show();
									}
									break;
								}
								MPBiz.saveOrUpdateMpAccount(mMPAccount);
							}

							// The session record is updated even when the reply has no account; in
							// that case the tip level is 1 and the follow status is UnFollow.
							AppSD lSD = response.getSD();

							// Tip level is 0 when notifications are off (do-not-disturb) and 1
							// otherwise.
							if (mMPAccount != null && !mMPAccount.getMsgNotify()) {
								lSD.setTipLevel((short) 0);
							} else {
								lSD.setTipLevel((short) 1);
							}
							lSD.setFollowST(mMPAccount == null ? MPFollowStatus.UnFollow
									.getValue() : mMPAccount.getFollowST());
							SessionBiz.insertOrUpdate(lSD);
							UnreadManager.instance().postUpdateAppSd(lSD);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a request error only a toast is shown; the switch keeps the state
							// the user set.
							Toast.makeText(
									SubscriptionAttributeActivity.this,
									error.toString(), Toast.LENGTH_SHORT).show();
						}
					});

			// Once queued, the result arrives through the listeners above; any exception while
			// building the request is only printed.
			VolleyUtil.start(this, apitrequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
