/*
 * Shows one group info post with its header (author, text, images, forwarded item and counts)
 * above a list that switches between comments and praises, plus bottom actions for praise, signing
 * and commenting. onCreate reads the extras. In entity mode the UI is built at once from the
 * passed Info and then refreshed from the server. In id mode the Info is fetched first behind a
 * blocking dialog, and the UI is built only when it arrives. Every handler reads and mutates the
 * shared mInfoBean: praise and favourite are updated optimistically and rolled back on error, and
 * finish publishes the final bean as a change event.
 */
package UCUX.APP.info;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.MoreMenuAdapter;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.components.CommentManager;
import UCUX.APP.components.CommentReplyBitmapSpan;
import UCUX.APP.components.CommentSendRunnable;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.RTPopWinUtil;
import UCUX.APP.views.alerts.ShareDialog;
import UCUX.APP.views.widgets.LinkFixedTextView;
import UCUX.APP.views.widgets.QuickInputLayout;

import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Praise;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.CustomException;
import self.lucio.tools.DateFormater;

/**
 * The activity is its own listener for clicks, pull-to-refresh, long clicks on list rows, sign-box
 * state changes and the quick-reply popup, so onClick dispatches on the view id of every
 * registered view.
 */
public class InfoDetailActivity extends BaseFragmentActivity implements View.OnClickListener ,PullToRefreshBase.OnRefreshListener2<ListView>, InfoDetailQuickReplyPop.IOnInfoQuickReplyListener,AdapterView.OnItemLongClickListener,CompoundButton.OnCheckedChangeListener{

	/**
	 * Chooses the startup path in initExtras. SCENCE_ID (the default) loads the post by id;
	 * SCENCE_ENTITY takes a parcelable Info from the intent.
	 */
	private int scenceType;
	public static final int SCENCE_ID = 1;
	public static final int SCENCE_ENTITY = 2;
	/**
	 * Group id from EXTRA_EXTRA. -1 means the extra is missing, and initExtras aborts. It is used
	 * in the get, sign and adapter URLs.
	 */
	long gid;
	/**
	 * The post being shown. In id mode it stays null until getInfoAsync succeeds, and refresh
	 * responses replace it as a whole.
	 */
	Info mInfoBean;
	
	InfoDetailActivity mActivity = this;
	PullToRefreshListView mRefreshView;
	/**
	 * The per-instance hash code makes the tag unique to this screen, so finish cancels only the
	 * requests tagged here.
	 */
	private String tagRequest = InfoDetailActivity.class.getSimpleName()
			+ this.hashCode();

	InfoDetailAdapter adapter ;
	View tipView;
	ImageView tipImg;
	TextView tipText;
	boolean showQuickReply = false;
	View loadingView; 
	
	LinearLayout bottomLayout;
	QuickInputLayout quickInputLayout;
	RelativeLayout appHead;
	ImageButton rightBtn;
	MoreMenuAdapter popAdapter;
	/** 弹出菜单 */
	RTPopWinUtil popWinUtil;
	/**
	 * The three labels are both displayed text and match keys in onMoreMenuClick, which compares
	 * by equals, so the menu items and the dispatch always agree.
	 */
	private String menu1 = "转发/分享";
	private String menu2 = "复制";
	private String menu20 = "删除";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An exception from initExtras (missing gid or missing entity) goes to screenLoadError.
		// Event bus registration comes after it, so it is skipped in that case.
		try{
			super.onCreate(savedInstanceState);
			initExtras();
			AppUtil.registEventBus(this);
		}catch(Exception e){
			AppUtil.screenLoadError(this, e);
		}
	}
	/**
	 * Requires mInfoBean to be set already. refreshInfo is true in entity mode, where the passed
	 * bean may be stale, and false after getInfoAsync, which has just fetched it.
	 */
	private void setContentUI(boolean refreshInfo) throws CustomException{
		setContentView(R.layout.activity_info_detail);
		findViews();
		initViews();
		if(refreshInfo){
			refreshInfoAsync();
		}
		// EXTRA_BOOLEAN opens the comment input immediately. If the post disallows comments,
		// onBottomLeaveClick only shows a toast, and the bar visibilities stay as the layout
		// defines them.
		showQuickReply = getIntent().getBooleanExtra("EXTRA_BOOLEAN", false);
		if(showQuickReply){
			onBottomLeaveClick();
		}else{
			quickInputLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void initExtras() throws CustomException {
		scenceType = getIntent().getIntExtra("EXTRA_TYPE", SCENCE_ID);
		gid = getIntent().getLongExtra("EXTRA_EXTRA", -1);
		if(gid == -1){
			throw new CustomException("数据错误。");
		}
		if(scenceType == SCENCE_ENTITY){
			mInfoBean  = getIntent().getParcelableExtra("EXTRA_DATA");
			if(mInfoBean == null){
				throw new CustomException("数据错误。");
			}
			setContentUI(true);
		}else {
			// In id mode the same EXTRA_DATA key carries a long post id instead of a parcelable.
			// It defaults to 0 when absent.
			long infoId = getIntent().getLongExtra("EXTRA_DATA", 0);
			getInfoAsync(infoId);
		}
	}
	/**
	 * Shows a loading dialog. A null response or a network error turns the dialog into an error
	 * whose only button finishes the screen. Success dismisses the dialog and builds the UI
	 * without a second refresh. An exception while building is reported through
	 * toSuccessAndFinish.
	 */
	private void getInfoAsync(long infoId) {
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取信息，请稍后...");
		String url = InfoBiz.getInfoUrl(gid, infoId);
		APITRequest<Info> request = new APITRequest<Info>(url, null, Info.class,
				new Response.Listener<Info>() {
					@Override
					public void onResponse(Info response) {
						try {
							if(response == null){
								AppUtil.toError(dialog, "获取信息失败："+"信息不存在或已被删除", new SweetAlertDialog.OnSweetClickListener(){
									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										mActivity.finish();
									}}, "退出", false);
							}else{
								dialog.dismiss();
								mInfoBean = response;
								setContentUI(false);
							}
						} catch (Exception e) {
							AppUtil.toSuccessAndFinish(mActivity, dialog, ExceptionUtil.getMessage(e));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, "获取信息失败："+ExceptionUtil.getMessage(error), new SweetAlertDialog.OnSweetClickListener(){
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								mActivity.finish();
							}}, "退出", false);
					}
				});
		request.setTag(tagRequest);
		VolleyUtil.start(mActivity, request);
		
	}
	@Override
	public void finish() {
		super.finish();
		try {
			VolleyUtil.cancleRequest(mActivity, tagRequest);
			if(mInfoBean!=null){
				EventCenter.InfoEvent.postInfoChangeEvent(mInfoBean);
			}
			AppUtil.finishActivityAnim(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	FrameLayout bottomRootLayout;
	RelativeLayout contentContainer;
	RelativeLayout attachContainer;
	RelativeLayout forwordContainer;
	TextView leaveText;

	/**
	 * Binds the activity-level views. The send button of the quick input reports here as
	 * R.id.send_btn. The input allows at most 8 images laid out in 4 columns.
	 */
	private void findViews() {
		findViewById(R.id.backRLot).setOnClickListener(this);
		rightBtn = (ImageButton) findViewById(R.id.right_imgbtn);
		rightBtn.setImageResource(R.drawable.more);
		rightBtn.setOnClickListener(this);
		
		quickInputLayout = (QuickInputLayout) findViewById(R.id.lot_quick_input);
		quickInputLayout.setMaxImageCount(8);
		quickInputLayout.setImageColumCount(4);
		quickInputLayout.setSendClickListener(this);
		
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottomRootLayout = (FrameLayout) findViewById(R.id.lot_bottom_root);
		
		appHead = (RelativeLayout) findViewById(R.id.appHead);
		
		((TextView)findViewById(R.id.appTitle)).setText("信息详情");
		
		loading = (ProgressBar) findViewById(R.id.loading);
		zanCheck = (CheckBox) findViewById(R.id.zan_check);
		zanCheck.setOnClickListener(this);
		signCheck = (CheckBox) findViewById(R.id.sign_check);
		leaveText = (TextView) findViewById(R.id.leave_text);
		leaveText.setOnClickListener(this);
		mRefreshView = (PullToRefreshListView) findViewById(R.id.list_view);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.getRefreshableView().setOnItemLongClickListener(this);
	}
	
	/**
	 * Only acts in comment mode. List positions include the header views, so the header count is
	 * subtracted. For example, with 4 headers, position 4 maps to comment index 0. Out-of-range
	 * indices return false, so the long click is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try{
			if(adapter.getAdapterMode() == InfoDetailAdapter.InfoDetaiAdapterMode.Comment){
				int index = position - mRefreshView.getHeaderViewsCount();
				if(index < 0 || index > adapter.getCount()-1){
					return false;
				}
				final Comment comment =(Comment) adapter.getItem(index);
				
				//1。信息发布人是自己
				//2。留言人是自己
				if(mInfoBean.getUID() == AppDataManager.instance().getUID() || comment.getUID() == AppDataManager.instance().getUID()){
					final SweetAlertDialog dialog = new SweetAlertDialog(mActivity, 3);
					dialog.setContentText("确定删除此留言？");
					dialog.setConfirmText("确定").setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							delCmmtAsync(dialog,comment);
						}
					});
					dialog.show();
					return true;
				}
			}
		}catch(Exception e){
			AppUtil.showExceptionMsg(mActivity, e);
		}
		return false;
	}
	/**
	 * Reuses the confirm dialog as a progress dialog. On success it removes the comment locally
	 * and decrements the count clamped at zero, so a count of 0 stays 0 instead of showing -1.
	 */
	private void delCmmtAsync(final SweetAlertDialog dialog,final Comment comment) {
		dialog.changeAlertType(5);
		dialog.setContentText("正在删除留言，请稍后...");
		String url = PBBiz.getInfoCompleteUrl(String.format("/Info/DelComment?gID=%d&infoID=%d&cmtID=%d", mInfoBean.getGID(),mInfoBean.getInfoID(),comment.getCommID()),true);
		APIRequest request = new APIRequest(url,"",
				new Response.Listener<APIResult>() {
					@Override
					public void onResponse(APIResult response) {
						try {
							dialog.dismiss();
							AppUtil.showTostMsg(mActivity, "删除成功。");
							adapter.removeComment(comment);
							mInfoBean.setCommCnt(Math.max(0,mInfoBean.getCommCnt()-1));
							setMidLeaveText(mInfoBean.getCommCnt());
						} catch (Exception e) {
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, error);
					}
				});
		VolleyUtil.addToQueue(mActivity, request);
		
	}
	/**
	 * findHeadContentViews must run before setAdapter, because list headers are added to the
	 * ListView before the adapter is attached. setBaseUiValue needs the checkboxes that findViews
	 * bound.
	 */
	private void initViews() throws CustomException {
		setBaseUiValue();
		findHeadContentViews();
		setHeadContentViews();
		adapter = new InfoDetailAdapter(this,gid,mInfoBean.getInfoID());
		mRefreshView.setAdapter(adapter);
		mRefreshView.setRefreshing(true);
	}
	
	/**
	 * The sign box is shown only to non-authors when the post requires signing. Signed posts show
	 * a disabled white box; unsigned posts show an orange clickable one. reloadInfo calls this
	 * again, which simply re-sets the same listeners.
	 */
	private void setBaseUiValue() {
		zanCheck.setChecked(mInfoBean.getIsPraise());
		if(mInfoBean.getUID() != AppDataManager.instance().getUID()
				&& mInfoBean.getSign()){
			signCheck.setVisibility(View.VISIBLE);
			if(mInfoBean.getIsSign()){
				signCheck.setChecked(true);
				signCheck.setText("已签收");
				signCheck.setEnabled(false);
				signCheck.setBackgroundColor(Color.WHITE);
			}else{
				signCheck.setChecked(false);
				signCheck.setText("签收");
				signCheck.setBackgroundColor(Color.parseColor("#FF8200"));
			}
			signCheck.setOnClickListener(this);
			signCheck.setOnCheckedChangeListener(this);
		}else{
			signCheck.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try{
			if(isChecked){
				signCheck.setBackgroundColor(Color.WHITE);
			}else{
				signCheck.setBackgroundColor(Color.parseColor("#FF8200"));
			}
		}catch(Exception e){}
	}
	
	View contentView;
	ProgressBar loading;
	RoundImageView userPic;
	TextView userName;
	TextView timeText;
	CheckBox favCheck;
	TextView receiveText;
	LinkFixedTextView contentText;
	/**
	 * Adds three list headers in a fixed order: the post content, a hidden loading view and a
	 * hidden tip view. Together with the list's own headers they form the offset that
	 * onItemLongClick subtracts.
	 */
	private void findHeadContentViews() {
		contentView = getLayoutInflater().inflate(R.layout.layout_info_detail_content, null);
		
		userPic = (RoundImageView) contentView.findViewById(R.id.user_pic);
		userName = (TextView) contentView.findViewById(R.id.user_name);
		timeText = (TextView) contentView.findViewById(R.id.send_time);
		favCheck = (CheckBox) contentView.findViewById(R.id.fav_check);
		favCheck.setOnClickListener(this);
		receiveText = (TextView) contentView.findViewById(R.id.recive_text);
		contentText = (LinkFixedTextView) contentView.findViewById(R.id.content_text);
		
		contentContainer = (RelativeLayout) contentView.findViewById(R.id.container_content);
		attachContainer = (RelativeLayout) contentView.findViewById(R.id.container_attach);
		forwordContainer = (RelativeLayout) contentView.findViewById(R.id.container_forword);
		

		midZanText = (TextView) contentView.findViewById(R.id.mid_zan_text);
		midZanText.setOnClickListener(this);
		midLeaveText = (TextView) contentView.findViewById(R.id.mid_leave_text);
		midLeaveText.setOnClickListener(this);
		midSighText = (TextView) contentView.findViewById(R.id.mid_sign_text);
		midSighText.setOnClickListener(this);
		cursor = (ImageView) contentView.findViewById(R.id.cursor);
		
		mRefreshView.addHeaderView(contentView);
		
		View loaView = getLayoutInflater().inflate(R.layout.layout_loading, null);
		mRefreshView.addHeaderView(loaView);
		loadingView = loaView.findViewById(R.id.loading_root);
		loadingView.setVisibility(View.GONE);
		
		View tipViewRoot = getLayoutInflater().inflate(R.layout.layout_info_detail_tip, null);
		mRefreshView.addHeaderView(tipViewRoot);
		tipView = tipViewRoot.findViewById(R.id.tip_root);
		tipView.setVisibility(View.GONE);
		tipImg = (ImageView) tipViewRoot.findViewById(R.id.tip_img);
		tipText = (TextView) tipViewRoot.findViewById(R.id.tip_text);
		
	}
	CheckBox zanCheck;
	CheckBox signCheck;
	/**
	 * Uses a placeholder avatar when the picture URL is empty. The image and forwarded-content
	 * containers get a freshly inflated holder only when data exists. This runs once per
	 * setContentUI; reloadInfo does not call it, so a refresh updates flags and counts but not the
	 * text or images.
	 */
	private void setHeadContentViews() {
		if(TextUtils.isEmpty(mInfoBean.getPic())){
			userPic.setImageResource(R.drawable.placeholder_head);
		}else{
			ImageLoader.getInstance().displayImage(mInfoBean.getPic(), userPic,
					ImageLoadManager.instance().getHeadOptions());
		}
		userName.setText(mInfoBean.getAuthor());
		timeText.setText(DateFormater.toFriendlyString(mInfoBean.getDate()));
		receiveText.setText("To:"+mInfoBean.getDesc());
		
		InfoContent infoContent = mInfoBean.getInfoContent();
		contentText.setText(EmojiUtil.instances().transferEmoji(this, infoContent.getDesc()));
		
		if(infoContent.getImageList() != null && infoContent.getImageList().size()>0){
			contentContainer.setVisibility(View.VISIBLE);
			InfoHolder.InfoImageHoder imageHoder = new InfoHolder.InfoImageHoder(getLayoutInflater(),true);
			contentContainer.addView(imageHoder.mView);
			imageHoder.bindValue(infoContent.getImageList());
		}else{
			contentContainer.removeAllViews();
		}
		
		if(infoContent.getForwordTContent() != null){
			forwordContainer.setVisibility(View.VISIBLE);
			InfoHolder.ThumbHolder thumbHolder = new InfoHolder.ThumbHolder(getLayoutInflater());
			forwordContainer.addView(thumbHolder.mView);
			thumbHolder.bindValue(infoContent.getForwordTContent());
		}else{
			forwordContainer.removeAllViews();
		}
		setHeadDynamicValue();
	}
	/**
	 * The read/sign statistics tab is visible only to the author of the post. Other users see just
	 * the praise and comment tabs.
	 */
	private void setHeadDynamicValue() {
		//favorite
		favCheck.setChecked(mInfoBean.getIsFav());
		//zan-leave-sign
		setMidZanText(mInfoBean.getPraiseCnt());
		setMidLeaveText(mInfoBean.getCommCnt());
		if(AppDataManager.instance().getUID() != mInfoBean.getUID()){
			midSighText.setVisibility(View.GONE);
		}else{
			setMidSighText();
		}
		
	}
	private void setMidZanText(int cnt){
		midZanText.setText("赞"+cnt);
	}
	private void setMidLeaveText(int cnt){
		midLeaveText.setText("留言"+cnt);
	}
	TextView midZanText ;
	TextView midLeaveText;
	TextView midSighText;
	/**
	 * When signing is required, it shows signed versus recipients. Otherwise it shows read plus
	 * signed versus recipients, for example rvCnt 3, signCnt 2, rvSum 10 gives "阅读5/10".
	 */
	public void setMidSighText() {
		if(mInfoBean.getSign()){
			midSighText.setText(String.format("签收%d/%d", mInfoBean.getSignCnt(),mInfoBean.getRvSum()));
		}else{
			midSighText.setText(String.format("阅读%d/%d", mInfoBean.getRvCnt()+mInfoBean.getSignCnt(),mInfoBean.getRvSum()));
		}
	}
	MinTransAnimUtil midAnimUtil;
	ImageView cursor;
	
	/**
	 * Tab centers are only valid after layout, so they are measured on a focus change and computed
	 * once. Index 0 is the comment tab, 1 the praise tab and 2 the sign tab, and the cursor starts
	 * under comments. If focus arrives before setContentUI has bound the tabs, the exception is
	 * printed, midAnimUtil stays null, and the centers are retried on a later focus change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		try{
			if(midAnimUtil == null){
				float center0 = midLeaveText.getLeft()+midLeaveText.getWidth()*0.5f;
				float center1 = midZanText.getLeft()+midZanText.getWidth()*0.5f;
				float center2 = midSighText.getLeft()+midSighText.getWidth()*0.5f;
				midAnimUtil = new MinTransAnimUtil(this,center0,center1,center2);
				Matrix matrix =  midAnimUtil.getTranslateMatrix(0);
				cursor.setImageMatrix(matrix);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception from a handler is shown to the user instead of crashing the screen.
	 */
	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.send_btn:
				onSendClick();
				break;
			case R.id.mid_zan_text:
				onMidZanClick();
				break;
			case R.id.mid_leave_text:
				onMidLeaveClick();
				break;
			case R.id.mid_sign_text:
				onMidSighClick();
				break;
			case R.id.fav_check:
				switchFav();
				break;
			case R.id.backRLot:
				finish();
				break;
			case R.id.iv_leave:
				onAdapterLeaveClick(v);
				break;
			case R.id.sign_check:
				signInfo();
				break;
			case R.id.leave_text:
				onBottomLeaveClick();
				break;
			case R.id.zan_check:
				switchPrase();
				break;
			case R.id.right_imgbtn:
				onMoreClick();
				break;
			}
		}catch(Exception e){
			AppUtil.showExceptionMsg(this, e);
		}
	}
	
	/**
	 * Hides the input plugin panel and the keyboard before showing the menu. The popup is created
	 * once, 40% of the screen wide (1080 px gives 432). The item list is rebuilt on every open,
	 * because delete appears only for the author or a group manager.
	 */
	private void onMoreClick() {
		quickInputLayout.hidePlugin();
		CommonUtil.closeKeyboard(this);
		if(popWinUtil == null){
			popWinUtil = new RTPopWinUtil(this);
			int w = (int) (0.4*getResources().getDisplayMetrics().widthPixels);
			popWinUtil.create(w, -2,11,w,mRefreshView.getHeight());
			popWinUtil.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MoreMenuAdapter.IMoreMenuAdapterItem item = (MoreMenuAdapter.IMoreMenuAdapterItem) popAdapter.getItem(position);
					onMoreMenuClick(item.getName());
				}}); 
		}
		List<MoreMenuAdapter.IMoreMenuAdapterItem> menus = new ArrayList<MoreMenuAdapter.IMoreMenuAdapterItem>(3);
		MoreMenuAdapter.IMoreMenuAdapterItem item1 = new MoreMenuAdapter.MoreMenuItem(menu1, R.drawable.menu_forward);
		menus.add(item1);
		MoreMenuAdapter.IMoreMenuAdapterItem item2 = new MoreMenuAdapter.MoreMenuItem(menu2, R.drawable.menu_copy);
		menus.add(item2);
		if(mInfoBean.getUID() == AppDataManager.instance().getUID() || ContactsBiz.isGroupManager(mInfoBean.getGID())){
			MoreMenuAdapter.IMoreMenuAdapterItem item20 = new MoreMenuAdapter.MoreMenuItem(menu20, R.drawable.delete_icon);
			menus.add(item20);
		}
		if (popAdapter == null) {
			popAdapter = new MoreMenuAdapter(this, menus);
			popWinUtil.getListView().setAdapter(popAdapter);
		} else {
			popAdapter.changeBeans(menus);
		}
		popWinUtil.update();
		popWinUtil.showAsDropDown(rightBtn, -2, 2);
	}

	/**
	 * Dispatches by label text. The finally block hides the popup even when an action throws.
	 */
	private void onMoreMenuClick(String menuName) {
		try{
			if(menu1.equals(menuName)){
					PBIntentUtl.shareContent(mActivity, mInfoBean.getInfoContent(), ShareDialog.ShareType.Info);
			}else if(menu20.equals(menuName)){
				infoDelete();
			}else if(menu2.equals(menuName)){
				CommonUtil.copyToClipboard(mActivity, mInfoBean.getInfoContent().getDesc());
				AppUtil.showTostMsg(mActivity, "已复制");
			}
		}catch(Exception e){
			AppUtil.showExceptionMsg(this, e);
		}finally{
			popWinUtil.hide();
		}
	}
	
	/**
	 * Confirmation only; the dialog can be dismissed by back or an outside touch without deleting
	 * anything.
	 */
	private void infoDelete() {
		final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
		dialog.setContentText("确定删除此信息？");
		dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				deleteInfoAsync(dialog);
			}}).setCancelText("取消");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Sends a POST. On success it posts a delete event before the success dialog, whose button
	 * finishes the screen; finish then also posts a change event for the same bean.
	 */
	private void deleteInfoAsync(final SweetAlertDialog dialog) {
		dialog.changeAlertType(5);
		dialog.setContentText("正在处理请稍后...");
		String url = PBBiz.getInfoCompleteUrl(String.format("/Info/DelInfo?gID=%d&infoID=%d",mInfoBean.getGID(),mInfoBean.getInfoID()),true);
		APIRequest request = new APIRequest(Request.Method.POST,url,"",
				new Response.Listener<APIResult>() {
					@Override
					public void onResponse(APIResult response) {
						EventCenter.InfoEvent.postInfoDeleteEvent(mInfoBean);
						AppUtil.toSuccess(dialog, "删除成功。", "确定",false,new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								mActivity.finish();
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtil.toError(dialog, error);
					}
				});
		VolleyUtil.addToQueue(this, request);
	}

	/**
	 * Only the text is checked, so a comment with images but no text is rejected with a prompt.
	 */
	private void onSendClick() {
		if(quickInputLayout.getInputEditText().getText().toString().length()<=0){
			AppUtil.showTostMsg(mActivity, "请输入评论内容");
		}else{
			sendInfoCmmt();
		}
		
	}
	/**
	 * Treats a down/up pair under 250 ms and moving less than 40 px on each axis as a tap. For
	 * example, down at (100,200) and up at (130,230) after 200 ms counts as a tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try{
			if(ev.getAction() == MotionEvent.ACTION_DOWN ){
				lastX = ev.getX();
				lastY = ev.getY();
			}else if ( ev.getAction() == MotionEvent.ACTION_UP){
				if(ev.getEventTime() - ev.getDownTime()<250
						&& Math.abs(ev.getX()-lastX)<40
						&& Math.abs(ev.getY() - lastY)<40)  {
					//限定在listview内
					mRefreshView.getLocationInWindow(listLoc);
					int l = listLoc[0];
					int t = listLoc[1];
					int b = t+mRefreshView.getHeight();
					int r = l+mRefreshView.getWidth();
					
					// A tap inside the list closes an open plugin panel. It also closes the
					// keyboard when the bottom bar sits more than 50 px above the screen bottom,
					// for example a bar ending at 1100 on a 1920 px screen, which means the
					// keyboard has pushed it up. Either case turns the event into a CANCEL, so the
					// row under the finger gets no click, and restores the bottom bar.
					if(ev.getX() >l && ev.getX()<r && ev.getY()>t && ev.getY()<b){
						boolean isCancle = false;
						if(quickInputLayout.isPlugShowing()){
							quickInputLayout.hidePlugin();
							isCancle = true;
						}
						bottomRootLayout.getLocationInWindow(bottomLoc);
						int top = bottomLoc[1];
						int bottom = top + bottomRootLayout.getHeight();
						if(bottom+50 < getResources().getDisplayMetrics().heightPixels){
							CommonUtil.closeKeyboard(this);
							isCancle = true;
						}
						if(isCancle){
							ev.setAction(MotionEvent.ACTION_CANCEL);
							bottomLayout.setVisibility(View.VISIBLE);
							quickInputLayout.setVisibility(View.GONE);
							return super.dispatchTouchEvent(ev);
						}else{
							return super.dispatchTouchEvent(ev);
						}
					}
				}
				// Resets the tap origin after every up event that was not consumed above.
				lastX = 0;
				lastY = 0;
			}
		}catch(Exception e){
			AppUtil.uploadError(this, e);
		}
		return super.dispatchTouchEvent(ev);
	}
	

	/**
	 * Reused buffers for getLocationInWindow, so no array is allocated on each touch.
	 */
	int[] listLoc = new int[2];
	int[] bottomLoc = new int[2];
	float lastX;
	float lastY;

	/**
	 * Switches from the action bar to the input. Coming from reply mode clears the draft and its
	 * reply span, turning the input back into a plain comment on the post. Otherwise any typed
	 * draft is kept.
	 */
	private void onBottomLeaveClick() {
		if(!mInfoBean.getAllowComm()){
			AppUtil.showTostMsg(this, "此信息不允许留言");
		}else{
			bottomLayout.setVisibility(View.GONE);
			quickInputLayout.setVisibility(View.VISIBLE);
			if(targetComment != null){//之前是在留言信息的
				targetComment = null;
				quickInputLayout.clearContent();
			}else{
				if(quickInputLayout.getInputEditText().getText().length()<=0){
					quickInputLayout.getInputEditText().setText("");
				}
			}
			CommonUtil.showKeyboardForce(this, quickInputLayout.getInputEditText());
		}
	}
	
	
	/**
	 * The clicked reply icon carries its Comment as the view tag. Picking a different target
	 * clears the draft, while re-picking the same one keeps it. The reply span marking the target
	 * is then inserted into the input.
	 */
	private void onAdapterLeaveClick(View v) {
		if(v.getTag() != null){
			Comment comment  = (Comment) v.getTag();
			if(targetComment == null || targetComment.getCommID() != comment.getCommID()){
				quickInputLayout.clearContent();
			}
			targetComment = comment;
			bottomLayout.setVisibility(View.GONE);
			quickInputLayout.setVisibility(View.VISIBLE);
			CommentManager.createCommonReplySpan(quickInputLayout.getInputEditText(), targetComment);
		}
	}
	/**
	 * Comment being replied to. Null means new input comments on the post itself.
	 */
	Comment targetComment;

	/**
	 * The message is a reply only while targetComment is set and the first reply span in the text
	 * still points to the same comment id. If the user deleted the span, it is sent as a plain
	 * comment. Sending runs on the thread pool, and both callbacks hop back to the UI thread
	 * before touching views.
	 */
	private void sendInfoCmmt() {
		Comment comment = null;
		InfoCmtContent cmtContent = quickInputLayout.prepareInfoCmtContent();
		if(targetComment != null){
			//判断一下是否还是针对targetComment进行
			Editable editabble = quickInputLayout.getInputEditText().getEditableText();
			if (editabble != null) {
				CommentReplyBitmapSpan[] usedSpans = editabble.getSpans(0,quickInputLayout.getInputEditText().getText().length(),CommentReplyBitmapSpan.class);
				if(usedSpans != null && usedSpans.length>0){
					if(usedSpans[0].getComment()!=null && targetComment.getCommID() == usedSpans[0].getComment().getCommID()){
						comment = InfoBiz.createComment(mInfoBean,targetComment, cmtContent);
					}
				}else{
					comment = InfoBiz.createComment(mInfoBean, cmtContent);
				}
			}else{
				comment = InfoBiz.createComment(mInfoBean, cmtContent);
			}
		}else{
			comment = InfoBiz.createComment(mInfoBean, cmtContent);
		}
		final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在发送请稍后...");
		CommentSendRunnable runnable = new CommentSendRunnable(comment, new CommentSendRunnable.OnCommentSendListener() {
			@Override
			public void onCommentSendSuccess(final Comment comment) {
				try{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							sendQuickCommentSuccess(comment);
						}
					});
				}catch(Exception e){}
			}
			@Override
			public void onCommentSendFailed(final Exception e, Comment comm) {
				try{
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtil.toError(dialog, e);
						}
					});
				}catch(Exception e1){}
			}}, Scence.Info);
		TheadPoolManager.getInstance().start(runnable);
	}
	/**
	 * Exposes the shared post to the quick-reply popup through its listener interface.
	 */
	@Override
	public Info getInfo() {
		return mInfoBean;
	}

	@Override
	public void sendQuickCommentSuccess(Comment comment) {
		adapter.addNewComment(comment);
		mInfoBean.setCommCnt(mInfoBean.getCommCnt()+1);
		setMidLeaveText(mInfoBean.getCommCnt());
		quickInputLayout.clearContent();
		bottomLayout.setVisibility(View.VISIBLE);
		quickInputLayout.setVisibility(View.GONE);
	}
	
	/** 刷新基础数据 */
	private void refreshInfoAsync() {
		if (!CommonUtil.isOnLine(mActivity)) {
			AppUtil.showExceptionMsg(mActivity,"当前无网络连接，请检查您的网络设置。");
		} else {
			String url = InfoBiz.getInfoUrl(gid, mInfoBean.getInfoID());
			APITRequest<Info> request= new APITRequest<Info>(url,null,Info.class, new Response.Listener<Info>() {
						@Override
						public void onResponse(Info response) {
							try{
								if(response != null){
									mInfoBean = response;
									InfoDetailActivity.this.reloadInfo(response);
								}
							}catch(Exception e){}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {}
					});
			request.setTag(tagRequest);
			VolleyUtil.start(mActivity, request);
		}
	}
	
	/** 处理数据刷新 */
	private void reloadInfo(Info info) {
		if(info!=null){
			mInfoBean = info;
			setBaseUiValue();
			setHeadDynamicValue();
		}
	}
	/**
	 * The click has already checked the box. When offline it is reset from the bean. During the
	 * request it stays disabled, and success leaves it disabled as signed. An error re-enables and
	 * unchecks it, and onCheckedChanged then restores the orange background.
	 */
	private void signInfo(){
		try {
			if (!CommonUtil.isOnLine(mActivity)) {
				signCheck.setChecked(mInfoBean.getIsSign());
				AppUtil.showTostMsg(this,"当前无网络连接，请检查您的网络设置。");
			} else {
				signCheck.setEnabled(false);
				String url = InfoBiz.getInfoSignUrl(gid, mInfoBean.getInfoID());
				APIRequest result = new APIRequest(url,"",
						new Response.Listener<APIResult>() {
							public void onResponse(APIResult response) {
								AppUtil.showTostMsg(mActivity, "已签收");
								mInfoBean.setIsSign(true);
								signCheck.setText("已签收");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								signCheck.setEnabled(true);
								signCheck.setChecked(false);
								AppUtil.showTostMsg(mActivity,"签收失败");
							}
						});
				result.setTag(tagRequest);
				VolleyUtil.start(mActivity, result);
 			}
		} catch (Exception e1) {
			AppUtil.showTostMsg(mActivity, "签收失败");
		}
	}
	/**
	 * Optimistic toggle: the click has already flipped the box, so the bean flag and count change
	 * by ±1 before the request is sent. For example, count 5 becomes 6 when checked; if the server
	 * fails, the box, flag and count go back to 5. The visible label changes only in the
	 * callbacks.
	 */
	private void switchPrase() {
		if (!CommonUtil.isOnLine(this)) {
			zanCheck.setChecked(mInfoBean.getIsPraise());
			AppUtil.showTostMsg(this,"当前无网络连接，请检查您的网络设置。");
		} else {
			zanCheck.setEnabled(false);
			mInfoBean.setIsPraise(zanCheck.isChecked());
			final int i = zanCheck.isChecked()?1:-1;
			mInfoBean.setPraiseCnt(mInfoBean.getPraiseCnt()+i);
			String url = InfoBiz.getPraseUrl(mInfoBean.getInfoID(),zanCheck.isChecked());
			APITRequest<Praise> result = new APITRequest<Praise>(url,"",Praise.class, 
					new Response.Listener<Praise>() {
						public void onResponse(Praise response) {
							try {
								if(zanCheck != null){
									zanCheck.setEnabled(true);
								}
								if(zanCheck.isChecked()){
									adapter.addNewPrase(response);
								}else{
									adapter.removePrase(response);
								}
								setMidZanText(mInfoBean.getPraiseCnt());
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try{
								zanCheck.setChecked(!zanCheck.isChecked());
								mInfoBean.setIsPraise(zanCheck.isChecked());
								mInfoBean.setPraiseCnt(mInfoBean.getPraiseCnt()-i);
								zanCheck.setEnabled(true);
								setMidZanText(mInfoBean.getPraiseCnt());
								// The box has already been flipped back, so checked here means the
								// failed action was an un-praise, which picks the matching
								// message.
								AppUtil.showTostMsg(zanCheck.getContext(), (zanCheck.isChecked()?"取消赞操作失败：":"点赞操作失败：")
										+ExceptionUtil.getMessage(error));
							}catch(Exception e){
							}
						}
					});
			VolleyUtil.start(this, result);
		}
	}
	/**
	 * Same optimistic pattern as praise without a counter. The bean flag follows the box at once,
	 * and an error flips both back and re-enables the box.
	 */
	private void switchFav() {
		if (!CommonUtil.isOnLine(this)) {
			favCheck.setChecked(mInfoBean.getIsFav());
			AppUtil.showTostMsg(this,"当前无网络连接，请检查您的网络设置。");
		} else {
			favCheck.setEnabled(false);
			mInfoBean.setIsFav(favCheck.isChecked());
			String url = InfoBiz.getInfoFavUrl(mInfoBean.getInfoID(),favCheck.isChecked());
			APIRequest result = new APIRequest(url,"",
					new Response.Listener<APIResult>() {
						public void onResponse(APIResult response) {
							if(favCheck != null){
								favCheck.setEnabled(true);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							try{
								favCheck.setChecked(!favCheck.isChecked());
								mInfoBean.setIsFav(favCheck.isChecked());
								favCheck.setEnabled(true);
								AppUtil.showTostMsg(zanCheck.getContext(),(favCheck.isChecked()?"取消收藏失败：":"收藏失败：")+ExceptionUtil.getMessage(error));
							}catch(Exception e){
							}
						}
					});
			result.setTag(tagRequest);
			VolleyUtil.start(this, result);
		}
	}

	/**
	 * Does nothing if the cursor is already under the comment tab. Otherwise it animates the
	 * cursor, switches the adapter mode and triggers a refresh only when comments have never been
	 * loaded.
	 */
	private void onMidLeaveClick(){
		if(midAnimUtil.getCurPosition() != 0){
			Animation animation = midLeaveText.getAnimation();
			if(animation != null){
				animation.cancel();
			}
			Animation ani = midAnimUtil.getTransAnimation(0);
			cursor.startAnimation(ani);
			adapter.setAdapterMode(InfoDetailAdapter.InfoDetaiAdapterMode.Comment);
			if(!adapter.isCommentInitial()){
				mRefreshView.setRefreshing(true);
			}
		}
	}
	/**
	 * Mirror of onMidLeaveClick for the praise tab at cursor index 1, loading praises only on
	 * first display.
	 */
	private void onMidZanClick(){
		if(1 != midAnimUtil.getCurPosition()){
			Animation animation = midZanText.getAnimation();
			if(animation != null){
				animation.cancel();
			}
			Animation ani = midAnimUtil.getTransAnimation(1);
			cursor.startAnimation(ani);
			adapter.setAdapterMode(InfoDetailAdapter.InfoDetaiAdapterMode.Zan);
			if(!adapter.isZanInitial()){
				mRefreshView.setRefreshing(true);
			}
		}
	}
	/**
	 * Posts that require signing open the sign list; others open the read list.
	 */
	private void onMidSighClick(){
		if(mInfoBean.getSign()){
			IntentUtil.runInfoSighActy(this, gid, mInfoBean.getInfoID());
		}else{
			IntentUtil.runInfoReadListActy(this, gid, mInfoBean.getInfoID());
		}
	}
	/**
	 * Both pull directions delegate to the adapter, which loads data for whichever mode (comments
	 * or praises) is active.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			adapter.onPullDownToRefresh(refreshView);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			adapter.onPullUpToRefresh(refreshView);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode, data);
		if(resultCode == RESULT_OK){
			try{
				// Takes the first selected contact and clears the shared selection. The uid comes
				// from FUID for a friend or UID for a member and stays 0 for any other type. A
				// chat is then opened with the post content.
				if(requestCode == 60417){
					long uid = 0;
					IContactBook contactBook = (IContactBook) SelectManager.getInstance().getBooks().get(0);
					SelectManager.getInstance().clearAll();
					if(contactBook instanceof UserFriend){
						UserFriend uFriend = (UserFriend) contactBook;
						uid = uFriend.getFUID();
					}else if(contactBook instanceof Member){
						Member member =(Member) contactBook;
						uid = member.getUID();
					}
					IntentUtil.runChatActy(mActivity, uid, 1, mInfoBean.getInfoContent());
				}else if(requestCode == 65041 || requestCode == 65042){
					quickInputLayout.onActivityResult(requestCode, resultCode, data);
				}
			}catch(Exception e){
				AppUtil.showExceptionMsg(this, e);
			}
		}
	}
}
