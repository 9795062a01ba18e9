package UCUX.APP.info;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.adapters.SendGridAdapter;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Shared editor screen (activity_info_send) for writing a notice, a homework or a circle topic:
 * text, up to maxImgCnt pictures in a grid, a forwarded card, and rows for receivers and (for
 * homework) the subject. It wires the views and hands every button to the subclass. Subclasses
 * register themselves on the EventBus, so that pictures deleted in the picture viewer
 * (IMAGE_DELETE) leave the grid too.
 */
public abstract class InfoSendBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SendGridAdapter.GridVisibilityListener {

	public static final int SEND_TYPE_HOMEWORK = 11;
	public static final int SEND_TYPE_TOPIC = 101;

	/**
	 * What the open editor writes, from "EXTRA_TYPE": the info type id (1 notice, 11 homework) or
	 * 101 for a circle topic. The receiver picker (SelectGroupFragment) checks send rights with it.
	 */
	public static int sendType;

	protected Activity maActivity;
	protected int maxImgCnt = 9;
	protected EditText sendEdit;
	protected View imgGrid;
	protected SendGridAdapter adapter;
	/** Subject row text; only present for homework. */
	protected TextView kemuText;
	protected RelativeLayout forwordLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maActivity = this;
		sendType = getIntent().getIntExtra("EXTRA_TYPE", 1);
		setContentView(R.layout.activity_info_send);
		findViewById(R.id.backRLot).setOnClickListener(this);
		((TextView) findViewById(R.id.appTitle)).setText(sendType == SEND_TYPE_TOPIC ? "发话题" : sendType == SEND_TYPE_HOMEWORK ? "发作业" : "发通知");
		TextView sendBtn = (TextView) findViewById(R.id.headRightTxt);
		sendBtn.setText("发送");
		sendBtn.setOnClickListener(this);
		sendEdit = (EditText) findViewById(R.id.send_edit);
		GridView grid = (GridView) findViewById(R.id.img_grid);
		adapter = new SendGridAdapter(this, null, maxImgCnt);
		adapter.setGridVisibilityListener(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		imgGrid = grid;
		forwordLayout = (RelativeLayout) findViewById(R.id.forwordLayout);
		findViewById(R.id.receive_layout).setOnClickListener(this);
		findViewById(R.id.camera_btn).setOnClickListener(this);
		findViewById(R.id.albums_btn).setOnClickListener(this);
		if (sendType == SEND_TYPE_HOMEWORK) {
			((ViewStub) findViewById(R.id.kemu_viewstub)).inflate();
			kemuText = (TextView) findViewById(R.id.kemu_text);
			findViewById(R.id.kemu_layout).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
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
		onBackClick();
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	/** A picture opens the viewer (where it can be deleted); the trailing "add" cell opens the albums. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			List<Image> images = adapter.getImageDatas();
			if (position >= images.size()) {
				onAlbumsClick();
				return;
			}
			ScanEntity scanEntity = new ScanEntity();
			scanEntity.setFirstPosition(position);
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
		try {
			WebPageContent page = WebPageContent.toWebPageContent(content);
			if (!TextUtils.isEmpty(page.getUrl()) && (TextUtils.isEmpty(page.getTitle()) || TextUtils.isEmpty(page.getThumbImg()))) {
				PBBiz.getUrlWebPageAsync(page.getUrl(), new Response.Listener<WebPageContent>() {
					@Override
					public void onResponse(WebPageContent response) {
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

	public abstract void onBackClick();

	public abstract void onSendClick();

	protected abstract void onReceiveClick();

	protected abstract void onSubjectClick();

	protected abstract void onCameraClick();

	protected abstract void onAlbumsClick();

	/** The forwarded web page as fetched by showForwordContent; the subclass keeps it with what it sends. */
	protected abstract void onWebContentBakc(WebPageContent wpc);
}
