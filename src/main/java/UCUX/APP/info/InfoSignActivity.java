/*
 * Every tab change goes through onCheckedChanged to showStatus. showStatus shows the list cached
 * in loaded for that status, or else fetches it behind a loading dialog and caches the result.
 * currentStatus holds the last chosen tab, so a reply that arrives after the user has moved on is
 * cached but not shown. MemberAdapter shows no rows while a list is loading (null) and one text
 * row when a loaded list is empty.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.ENUM.InfoRecStatus;
import UXBL.DROID.MODEL.INFO.InfoReceiveMember;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.tools.DateFormater;

/**
 * Who has signed a notice that asks for signing: tabs for signed, read but not signed, and not
 * read, each listing the receivers (/Info/GetInfoRecMbrs with that status, all pages at once).
 * Extras: "EXTRA_PRIMARY" group id, "EXTRA_DATA" notice id. Each tab loads once per screen.
 */
public class InfoSignActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	long gid;
	long infoId;
	MemberAdapter adapter;
	/** Loaded receivers by status value. */
	SparseArray<List<InfoReceiveMember>> loaded = new SparseArray<List<InfoReceiveMember>>();
	InfoRecStatus currentStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_listview);
			// Both ids default to 0 when the extra is missing and go unchanged into every request
			// URL.
			gid = getIntent().getLongExtra("EXTRA_PRIMARY", 0);
			infoId = getIntent().getLongExtra("EXTRA_DATA", 0);
			findViewById(R.id.backRLot).setOnClickListener(this);
			findViewById(R.id.empty_view).setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.listView);
			View header = getLayoutInflater().inflate(R.layout.layout_info_sign_header, null);
			// The tab group lives in the list header. It is added before setAdapter, which older
			// platform versions require, and it is not clickable as a row.
			listView.addHeaderView(header, null, false);
			adapter = new MemberAdapter();
			listView.setAdapter(adapter);
			initTabs(header, (TextView) findViewById(R.id.appTitle));
			((RadioGroup) header.findViewById(R.id.sign_group)).setOnCheckedChangeListener(this);
			((RadioButton) header.findViewById(getFirstTabId())).setChecked(true);
		} catch (Exception e) {
			AppUtil.screenLoadError(this, e);
		}
	}

	/** Titles the screen and labels the three tabs. */
	protected void initTabs(View header, TextView title) {
		title.setText("签收情况");
		((RadioButton) header.findViewById(R.id.sighed_radio)).setText("已签收");
		((RadioButton) header.findViewById(R.id.read_unsigh_radio)).setText("已读未签收");
		((RadioButton) header.findViewById(R.id.unread_radio)).setText("未读");
	}

	/**
	 * This is protected like initTabs, so a subclass can pick another starting tab.
	 */
	protected int getFirstTabId() {
		return R.id.sighed_radio;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.sighed_radio) {
			showStatus(InfoRecStatus.Signed);
		} else if (checkedId == R.id.read_unsigh_radio) {
			showStatus(InfoRecStatus.Received);
		} else if (checkedId == R.id.unread_radio) {
			showStatus(InfoRecStatus.UnReceived);
		}
	}

	private void showStatus(final InfoRecStatus status) {
		currentStatus = status;
		// The key is the status's int value. A cached list is reused even when it is empty. A
		// failed fetch caches nothing, so choosing the tab again retries.
		List<InfoReceiveMember> members = loaded.get(status.getValue());
		if (members != null) {
			adapter.setDatas(members);
			return;
		}
		// Null rather than an empty list, so no "empty" row flashes while loading.
		adapter.setDatas(null);
		final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在加载...");
		// Page 1 is requested with INFO_REC_MBRS_PAGE_SIZE, and getUrl builds each page's URL with
		// the captured status. hasMore is ignored in the success callback.
		VolleyUtil.start(this, InfoBiz.getInfoListByReiverAsync(InfoBiz.INFO_REC_MBRS_PAGE_SIZE, 1,
				new PBBiz.OnBizViewPageSize<InfoReceiveMember>() {
					@Override
					public String getUrl(int pageSize, int pageIndex) {
						return InfoBiz.getInfoRecMbrsUrl(gid, infoId, status, pageSize, pageIndex);
					}

					@Override
					public void onBizSuccessBack(List<InfoReceiveMember> datas, boolean hasMore) {
						dialog.dismiss();
						loaded.put(status.getValue(), datas);
						// Example: the user opens Signed and switches to Unread before the reply
						// comes. The Signed reply is then cached under Signed while the Unread
						// list stays on screen.
						if (currentStatus == status) {
							adapter.setDatas(datas);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the list stays null and nothing is cached.
						AppUtil.toError(dialog, error);
					}
				}));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		AppUtil.finishActivityAnim(this);
	}

	/** Receiver rows (adapter_info_sign); an empty loaded list shows one text row. */
	private class MemberAdapter extends BaseAdapter {
		List<InfoReceiveMember> datas;

		void setDatas(List<InfoReceiveMember> members) {
			datas = members;
			notifyDataSetChanged();
		}

		private boolean isEmptyRow() {
			return datas != null && datas.size() == 0;
		}

		@Override
		public int getCount() {
			// A null list gives 0 rows, an empty list gives 1 row (the text row), and three
			// members give 3 rows.
			return datas == null ? 0 : Math.max(1, datas.size());
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// There are two row layouts, member rows (type 0) and the text row (type 1), so a
			// recycled view is always of the right kind.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isEmptyRow() ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When this holds, the text row is the list's only row, so position is not read.
			if (isEmptyRow()) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.view_empty_view_text, null);
				}
				((TextView) convertView).setText("暂无成员");
				return convertView;
			}
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.adapter_info_sign, null);
			}
			InfoReceiveMember member = datas.get(position);
			ImageView pic = (ImageView) convertView.findViewById(R.id.user_pic);
			if (TextUtils.isEmpty(member.getUPic())) {
				pic.setImageResource(R.drawable.placeholder_head);
			} else {
				ImageLoader.getInstance().displayImage(member.getUPic(), pic, ImageLoadManager.instance().getHeadOptions());
			}
			((TextView) convertView.findViewById(R.id.user_name)).setText(member.getRvName() + (member.IsApp ? "" : "(短信)"));
			((TextView) convertView.findViewById(R.id.send_time)).setText(member.getDate() == null ? "" : DateFormater.toFriendlyString(member.getDate()));
			return convertView;
		}
	}
}
