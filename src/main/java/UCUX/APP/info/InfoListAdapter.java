/*
 * Keeps its own copy of the notices and renders them. Callers replace the list with changeBeans
 * and page older notices in with addBeans, using getMinId as the cursor. After sends, edits and
 * deletes they keep it in step by notice id. Praise and favourite taps send a request and roll the
 * checkbox back on failure.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Praise;
import UXBL.DROID.MODEL.PB.APIResult;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import self.lucio.tools.DateFormater;

/**
 * Rows of a group's notice list (InfoListActivity), newest first, each an InfoHolder.InfoBaseHolder:
 * author, type, sign state, receivers, time, content, and praise / favourite / comment buttons
 * that act on the row's notice. With the empty view enabled an empty list shows one text row.
 */
public class InfoListAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_EMPTY = 1;

	Activity mActivity;
	LayoutInflater inflater;
	List<Info> datas;
	long gid;
	/**
	 * Off by default, so an empty list shows no row at all until setEmptyView turns it on.
	 */
	boolean showEmptyView = false;
	String emptyText = "";

	public InfoListAdapter(Activity activity, List<Info> infos, long gid) {
		this.mActivity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.gid = gid;
		// The given list is copied, so later changes to the caller's list do not reach the
		// adapter; null gives an empty list.
		this.datas = infos == null ? new ArrayList<Info>() : new ArrayList<Info>(infos);
	}

	public void setEmptyView(boolean showEmptyView, String emptyText) {
		this.showEmptyView = showEmptyView;
		this.emptyText = emptyText;
	}

	/**
	 * position is ignored: the empty row is shown exactly when the flag is on and there is no
	 * data, and it is then the only row.
	 */
	public boolean isEmptyView(int position) {
		return showEmptyView && datas.size() == 0;
	}

	/** Replaces the list with a fresh first page. */
	public void changeBeans(List<Info> infos) {
		datas = infos == null ? new ArrayList<Info>() : new ArrayList<Info>(infos);
		notifyDataSetChanged();
	}

	/** Appends an older page. */
	public void addBeans(List<Info> infos) {
		// A null or empty page changes nothing and triggers no redraw.
		if (infos != null && infos.size() > 0) {
			datas.addAll(infos);
			notifyDataSetChanged();
		}
	}

	/** Puts a just-sent notice on top; a notice already listed is replaced. */
	public void addItemInFirstIndex(Info info) {
		// Removing first keeps ids unique; e.g. a resent notice with id 42 already at row 3 ends
		// up only at row 0.
		removeById(info.getInfoID());
		datas.add(0, info);
		notifyDataSetChanged();
	}

	/** Replaces the listed notice with the same id (e.g. after praise or sign in the detail). */
	public void changeBean(Info info) {
		// Only the first match is replaced; a notice that is not listed is ignored without a
		// redraw.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getInfoID() == info.getInfoID()) {
				datas.set(i, info);
				notifyDataSetChanged();
				return;
			}
		}
	}

	public void deleteBean(Info info) {
		deleteInfo(info.getInfoID());
	}

	public void deleteInfo(long infoId) {
		if (removeById(infoId)) {
			notifyDataSetChanged();
		}
	}

	private boolean removeById(long infoId) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getInfoID() == infoId) {
				datas.remove(i);
				return true;
			}
		}
		return false;
	}

	/** Smallest notice id listed, the cursor for the next older page; 0 when empty. */
	public long getMinId() {
		// 0 stands for "nothing seen yet", so ids are taken as positive; e.g. ids 90, 75 and 81
		// give 75.
		long min = 0;
		for (Info info : datas) {
			if (min == 0 || info.getInfoID() < min) {
				min = info.getInfoID();
			}
		}
		return min;
	}

	/** The first page (InfoBiz.INFO_PAGE_SIZE rows), kept as the local cache. */
	public List<Info> getOneTopPage() {
		// Returned as a new list rather than a view of the live one; with fewer rows than a page,
		// all of them are returned.
		return new ArrayList<Info>(datas.subList(0, Math.min(datas.size(), InfoBiz.INFO_PAGE_SIZE)));
	}

	@Override
	public int getCount() {
		return isEmptyView(0) ? 1 : datas.size();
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
		// Two types, notice rows and the empty text row, so a recycled view of one kind is never
		// handed to the other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isEmptyView(position) ? TYPE_EMPTY : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmptyView(position)) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_empty_view_text, null);
			}
			((TextView) convertView).setText(emptyText);
			return convertView;
		}
		InfoHolder.InfoBaseHolder holder;
		// All three buttons of a new holder use this adapter as click listener; which notice they
		// act on is carried by their tags, which are reset on every bind.
		if (convertView == null) {
			holder = new InfoHolder.InfoBaseHolder(inflater);
			convertView = holder.mView;
			convertView.setTag(holder);
			holder.zanChek.setOnClickListener(this);
			holder.favCheck.setOnClickListener(this);
			holder.leaveBtn.setOnClickListener(this);
		} else {
			holder = (InfoHolder.InfoBaseHolder) convertView.getTag();
		}
		bindValue(holder, datas.get(position));
		return convertView;
	}

	private void bindValue(InfoHolder.InfoBaseHolder holder, Info info) {
		// Every field is set on every bind, in both branches, because a recycled holder still
		// shows the previous notice's values.
		holder.setUID(info.getUID());
		holder.setGID(gid);
		if (TextUtils.isEmpty(info.getPic())) {
			holder.headImage.setImageResource(R.drawable.placeholder_head);
		} else {
			ImageLoader.getInstance().displayImage(info.getPic(), holder.headImage, ImageLoadManager.instance().getHeadOptions());
		}
		holder.headName.setText(info.getAuthor());
		holder.typeText.setText(info.getInfoTypeName());
		if (!info.getSign()) {
			holder.signText.setVisibility(View.GONE);
		} else {
			holder.signText.setVisibility(View.VISIBLE);
			// The author sees the number signed out of the receivers, e.g. 3 of 10 as 签收3/10;
			// everyone else sees only whether they signed.
			if (info.getUID() == AppDataManager.instance().getUID()) {
				holder.signText.setText(String.format("签收%d/%d", info.getSignCnt(), info.getRvSum()));
			} else {
				holder.signText.setText(info.getIsSign() ? "已签收" : "未签收");
			}
		}
		holder.receiveText.setText("To:" + (info.getDesc() == null ? "" : info.getDesc()));
		holder.timeText.setText(info.getDate() == null ? "" : DateFormater.toFriendlyString(info.getDate()));
		holder.zanChek.setChecked(info.getIsPraise());
		holder.zanChek.setText(String.valueOf(info.getPraiseCnt()));
		// The tags give onClick the row's Info, whose fields the request callbacks then update in
		// place.
		holder.zanChek.setTag(info);
		holder.favCheck.setChecked(info.getIsFav());
		holder.favCheck.setTag(info);
		holder.leaveBtn.setText(String.valueOf(info.getCommCnt()));
		holder.leaveBtn.setTag(info);
		InfoContent content = info.getInfoContent();
		// Missing content is bound as an empty InfoContent, so the content holder always gets an
		// object.
		holder.contentHolder.bindValue(content == null ? new InfoContent() : content);
	}

	@Override
	public void onClick(View v) {
		try {
			Info info = (Info) v.getTag();
			if (v.getId() == R.id.zan_check) {
				switchPraise((CheckBox) v, info);
			} else if (v.getId() == R.id.fav_check) {
				switchFav((CheckBox) v, info);
			} else if (v.getId() == R.id.leave_btn) {
				// Comments open the detail screen with the final flag set to true; when comments
				// are not allowed, only a toast is shown.
				if (info.getAllowComm()) {
					IntentUtil.runInfoDetailActy(mActivity, info, gid, true);
				} else {
					AppUtil.showTostMsg(mActivity, "此信息不允许留言");
				}
			}
		} catch (Exception e) {
			AppUtil.showExceptionMsg(mActivity, e);
		}
	}

	/** Sends the new praise state; the row changes only when the server accepts it. */
	private void switchPraise(final CheckBox check, final Info info) {
		// The checkbox already shows the new state when the click arrives, so that state is what
		// is requested. Disabling it blocks a second request until the answer comes.
		final boolean praise = check.isChecked();
		check.setEnabled(false);
		APITRequest<Praise> request = new APITRequest<Praise>(InfoBiz.getPraseUrl(info.getInfoID(), praise), "", Praise.class,
				new Response.Listener<Praise>() {
					@Override
					public void onResponse(Praise response) {
						check.setEnabled(true);
						info.setIsPraise(praise);
						// The count moves by one with the praise and never goes below 0; e.g. an
						// unpraise at 0 stays 0.
						info.setPraiseCnt(Math.max(0, info.getPraiseCnt() + (praise ? 1 : -1)));
						notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						check.setEnabled(true);
						// On failure only the checkbox is set back; the Info was never changed, so
						// the next bind agrees with it.
						check.setChecked(!praise);
						AppUtil.showTostMsg(mActivity, (praise ? "点赞操作失败：" : "取消赞操作失败：") + ExceptionUtil.getMessage(error));
					}
				});
		VolleyUtil.start(mActivity, request);
	}

	private void switchFav(final CheckBox check, final Info info) {
		final boolean fav = check.isChecked();
		check.setEnabled(false);
		APIRequest request = new APIRequest(InfoBiz.getInfoFavUrl(info.getInfoID(), fav), "",
				new Response.Listener<APIResult>() {
					@Override
					public void onResponse(APIResult response) {
						check.setEnabled(true);
						// Favourites have no count, so only the flag is stored and no redraw is
						// requested.
						info.setIsFav(fav);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						check.setEnabled(true);
						check.setChecked(!fav);
						AppUtil.showTostMsg(mActivity, (fav ? "收藏失败：" : "取消收藏失败：") + ExceptionUtil.getMessage(error));
					}
				});
		VolleyUtil.start(mActivity, request);
	}
}
