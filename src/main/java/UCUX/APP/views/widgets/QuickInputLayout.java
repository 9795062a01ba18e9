/*
 * A chat-style input bar: a text field, an emoji button, an image button and a send button above a
 * bottom panel that shows an emoji picker or an image grid, one at a time. Both panels are built
 * lazily on their first button press and after that only toggle visibility; showing either one
 * closes the soft keyboard and hides the other. Picked images flow from an action sheet to the
 * camera or album picker, and back through onActivityResult into the grid adapter. prepareInfo and
 * prepareInfoCmtContent then pack the typed text and the adapter's images into outgoing content
 * objects.
 */
package UCUX.APP.views.widgets;

import UCUX.APP.R;
import UCUX.APP.adapters.SendGridAdapter;
import UCUX.APP.components.emojiutil.EmojiView;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.UTILS.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.DateFormater;
import self.lucio.tools.UriUtil;

/**
 * 快速输入框
 * 
 */
public class QuickInputLayout extends LinearLayout implements View.OnClickListener,
		TapEditText.OnTapListener, AdapterView.OnItemClickListener, ActionSheet.ActionSheetListener,
		SendGridAdapter.GridVisibilityListener {
	/**
	 * The album branch and the camera branch of onActivityResult check for these request codes.
	 */
	public static final int REQUEST_CODE_ALBUMS = 0xFE11;
	public static final int REQUEST_CODE_CAMERA = 0xFE12;
	EmojiView mEmojiView;
	TapEditText inputEditText;
	LinearLayout inputLayout;
	FrameLayout pluginLayout;
	ImageButton btnAdd, btnFace;
	Button btnSend;
	OnClickListener sendClickListener, addClickListener, faceClickListener;
	InnerGridView imgGrid;
	SendGridAdapter adapter;
	FragmentActivity mContext;
	TextView tvImgCount;
	/**
	 * Passed to the adapter only when the grid is first created, so a later change does not reach
	 * the adapter's own limit. It still changes the camera toast text and the album picker's
	 * limit.
	 */
	private int maxImageCount = 9;
	/**
	 * Read only when the grid is first created, so set it before the first image-button press.
	 */
	private int imageColumCount = 3;

	public int getMaxImageCount() {
		return maxImageCount;
	}

	/**
	 * 设置最大上传图片张数
	 * 
	 * @param maxImageCount
	 */
	public void setMaxImageCount(int maxImageCount) {
		this.maxImageCount = maxImageCount;
	}

	public int getImageColumCount() {
		return imageColumCount;
	}

	/**
	 * 设置图片选择列表每行图片数
	 * 
	 * @param imageColumCount
	 */
	public void setImageColumCount(int imageColumCount) {
		this.imageColumCount = imageColumCount;
	}

	public QuickInputLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A FragmentActivity is required because the image action sheet is shown through
		// getSupportFragmentManager.
		if (!(context instanceof FragmentActivity)) {
			throw new IllegalArgumentException("必须是FragmentActivity");
		}
		mContext = (FragmentActivity) context;
		initViews();
	}

	public QuickInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!(context instanceof FragmentActivity)) {
			throw new IllegalArgumentException("必须是FragmentActivity");
		}
		mContext = (FragmentActivity) context;
		initViews();
	}

	public QuickInputLayout(Context context) {
		super(context);
		if (!(context instanceof FragmentActivity)) {
			throw new IllegalArgumentException("必须是FragmentActivity");
		}
		mContext = (FragmentActivity) context;
		initViews();
	}

	/**
	 * The inflated input row is added first and the empty plugin panel below it, so with vertical
	 * orientation the panels open beneath the input row.
	 */
	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_quick_reply, null);
		inputLayout = (LinearLayout) view
				.findViewById(R.id.l_lot_quick_input_root);
		btnAdd = (ImageButton) view.findViewById(R.id.img_btn);
		btnAdd.setOnClickListener(this);
		tvImgCount = (TextView) view.findViewById(R.id.tv_img_count);

		btnSend = (Button) view.findViewById(R.id.send_btn);
		btnSend.setOnClickListener(this);

		btnFace = (ImageButton) view.findViewById(R.id.img_btn_face);
		btnFace.setOnClickListener(this);

		inputEditText = (TapEditText) view.findViewById(R.id.reply_edit);
		inputEditText.setOnEditTapListener(this);
		addView(view);

		pluginLayout = new FrameLayout(mContext);

		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		pluginLayout.setBackgroundResource(R.drawable.bg_border_top_white_gray);
		addView(pluginLayout, lParams);
	}

	public EditText getInputEditText() {
		return inputEditText;
	}

	public Button getBtnSend() {
		return btnSend;
	}

	public ImageButton getBtnFace() {
		return btnFace;
	}

	public FrameLayout getPluginLayout() {
		return pluginLayout;
	}

	public void setSendClickListener(OnClickListener sendClickListener) {
		this.sendClickListener = sendClickListener;
	}

	public void setAddClickListener(OnClickListener addClickListener) {
		this.addClickListener = addClickListener;
	}

	public void setFaceClickListener(OnClickListener faceClickListener) {
		this.faceClickListener = faceClickListener;
	}

	/**
	 * 检查输入框面板是否显示
	 * 
	 * @return
	 */
	public boolean isPlugShowing() {
		// Needs a height above 100 pixels as well as visibility, so a panel whose picker is hidden
		// or not yet laid out counts as not showing.
		return getVisibility() == VISIBLE
				&& pluginLayout.getVisibility() == VISIBLE
				&& pluginLayout.getHeight() > 100;
	}

	@Override
	public void onClick(View v) {
		// Any exception from a button handler is caught here and shown as a message instead of
		// being thrown.
		try {
			switch (v.getId()) {
			case R.id.img_btn:
				onAddClick(v);
				break;
			case R.id.img_btn_face:
				onFaceBtnClick(v);
				break;
			case R.id.send_btn:
				onSendClick(v);
				break;
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mContext, e);
		}
	}

	/**
	 * 隐藏插件面板
	 */
	public void hidePlugin() {
		hideImagePlugin();
		hideFavePlugin();
	}

	public void hideImagePlugin() {
		if (imgGrid != null && imgGrid.getVisibility() != View.GONE) {
			imgGrid.setVisibility(View.GONE);
		}
	}

	public void hideFavePlugin() {
		if (mEmojiView != null && mEmojiView.getVisibility() == View.VISIBLE) {
			mEmojiView.setVisibility(View.GONE);
		}
	}

	/**
	 * 表情按钮点击事件
	 * 
	 * @param v
	 */
	private void onFaceBtnClick(View v) {
		// The image grid is hidden first, so only one panel shows at a time.
		if (imgGrid != null && imgGrid.getVisibility() != View.GONE) {
			imgGrid.setVisibility(View.GONE);
		}
		// The first press only builds the picker, which starts visible, and faceClickListener is
		// not called. Later presses toggle it and then notify the listener.
		if (mEmojiView == null) {
			CommonUtil.closeKeyboard(mContext);
			mEmojiView = new EmojiView(mContext);
			mEmojiView.setTargetEditText(inputEditText);
			pluginLayout.addView(mEmojiView);
			// Moves the cursor to the end of the current text.
			inputEditText.setSelection(inputEditText.getText().length());
		} else {
			if (mEmojiView.getVisibility() == View.VISIBLE) {
				mEmojiView.setVisibility(View.GONE);
			} else {
				CommonUtil.closeKeyboard(mContext);
				mEmojiView.setVisibility(View.VISIBLE);
				inputEditText.setSelection(inputEditText.getText().length());
			}
			if (faceClickListener != null) {
				faceClickListener.onClick(v);
			}
		}
	}

	private void onAddClick(View v) {
		if (mEmojiView != null && mEmojiView.getVisibility() != View.GONE) {
			mEmojiView.setVisibility(View.GONE);
		}
		if (imgGrid == null) {
			CommonUtil.closeKeyboard(mContext);
			imgGrid = new InnerGridView(mContext);
			imgGrid.setNumColumns(imageColumCount);
			imgGrid.setOnItemClickListener(this);
			pluginLayout.addView(imgGrid);
			// Spacing is in raw pixels. Example: on a 1080-pixel-wide screen with 3 columns,
			// itemWidth = (1080 - 48) / 3 = 344, and the minimum height is (344 + 8) * 2 = 704,
			// room for two rows.
			int spacing = 8;
			imgGrid.setHorizontalSpacing(spacing);
			imgGrid.setVerticalSpacing(spacing);
			int itemWidth = (mContext.getResources().getDisplayMetrics().widthPixels - 48)
					/ imageColumCount;
			// The adapter starts with no data. It enforces maxImageCount and reports through the
			// listener when the grid becomes visible or invisible.
			adapter = new SendGridAdapter(mContext, null, maxImageCount,
					itemWidth);
			adapter.setGridVisibilityListener(this);
			imgGrid.setMinimumHeight((itemWidth + spacing) * 2);
			imgGrid.setAdapter(adapter);
		} else {
			if (imgGrid.getVisibility() == View.VISIBLE) {
				imgGrid.setVisibility(View.GONE);
			} else {
				CommonUtil.closeKeyboard(mContext);
				imgGrid.setVisibility(View.VISIBLE);
			}
			if (addClickListener != null) {
				addClickListener.onClick(v);
			}
		}
	}

	/**
	 * If the image grid was never opened, adapter is null, and that exception, like any other
	 * here, is swallowed.
	 */
	public void delImageByScan(String data) {
		try {
			adapter.delItemByData(data);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The cell at index equal to the image count is the add cell. Example: with 3 images,
			// taps on 0 to 2 open the viewer at that image, and a tap on 3 opens the add sheet.
			if (position != adapter.getImageDatas().size()) {
				// 按这个position组装entity参数并跳转到图片查看界面
				ScanEntity scanEntity = new ScanEntity();
				scanEntity.setFirstPosition(position);
				scanEntity.setCanDel(true);
				scanEntity.setActions(null);
				List<ScanItem> items = new ArrayList<ScanItem>(
						adapter.getImageDatas().size());
				for (Image img : adapter.getImageDatas()) {
					// Every image is shown through its schema path, with the same placeholder
					// drawable.
					ScanItem scanItem = new ScanItem(R.drawable.placeholder_img,
							img.getSchemaPath(), 1);
					items.add(scanItem);
				}
				scanEntity.setItems(items);
				PBIntentUtl.runImageScan(mContext, scanEntity);
			} else {
				onAddImageClick();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 添加图片
	 */
	private void onAddImageClick() {
		// The theme is set on the whole activity, not only on the sheet, and it stays set after
		// the sheet closes.
		mContext.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(mContext, mContext.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照", "相册").setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	private void onSendClick(View v) {
		// The panels are hidden before the caller's listener runs.
		hidePlugin();
		if (sendClickListener != null) {
			sendClickListener.onClick(v);
		}

	}

	@Override
	public void onTap() {
		// 收回输入控件显示的操作面板，如果没有显示什么都不做
		hidePlugin();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		try {
			// Index 0 is the first button title, the camera. Any other index opens the album.
			if (index == 0) {
				// 拍照
				onCameraClick();
			} else {
				// 相册
				PBIntentUtl.runSelectMultImg(mContext, REQUEST_CODE_ALBUMS,
						maxImageCount,
						(ArrayList<Image>) adapter.getImageDatas());
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mContext, e);
		}

	}

	/**
	 * Kept between launching the camera and receiving its result, because onActivityResult reads
	 * the photo from this URI.
	 */
	Uri cameraUri = null;

	protected void onCameraClick() {
		File mFile = null;
		// When the adapter reports it is full, the camera is not launched and a toast names the
		// limit.
		if (!adapter.isCanAddImage()) {
			AppUtil.showTostMsg(mContext,
					String.format("最多添加%d张图片", maxImageCount));
			return;
		} else {
			try {
				// The photo file is named from the current time down to the second. If creating it
				// fails, the method returns without launching the camera.
				mFile = AppUtil.createFile(Util.getImageDir(mContext),
						DateFormater.format(new Date(), "yyyyMMddHHmmss"));
			} catch (IOException e) {
				if (mFile != null && mFile.exists()) {
					mFile.delete();
				}
				return;
			}
		}
		cameraUri = Uri.fromFile(mFile);
		PBIntentUtl.runTakePhoto(mContext, cameraUri,
				REQUEST_CODE_CAMERA);
	}

	/**
	 * Only the camera branch checks resultCode; any failure, such as a null intent or a null cameraUri, is
	 * caught and shown as a message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == REQUEST_CODE_ALBUMS) {
				// The returned list replaces all current images. It is not appended to them.
				List<Image> datas = data.getParcelableArrayListExtra("EXTRA_DATA");
				adapter.changeDatas(datas);
				adapter.notifyDataSetChanged();
			} else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
				String schemaPath = cameraUri.toString();
				String filePath = UriUtil.getPath(mContext, cameraUri);
				Image item = new Image();
				// Camera photos get id 0 and type 1, so the prepare methods send them with local
				// and schema paths rather than as network images.
				item.setId(0L);
				item.setName("本地图片");
				item.setSchemaPath(schemaPath);
				item.setLocalPath(filePath);
				item.setType(1);
				adapter.addImage(item);
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mContext, e);
		}
	}

	@Override
	public void OnInvisibility() {
		try {
			tvImgCount.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	@Override
	public void OnVisibile() {
		try {
			tvImgCount.setVisibility(View.VISIBLE);
			// The badge shows the current number of images in the adapter.
			tvImgCount.setText(String.valueOf(adapter.getImageDatas().size()));
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the text and the images, closes both panels and hides the count badge. It works even
	 * if the image grid was never created.
	 */
	public void clearContent() {
		inputEditText.setText("");
		if (adapter != null) {
			adapter.clearData();
		}
		hidePlugin();
		tvImgCount.setVisibility(View.GONE);
	}

	/**
	 * 获取输入框的内容
	 * 
	 * @return
	 */
	public InfoContent prepareInfo() {
		InfoContent infoContent = new InfoContent();
		infoContent.setDesc(inputEditText.getText().toString());
		if (adapter == null) {
			return infoContent;
		}
		List<Image> images = adapter.getImageDatas();
		// With no images, imageList is left unset and only the description is filled.
		if (images != null && images.size() > 0) {
			List<ImageContent> imageList = new ArrayList<ImageContent>(
					images.size());
			for (Image image : images) {
				ImageContent ic;
				// Type 0 is sent as a network image, with the schema path as the thumbnail. Every
				// other type carries both the local path and the schema path.
				if (image.getType() == 0) {
					//网络图
					ic = new ImageContent();
					ic.setThumbImg(image.getSchemaPath());
				}else {
					ic = new ImageContent();
					ic.setLocalPath(image.getLocalPath());
					ic.setSchemaPath(image.getSchemaPath());
				}
				imageList.add(ic);
			}
			infoContent.setImageList(imageList);
			return infoContent;
		}
		return infoContent;
	}

	/**
	 * 获取评论评论
	 * 
	 * @return
	 */
	public InfoCmtContent prepareInfoCmtContent() {
		// Builds the same text and image mapping as prepareInfo, but into a comment object.
		InfoCmtContent cmtContent = new InfoCmtContent();
		cmtContent.setDesc(inputEditText.getText().toString());
		if (adapter == null || adapter.getImageDatas() == null
				|| adapter.getImageDatas().size() <= 0) {
			return cmtContent;
		}
		List<ImageContent> imageList = new ArrayList<ImageContent>(adapter.getImageDatas()
				.size());
		for (Image image : adapter.getImageDatas()) {
			ImageContent ic;
			if (image.getType() == 0) {
				//网络图
				ic = new ImageContent();
				ic.setThumbImg(image.getSchemaPath());
			}else {
				ic = new ImageContent();
				ic.setLocalPath(image.getLocalPath());
				ic.setSchemaPath(image.getSchemaPath());
			}
			imageList.add(ic);
		}
		cmtContent.setImageList(imageList);
		return cmtContent;
	}

}
