/*
 * Holds the state that every send screen shares: the text box, the picture grid adapter, the
 * optional subject row, the forwarded card and the pending camera file. Clicks are routed by view
 * id to hooks. Subclasses implement sending, receivers and the web-page callback, and override
 * saveDraft if they leave through onBackClick. Results of the editor's own requests come back
 * through onEditorResult, which subclasses call from onActivityResult. Pictures move between the
 * grid and InfoContent through showContent and editedContent.
 */
package UCUX.APP.info;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.SendGridAdapter;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.activitys.ImageSelectActivity;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.UTILS.Util;
import UXBL.DROID.UTILS.AppConst;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.tools.CustomException;
import self.lucio.tools.DateFormater;

/**
 * Shared editor screen (activity_info_send) for writing a notice, a homework or a circle topic:
 * text, up to maxImgCnt pictures in a grid, a forwarded card, and rows for receivers and (for
 * homework) the subject. It wires the views; pictures, subject, the draft question on leaving and the
 * checks of the text are done here, sending and receivers by the subclass. Subclasses register
 * themselves on the EventBus, so that pictures deleted in the picture viewer (IMAGE_DELETE) leave
 * the grid too.
 */
public abstract class InfoSendBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SendGridAdapter.GridVisibilityListener {

	public static final int SEND_TYPE_HOMEWORK = 11;
	public static final int SEND_TYPE_TOPIC = 101;
	protected static final int REQUEST_CODE_ALBUMS = 17;
	protected static final int REQUEST_CODE_CAMERA = 18;
	protected static final int REQUEST_CODE_SUBJECT = 19;

	/**
	 * What the open editor writes, from "EXTRA_TYPE": the info type id (1 notice, 11 homework) or
	 * 101 for a circle topic. The receiver picker (SelectGroupFragment) checks send rights with it.
	 */
	public static int sendType;

	protected Activity maActivity;
	/**
	 * The grid adapter takes this limit once in onCreate, so a later change does not reach it;
	 * onCameraClick and onAlbumsClick also read it.
	 */
	protected int maxImgCnt = ImageSelectActivity.MAX_CNT_9;
	protected EditText sendEdit;
	protected View imgGrid;
	protected SendGridAdapter adapter;
	/** Subject row text; only present for homework. */
	protected TextView kemuText;
	protected RelativeLayout forwordLayout;
	/** The photo being taken (onCameraClick), read back by onEditorResult. */
	protected Uri cameraUri = null;
	/**
	 * Absolute path of the photo's file. Both fields are saved in onSaveInstanceState, so a camera
	 * result that arrives after the activity was recreated still finds the file.
	 */
	protected String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maActivity = this;
		// Static, so other screens read the value set by the editor opened last.
		sendType = getIntent().getIntExtra("EXTRA_TYPE", 1);
		// Restores the pending photo if the activity was recreated while the camera was open; a
		// null path becomes empty.
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("cameraUri");
			String savedPath = savedInstanceState.getString("filePath");
			filePath = savedPath == null ? "" : savedPath;
		}
		setContentView(R.layout.activity_info_send);
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText(sendType == SEND_TYPE_TOPIC ? "发话题" : sendType == SEND_TYPE_HOMEWORK ? "发作业" : "发通知");
		TextView sendBtn = (TextView) findViewById(R.id.headRightTxt);
		sendBtn.setText("发送");
		sendBtn.setOnClickListener(this);
		sendEdit = (EditText) findViewById(R.id.send_edit);
		GridView grid = (GridView) findViewById(R.id.img_grid);
		// The adapter starts with no pictures; this screen is its visibility listener, whose
		// callbacks show or hide the grid.
		adapter = new SendGridAdapter(this, null, maxImgCnt);
		adapter.setGridVisibilityListener(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		imgGrid = grid;
		forwordLayout = (RelativeLayout) findViewById(R.id.forwordLayout);
		findViewById(R.id.receive_layout).setOnClickListener(this);
		findViewById(R.id.camera_btn).setOnClickListener(this);
		findViewById(R.id.albums_btn).setOnClickListener(this);
		// The subject row exists only for homework; otherwise kemuText stays null, which is why
		// callers check it before use.
		if (sendType == SEND_TYPE_HOMEWORK) {
			((ViewStub) findViewById(R.id.kemu_viewstub)).inflate();
			kemuText = (TextView) findViewById(R.id.kemu_text);
			findViewById(R.id.kemu_layout).setOnClickListener(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
		outState.putString("filePath", filePath);
	}

	@Override
	public void onClick(View v) {
		// Any exception a hook lets through is shown as a message instead of propagating.
		try {
			int id = v.getId();
			if (id == R.id.backRLot) {
				onBackClick();
			} else if (id == R.id.headRightTxt) {
				onSendClick();
			} else if (id == R.id.receive_layout) {
				onReceiveClick();
			} else if (id == R.id.kemu_layout) {
				onSubjectClick();
			} else if (id == R.id.camera_btn) {
				onCameraClick();
			} else if (id == R.id.albums_btn) {
				onAlbumsClick();
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key goes through the same draft question as the back button.
		onBackClick();
	}

	@Override
	public void finish() {
		// The exit animation is applied after every finish, whichever path calls it.
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	/** A picture opens the viewer (where it can be deleted); the trailing "add" cell opens the albums. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			List<Image> images = adapter.getImageDatas();
			// The add cell sits after the last picture, so any position at or past the picture
			// count opens the albums; e.g. with 3 pictures, position 3 is the add cell.
			if (position >= images.size()) {
				onAlbumsClick();
				return;
			}
			ScanEntity scanEntity = new ScanEntity();
			scanEntity.setFirstPosition(position);
			// Deletion is allowed in the viewer; deletions come back as IMAGE_DELETE events, not
			// as a result.
			scanEntity.setCanDel(true);
			scanEntity.setActions(null);
			List<ScanItem> items = new ArrayList<ScanItem>(images.size());
			for (Image img : images) {
				items.add(new ScanItem(R.drawable.placeholder_img, img.getSchemaPath(), 1));
			}
			scanEntity.setItems(items);
			PBIntentUtl.runImageScan(this, scanEntity);
		} catch (Exception e) {
			AppUtil.showExceptionMsg(this, e);
		}
	}

	@Subscriber(tag = "IMAGE_DELETE")
	private void onImageDelete(String schemaPath) {
		try {
			adapter.delItemByData(schemaPath);
		} catch (Exception e) {
		}
	}

	@Override
	public void OnVisibile() {
		imgGrid.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnInvisibility() {
		imgGrid.setVisibility(View.GONE);
	}

	/**
	 * Shows forwarded content as a card below the text; null hides the card. A forwarded web page
	 * that lacks its title or thumbnail is looked up on the server, and the full page is shown and
	 * handed to onWebContentBakc.
	 */
	public void showForwordContent(BaseContent content) {
		forwordLayout.removeAllViews();
		if (content == null) {
			forwordLayout.setVisibility(View.GONE);
			return;
		}
		forwordLayout.setVisibility(View.VISIBLE);
		final InfoHolder.ThumbHolder holder = new InfoHolder.ThumbHolder(getLayoutInflater());
		forwordLayout.addView(holder.mView);
		holder.bindValue(content);
		ContentType type = content.getType();
		if (type != ContentType.Webpage && type != ContentType.SingleWebPage && type != ContentType.MultiWebpage) {
			return;
		}
		// Any failure to convert or look up the page leaves the card as it was first bound.
		try {
			WebPageContent page = WebPageContent.toWebPageContent(content);
			// Only a page with a URL and a missing title or thumbnail is fetched; a complete page
			// is shown as it is.
			if (!TextUtils.isEmpty(page.getUrl()) && (TextUtils.isEmpty(page.getTitle()) || TextUtils.isEmpty(page.getThumbImg()))) {
				PBBiz.getUrlWebPageAsync(page.getUrl(), new Response.Listener<WebPageContent>() {
					@Override
					public void onResponse(WebPageContent response) {
						// The answer is dropped while the screen is finishing, so a closed editor
						// gets no update.
						if (response != null && !isFinishing()) {
							holder.bindValue(response);
							onWebContentBakc(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}
		} catch (Exception e) {
		}
	}

	/** Fills the editor from content written before (a draft or a forward): pictures, text and forwarded card. */
	protected void showContent(InfoContent infoContent) {
		if (infoContent == null) {
			return;
		}
		// The grid is shown and filled only when there are pictures; otherwise the adapter keeps
		// what it had.
		if (infoContent.getImageList() != null && infoContent.getImageList().size() > 0) {
			ArrayList<Image> images = new ArrayList<Image>();
			for (ImageContent imgItem : infoContent.getImageList()) {
				// Pictures with a thumbnail are on the server (type 0), the others are local files (1).
				Image img = new Image();
				if (!TextUtils.isEmpty(imgItem.getThumbImg())) {
					img.setType(0);
					img.setSchemaPath(imgItem.getThumbImg());
				} else {
					img.setType(1);
					img.setLocalPath(imgItem.getLocalPath());
					img.setSchemaPath(imgItem.getSchemaPath());
				}
				images.add(img);
			}
			imgGrid.setVisibility(View.VISIBLE);
			adapter.changeDatas(images);
		}
		String desc = infoContent.getDesc() == null ? "" : infoContent.getDesc();
		sendEdit.setText(desc);
		// Puts the cursor after the restored text.
		sendEdit.setSelection(desc.length());
		showForwordContent(infoContent.getForwordTContent());
	}

	/** The picture of old whose thumbnail is thumbImg (one sent before, with its sizes and URLs), or null. */
	protected static ImageContent findOriginalImage(InfoContent old, String thumbImg) {
		if (old != null && old.getImageList() != null) {
			for (ImageContent item : old.getImageList()) {
				if (TextUtils.equals(item.getThumbImg(), thumbImg)) {
					return item;
				}
			}
		}
		return null;
	}

	/** The editor's content: the text given, the pictures as showContent reads them (a sent picture keeps old's content), and old's forwarded content. */
	protected InfoContent editedContent(String content, InfoContent old) {
		// A new content is built each time, so nothing of old is kept except what is copied below.
		InfoContent infoContent = new InfoContent();
		infoContent.setDesc(content);
		List<Image> images = adapter.getImageDatas();
		if (images != null && images.size() > 0) {
			List<ImageContent> imageList = new ArrayList<ImageContent>(images.size());
			for (Image image : images) {
				ImageContent ic = new ImageContent();
				if (image.getType() == 0) {
					ic.setThumbImg(image.getSchemaPath());
					ImageContent sent = findOriginalImage(old, image.getSchemaPath());
					if (sent != null) {
						// A sent picture found in old is reused whole, so its other fields
						// survive; otherwise only the thumbnail is kept.
						ic = sent;
					}
				} else {
					ic.setLocalPath(image.getLocalPath());
					ic.setSchemaPath(image.getSchemaPath());
				}
				imageList.add(ic);
			}
			infoContent.setImageList(imageList);
		}
		// The forward is taken only from old, so a fetched page must already be stored in that
		// content (as onWebContentBakc does) for it to be sent.
		if (old != null && !TextUtils.isEmpty(old.getForwordContentJson())) {
			infoContent.setForwordContentJson(old.getForwordContentJson());
		}
		return infoContent;
	}

	/** The trimmed text to send: not empty and at most 500 characters. */
	protected String contentToSend() throws CustomException {
		String content = sendEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			throw new CustomException("内容不能为空，快去编辑吧！");
		}
		// The limit is AppConst.CONTENT_MAX_SIZE and is checked after trimming, so leading and
		// trailing spaces do not count.
		if (content.length() > AppConst.CONTENT_MAX_SIZE) {
			throw new CustomException("正文内容超过最大长度500");
		}
		return content;
	}

	/** Leaves at once when nothing is written; otherwise offers to keep it as a draft (saveDraft). */
	public void onBackClick() {
		try {
			// Pictures alone are enough to bring up the question, so the draft text passed on may
			// be empty.
			if (TextUtils.isEmpty(sendEdit.getText().toString().trim()) && adapter.getImageDatas().size() <= 0) {
				finish();
				return;
			}
			SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setContentText("您已编辑内容，是否保存到草稿箱？");
			dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					try {
						// The screen closes whether saving succeeds or fails; only the toast
						// differs.
						saveDraft(sendEdit.getText().toString().trim());
						maActivity.finish();
						AppUtil.showTostMsg(maActivity, "已保存");
					} catch (Exception ex) {
						maActivity.finish();
						AppUtil.showTostMsg(maActivity, "保存草稿失败：" + ExceptionUtil.getMessage(ex));
					}
				}
			}).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					maActivity.finish();
				}
			});
			// Dismissing the dialog with back or by touching outside it keeps the screen open
			// without saving.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception ex) {
			AppUtil.showTostMsg(this, ExceptionUtil.getMessage(ex));
			finish();
		}
	}

	/** Keeps what is written (the trimmed text given) as a draft; a subclass that uses onBackClick overrides it. */
	protected void saveDraft(String content) throws Exception {
		throw new UnsupportedOperationException();
	}

	public abstract void onSendClick();

	protected abstract void onReceiveClick();

	protected void onSubjectClick() {
		IntentUtil.runChoiceSubjectActy(this, REQUEST_CODE_SUBJECT);
	}

	/** Takes a photo into a new file named by the time, while the grid has room for it. */
	protected void onCameraClick() {
		// The grid's own check decides; the message shows maxImgCnt, e.g. 最多添加9张图片 at the default.
		if (!adapter.isCanAddImage()) {
			AppUtil.showTostMsg(this, String.format("最多添加%d张图片", maxImgCnt));
			return;
		}
		File mFile = null;
		try {
			// The file is created before the camera starts so that its Uri can be handed over; its
			// name is the current time to the second.
			mFile = AppUtil.createFile(Util.getImageDir(this), DateFormater.format(new Date(), "yyyyMMddHHmmss"));
			filePath = mFile.getAbsolutePath();
		} catch (IOException e) {
			if (mFile != null && mFile.exists()) {
				mFile.delete();
			}
			return;
		}
		cameraUri = Uri.fromFile(mFile);
		PBIntentUtl.runTakePhoto(this, cameraUri, REQUEST_CODE_CAMERA);
	}

	protected void onAlbumsClick() {
		// The current pictures and the limit go to the album picker, whose result replaces the
		// grid's pictures in onEditorResult.
		PBIntentUtl.runSelectMultImg(this, REQUEST_CODE_ALBUMS, maxImgCnt, (ArrayList<Image>) adapter.getImageDatas());
	}

	/**
	 * Takes a successful result of the albums (the whole selection), the camera or the subject list;
	 * false for any other request.
	 */
	protected boolean onEditorResult(int requestCode, Intent data) {
		if (requestCode == REQUEST_CODE_ALBUMS) {
			// The returned list replaces all pictures, so pictures deselected in the album leave
			// the grid.
			List<Image> datas = data.getParcelableArrayListExtra("EXTRA_DATA");
			adapter.changeDatas(datas);
			adapter.notifyDataSetChanged();
		} else if (requestCode == REQUEST_CODE_CAMERA) {
			Image item = new Image();
			item.setId(0L);
			item.setName("本地图片");
			item.setLocalPath(filePath);
			// A camera photo is type 1, a local file, with the path and Uri kept from
			// onCameraClick or restored after recreation.
			item.setSchemaPath(cameraUri.toString());
			item.setType(1);
			adapter.addImage(item);
		} else if (requestCode == REQUEST_CODE_SUBJECT) {
			kemuText.setText(data.getStringExtra("EXTRA_STRING"));
		} else {
			// Other request codes return false, so the subclass can handle its own requests.
			return false;
		}
		return true;
	}

	/** The forwarded web page as fetched by showForwordContent; the subclass keeps it with what it sends. */
	protected abstract void onWebContentBakc(WebPageContent wpc);
}
