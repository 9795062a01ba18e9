/*
 * Backs a ListView on an info item's detail screen that shows either the people who praised it or
 * its comments, chosen by adapterMode, while holding both lists at once. Pull-down loads the first
 * page and replaces the current list. Pull-up loads the page after the last item's ID and appends
 * it. Every change re-sorts the affected list with ComparatorManager.dateComparator. A response
 * always updates its own list, but it ends the refresh, sets the pull mode and redraws only if its
 * mode is still the active one. Switching modes later redraws the stored data, and setCommentBeans
 * and setPraseBeans leave notifying to the caller.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.components.HeadHolder;
import UCUX.APP.components.emojiutil.EmojiUtil;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.entity.ScanEntity;
import UCUX.APP.entity.ScanItem;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.InnerGridView;
import UCUX.APP.views.widgets.LinkFixedTextView;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.INTERFACE.IDateComparator;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Praise;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.DateFormater;

public class InfoDetailAdapter extends BaseAdapter {
    /**
     * Each mode's value is also its row view type, so the values must stay below getViewTypeCount.
     */
    public static enum InfoDetaiAdapterMode {
        Zan(0), Comment(1);
        int value;

        InfoDetaiAdapterMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Beyond inflating rows, getCommentView casts this context to View.OnClickListener, so it must
     * implement that interface or the first comment row throws ClassCastException.
     */
    Context mContext;
    List<Comment> comments;
    List<Praise> zanMembers;
    InfoDetaiAdapterMode adapterMode;

    public InfoDetaiAdapterMode getAdapterMode() {
        return adapterMode;
    }

    /**
     * Redraws only on a real change, so setting the same mode twice leaves the list untouched.
     */
    public void setAdapterMode(InfoDetaiAdapterMode adapterMode) {
        if (this.adapterMode != adapterMode) {
            this.adapterMode = adapterMode;
            notifyDataSetChanged();
        }
    }

    long gid;
    long infoId;

    public InfoDetailAdapter(Context context, long gid, long infoId) {
        this.mContext = context;
        this.comments = new ArrayList<Comment>();
        this.zanMembers = new ArrayList<Praise>();
        this.adapterMode = InfoDetaiAdapterMode.Comment;
        this.gid = gid;
        this.infoId = infoId;
    }

    /**
     * These hold the pull mode decided by the last finished request for each list, so switching
     * tabs and refreshing keeps each list's own pull-up state.
     */
    Mode commentMode = Mode.BOTH;
    Mode praseMode = Mode.BOTH;

    /**
     * These become true only after a successful response, so a failed first load keeps them false
     * and callers can retry via isAdapterModeRefreshed.
     */
    boolean isZanInitial = false;
    boolean isCommentInitial = false;

    public boolean isZanInitial() {
        return isZanInitial;
    }

    public boolean isCommentInitial() {
        return isCommentInitial;
    }

    /**
     * 该mode是否刷新过数据
     *
     * @param mode
     * @return
     */
    public boolean isAdapterModeRefreshed(InfoDetaiAdapterMode mode) {
        // A null mode matches neither branch and falls through to false.
        if (mode == InfoDetaiAdapterMode.Zan) {
            return isZanInitial;
        } else if (mode == InfoDetaiAdapterMode.Comment) {
            return isCommentInitial;
        }

        return false;
    }

    @Override
    public int getCount() {
        // The count always follows the active mode, so the other list can change without affecting
        // the rows shown.
        int count = adapterMode == InfoDetaiAdapterMode.Zan ? zanMembers.size() : comments
                .size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Both lists are returned as IDateComparator, the type the shared date comparator sorts,
        // so callers get one item type whatever the mode.
        return adapterMode == InfoDetaiAdapterMode.Zan ? (IDateComparator) zanMembers.get(position) :
                (IDateComparator) comments.get(position);
    }

    public void removeComment(Comment comment) {
        // Removal relies on Comment.equals, and the list redraws even in praise mode, which is
        // harmless because getCount then ignores comments.
        this.comments.remove(comment);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatch matches getItemViewType, so the ListView only hands back a convertView inflated
        // for the same mode and the holder casts below hold.
        return adapterMode == InfoDetaiAdapterMode.Zan ? getZanView(position,
                convertView, parent) : getCommentView(position, convertView,
                parent);
    }

    private View getZanView(int position, View convertView, ViewGroup parent) {
        ZanHolder holder;
        if (convertView == null) {
            holder = new ZanHolder();
            // The layout is inflated without a parent, so its root layout params are not applied
            // from the ListView.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_2_text_left_right, null);

            holder.bindViews(convertView);

            // The holder is kept in the tag so recycled rows skip findViewById and just rebind
            // values.
            convertView.setTag(holder);
        } else {
            holder = (ZanHolder) convertView.getTag();
        }

        holder.bindValue(zanMembers.get(position));

        return convertView;
    }

    private View getCommentView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_info_comment, null);
            holder = new CommentHolder();

            holder.bindViews(convertView);
            // The listener is attached once per inflated row, and bindValue later tags ivLeave
            // with the current comment so the shared listener can tell which comment was tapped.
            holder.ivLeave.setOnClickListener((View.OnClickListener) mContext);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        holder.bindValue(comments.get(position));

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // This returns 0 for Zan and 1 for Comment, which keeps the recycler's per-type pools
        // apart.
        return adapterMode.getValue();
    }

    @Override
    public int getViewTypeCount() {
        //区区两个
        return 2;
    }

    public void addNewComment(Comment bean) {
        // The new comment goes first, or is the only entry when the list is empty, and the sort
        // below then decides its final place.
        if (comments.size() == 0) {
            comments.add(bean);
        } else {
            comments.add(0, bean);
        }
        if (comments.size() >= 2) {
            Collections.sort(comments, ComparatorManager.dateComparator);
        }

        // In praise mode the comment is stored silently and appears when setAdapterMode switches
        // back and redraws.
        if (adapterMode == InfoDetaiAdapterMode.Comment) {
            notifyDataSetChanged();
        }
    }

    public void setCommentBeans(List<Comment> comments) {
        // A null list becomes an empty one, so getCount and the paging cursor never see null. A
        // non-null list is kept as the live list, not copied.
        this.comments = comments == null ? new ArrayList<Comment>() :
                comments;

        if (this.comments.size() >= 2) {
            Collections.sort(this.comments, ComparatorManager.dateComparator);
        }
    }

    public void addCommentBeans(List<Comment> comments) {
        // An empty page returns early and skips the sort, and it does not redraw either way; the
        // pull-up caller redraws through checkRequestSuccessedEndState.
        if (comments == null || comments.size() == 0) {
            return;
        }

        this.comments.addAll(comments);

        if (this.comments.size() >= 2) {
            Collections.sort(this.comments, ComparatorManager.dateComparator);
        }
    }

    /**
     * This works the same way as addNewComment, but for praises, and it redraws only in Zan mode.
     */
    public void addNewPrase(Praise bean) {
        if (zanMembers.size() == 0) {
            zanMembers.add(bean);
        } else {
            zanMembers.add(0, bean);
        }
        if (zanMembers.size() >= 2) {
            Collections.sort(zanMembers, ComparatorManager.dateComparator);
        }

        if (adapterMode == InfoDetaiAdapterMode.Zan) {
            notifyDataSetChanged();
        }
    }

    public void removePrase(Praise sp) {
        // A null or empty input returns before any iteration.
        if (sp == null || zanMembers.size() == 0) {
            return;
        }

        boolean needRefresh = false;

        Iterator<Praise> iterator = zanMembers.iterator();
        while (iterator.hasNext()) {
            Praise member = iterator.next();
            // Praises are matched by praise ID rather than by reference, so an equal-ID copy from
            // a server reply removes the stored item. Only the first match is removed.
            if (sp.getPraiseID() == member.getPraiseID()) {
                iterator.remove();
                needRefresh = true;
                break;
            }
        }

        // Without a match, the list is not re-sorted and no redraw happens.
        if (needRefresh) {
            if (zanMembers.size() >= 2) {
                Collections.sort(zanMembers, ComparatorManager.dateComparator);
            }

            if (adapterMode == InfoDetaiAdapterMode.Zan) {
                notifyDataSetChanged();
            }
        }
    }

    public void setPraseBeans(List<Praise> zanMembers) {
        // Like setCommentBeans, a null list becomes an empty one and no redraw happens here.
        this.zanMembers = zanMembers == null ? new ArrayList<Praise>() :
                zanMembers;
        if (this.zanMembers.size() >= 2) {
            Collections.sort(this.zanMembers, ComparatorManager.dateComparator);
        }
    }

    public void addPraseBeans(List<Praise> zanMembers) {
        if (zanMembers == null || zanMembers.size() == 0) {
            return;
        }

        this.zanMembers.addAll(zanMembers);

        if (this.zanMembers.size() >= 2) {
            Collections.sort(this.zanMembers, ComparatorManager.dateComparator);
        }
    }

    /**
     * 下拉刷新，刷新最新数据
     */
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        //没网络时的提示
        if (!CommonUtil.isOnLine(refreshView.getContext())) {
            // Offline, the request is skipped and the message is shown and the refresh completed
            // 800 ms later on the app handler. The pull mode is left unchanged.
            UXApp.instance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.showTostMsg(refreshView.getContext(),
                            "当前无网络连接，请检查您的网络设置。");
                    refreshView.onRefreshComplete();
                }
            }, 800);

        } else {
            // The active mode decides which list refreshes, and the other list keeps its data.
            if (adapterMode == InfoDetaiAdapterMode.Zan) {
                onPrasePullDownToRefresh(refreshView); //点赞
            } else if (adapterMode == InfoDetaiAdapterMode.Comment) {
                onCommentPullDownToRefresh(refreshView);//评论
            }
        }

    }

    /**
     * This returns the praise ID of the last element in the sorted list, or 0 when the list is
     * empty, and pull-up uses it as the paging cursor.
     */
    private long getMaxPraiseId() {
        if (zanMembers == null || zanMembers.size() == 0) {
            return 0;
        }

        return zanMembers.get(zanMembers.size() - 1).getPraiseID();
    }

    public void onPrasePullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Cursor 0 asks for the first page, the same value getMaxPraiseId gives for an empty list.
        String url = InfoBiz.getInfoPraiseMbrsUrl(infoId, 0);
        APIListTRequest<Praise> request = new APIListTRequest<Praise>(url, null, Praise.class, new
                Response.Listener<List<Praise>>() {
                    @Override
                    public void onResponse(List<Praise> response) {
                        try {
                            // The flag is set before storing, so even if the code below throws,
                            // the list counts as loaded.
                            isZanInitial = true;
                            setPraseBeans(response);
                            // A fresh first page re-enables pulling both ways, undoing a
                            // PULL_FROM_START left by an earlier short pull-up page.
                            praseMode = Mode.BOTH;
                            checkRequestSuccessedEndState(refreshView,
                                    InfoDetaiAdapterMode.Zan,
                                    praseMode,
                                    true);
                        } catch (Exception e) {
                            // Any failure while storing still stops the refresh indicator, so the
                            // list does not stay stuck refreshing.
                            if (refreshView != null) {
                                refreshView.onRefreshComplete();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Zan, error);
            }
        });

        // The request runs asynchronously, so both listeners run later, when adapterMode may
        // already differ.
        VolleyUtil.start(refreshView.getContext(), request);
    }

    public void onCommentPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // This matches the praise pull-down: cursor 0 asks for the first page of comments.
        String url = InfoBiz.getCommentListUrl(infoId, 0);
        APIListTRequest<Comment> request = new APIListTRequest<Comment>(url, null, Comment.class, new
                Response.Listener<List<Comment>>() {
                    @Override
                    public void onResponse(List<Comment> response) {
                        try {
                            // As with praises, the comment list counts as loaded before the data
                            // is stored.
                            isCommentInitial = true;
                            setCommentBeans(response);
                            commentMode = Mode.BOTH;
                            checkRequestSuccessedEndState(refreshView,
                                    InfoDetaiAdapterMode.Comment,
                                    commentMode, true);
                        } catch (Exception e) {
                            if (refreshView != null) {
                                refreshView.onRefreshComplete();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Comment, error);
            }
        });

        VolleyUtil.start(refreshView.getContext(), request);
    }

    /**
     * 当成功获取
     *
     * @param refreshView
     */
    private void checkRequestSuccessedEndState(final PullToRefreshBase<ListView>
                                                       refreshView, InfoDetaiAdapterMode mode, Mode
                                                       tempCommentMode, boolean isRefresh) {
        // A response for a mode that is no longer shown leaves the refresh view untouched, so one
        // list's page size cannot change the other list's pull mode.
        if (this.adapterMode == mode) {
            refreshView.onRefreshComplete();
            refreshView.setMode(tempCommentMode);

            if (isRefresh) {
                // A full reload invalidates the whole list, while an appended page only notifies a
                // change so the scroll position can stay.
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }

        }
    }

    /**
     * 当获取失败
     *
     * @param refreshView
     */
    private void checkRequestFailedEndState(final PullToRefreshBase<ListView>
                                                    refreshView, InfoDetaiAdapterMode mode, Exception error) {
        try {
            // A failure for a mode that is no longer active shows no message and does not complete
            // the refresh here. Exceptions while reporting are swallowed.
            if (this.adapterMode == mode) {
                refreshView.onRefreshComplete();
                AppUtil.showTostMsg(refreshView.getContext(), error);
            }
        } catch (Exception e) {
        }


    }

    /**
     * 上拉刷新，刷新加载更多的数据
     */
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        //没网络时的提示
        if (!CommonUtil.isOnLine(refreshView.getContext())) {
            // This is the same delayed offline handling as pull-down, with exceptions in the
            // runnable swallowed.
            UXApp.instance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtil.showTostMsg(refreshView.getContext(),
                                "当前无网络连接，请检查您的网络设置。");
                        refreshView.onRefreshComplete();
                    } catch (Exception e) {
                    }
                }
            }, 800);

        } else {
            if (adapterMode == InfoDetaiAdapterMode.Zan) {
                onPrasePullUpToRefresh(refreshView); //点赞
            } else if (adapterMode == InfoDetaiAdapterMode.Comment) {
                onCommentePullUpToRefresh(refreshView);//评论
            }
        }

    }

    public void onPrasePullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The cursor is the last sorted praise's ID, so the server returns the items after it.
        String url = InfoBiz.getInfoPraiseMbrsUrl(infoId, getMaxPraiseId());
        APIListTRequest<Praise> request = new APIListTRequest<Praise>(url, null, Praise.class, new
                Response.Listener<List<Praise>>() {
                    @Override
                    public void onResponse(List<Praise> response) {
                        try {
                            addPraseBeans(response);
                            // A page of 20 or more items keeps pull-up enabled. For example, a
                            // 12-item page, or a null page, sets PULL_FROM_START, so the user can
                            // no longer load more until a pull-down resets it to BOTH.
                            if (response != null && response.size() >= 20) {
                                praseMode = Mode.BOTH;
                            } else {
                                praseMode = Mode.PULL_FROM_START;
                            }
                            checkRequestSuccessedEndState(refreshView, InfoDetaiAdapterMode.Zan,
                                    praseMode, false);

                        } catch (Exception e) {
                            if (refreshView != null) {
                                refreshView.onRefreshComplete();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Zan, error);
                } catch (Exception e) {
                }
            }
        });

        VolleyUtil.start(refreshView.getContext(), request);
    }

    public void onCommentePullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The cursor is the last sorted comment's ID, or 0 for an empty list, which then fetches
        // the first page.
        long maxCommentID = 0;
        if (comments.size() > 0) {
            maxCommentID = comments.get(comments.size() - 1).getCommID();
        }
        String url = InfoBiz.getCommentListUrl(infoId, maxCommentID);
        APIListTRequest<Comment> request = new APIListTRequest<Comment>(url, null, Comment.class, new
                Response.Listener<List<Comment>>() {
                    @Override
                    public void onResponse(List<Comment> response) {
                        try {
                            // Comment pull-up also marks the list as loaded, so a first successful
                            // load by pull-up counts.
                            isCommentInitial = true;
                            addCommentBeans(response);
                            // This uses the same 20-item threshold as praises: a shorter page
                            // stops further pull-up.
                            if (response != null && response.size() >= 20) {
                                commentMode = Mode.BOTH;
                            } else {
                                commentMode = Mode.PULL_FROM_START;
                            }

                            checkRequestSuccessedEndState(refreshView,
                                    InfoDetaiAdapterMode.Comment,
                                    commentMode, false);
                        } catch (Exception e) {
                            if (refreshView != null) {
                                refreshView.onRefreshComplete();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkRequestFailedEndState(refreshView, InfoDetaiAdapterMode.Comment, error);
            }
        });

        VolleyUtil.start(refreshView.getContext(), request);
    }

    /**
     * 赞
     */
    private static class ZanHolder extends HeadHolder {
        public TextView tvRight;

        /**
         * This binds the shared head fields from the two-text layout, with the avatar on the left,
         * name on the left and date on the right.
         */
        public void bindViews(View v) {
            //HeaderHolder(comment/zan)
            headImage = (RoundImageView) v.findViewById(R.id.img_left);
            headName = (TextView) v.findViewById(R.id.tv_left);

            prepareHeadClickListener();

            setDetailScanType(ContactDetailUtil.DetailScanType.Info);

            tvRight = (TextView) v.findViewById(R.id.tv_right);
        }

        public void bindValue(Praise bean) {
            // The user and group IDs are stored on the holder at each bind, so recycled rows refer
            // to the current praise.
            setUID(bean.getUID());
            setGID(bean.getGID());

            ImageLoader.getInstance().displayImage(bean.getUPic(), headImage,
                    ImageLoadManager.instance().getHeadOptions());
            headName.setText(bean.getUName());
            tvRight.setText(DateFormater.toFriendlyString(bean.getDate()));
        }
    }

    /**
     * 评论
     */
    private class CommentHolder extends HeadHolder implements AdapterView.OnItemClickListener {

        public TextView tvDate;
        public LinkFixedTextView lftvContent;
        public InnerGridView igvGrid;

        /**
         * There is one image adapter per recycled row. It is created on the first comment with
         * images and then refilled, so rows never stack adapters.
         */
        InfoHolder.InfoImageAdapter adapter;
        int itemWidth;
        public ImageView ivLeave;

        public void bindViews(View v) {
            //HeaderHolder(comment/zan)
            headImage = (RoundImageView) v.findViewById(R.id.riv_head);
            headName = (TextView) v.findViewById(R.id.tv_name);

            prepareHeadClickListener();

            setDetailScanType(ContactDetailUtil.DetailScanType.Info);

            tvDate = (TextView) v.findViewById(R.id.tv_date);
            lftvContent = (LinkFixedTextView) v.findViewById(R.id.lftv_content);
            igvGrid = (InnerGridView) v.findViewById(R.id.igv_grid);
            int columCount = 3;
            // Screens at DENSITY_HIGH or above get four image columns instead of three.
            if (mContext.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH) {
                columCount = 4;
            }

            // The grid is fixed at two thirds of the screen width. For example, 1080 px gives 720
            // px.
            int width = mContext.getResources().getDisplayMetrics().widthPixels * 2 / 3;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) igvGrid.getLayoutParams();
            lp.width = width;
            igvGrid.setLayoutParams(lp);

            igvGrid.setNumColumns(columCount);
            igvGrid.setOnItemClickListener(this);
            // Spacing is given in raw pixels, not dp.
            int spacing = 8;
            igvGrid.setHorizontalSpacing(8);
            igvGrid.setVerticalSpacing(8);

            // The cell width subtracts six spacings from the grid width. For example, (720 - 48) /
            // 4 = 168 px with four columns, or (720 - 48) / 3 = 224 px with three.
            itemWidth = (width - spacing * 6) / columCount;

            ivLeave = (ImageView) v.findViewById(R.id.iv_leave);
        }

        public void bindValue(Comment bean) {
            setUID(bean.getUID());
            setGID(bean.getGID());

            // An empty avatar URL shows the placeholder directly. Without this, a recycled row
            // could keep the previous user's avatar.
            if (TextUtils.isEmpty(bean.getUPic())) {
                headImage.setImageResource(R.drawable.placeholder_head);
            } else {
                ImageLoader.getInstance().displayImage(bean.getUPic(), headImage,
                        ImageLoadManager.instance().getHeadOptions());
            }
            ivLeave.setTag(bean);
            headName.setText(bean.getUName());

            tvDate.setText(DateFormater.toFriendlyString(bean.getDate()));
            // The text goes through emoji conversion before display. The comment content must be
            // non-null here.
            lftvContent.setText(EmojiUtil.instances().transferEmoji(lftvContent.getContext(),
                    bean.getInfoCmtContent().getDesc()));

            List<ImageContent> imageContents = bean.getInfoCmtContent().getImageList();
            if (imageContents != null && imageContents.size() > 0) {
                if (adapter == null) {
                    adapter = new InfoHolder.InfoImageAdapter(mContext, imageContents, itemWidth);
                    igvGrid.setAdapter(adapter);
                } else {
                    adapter.setDatas(imageContents);
                }
            } else {
                // Clearing a reused adapter keeps images from the comment this row showed before
                // from appearing under a comment that has none.
                if (adapter != null) {
                    adapter.clear();
                }
            }

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any failure building or launching the viewer is shown as a message rather than
            // thrown from the click.
            try {
                ScanEntity scanEntity = getScanEntity(position);
                PBIntentUtl.runImageScan(view.getContext(), scanEntity);
            } catch (Exception e) {
                AppUtil.showExceptionMsg(view.getContext(), e);
            }
        }

        private ScanEntity getScanEntity(int position) {
            // The viewer opens at the tapped cell, with deletion disabled and one save action.
            ScanEntity scanEntity = new ScanEntity();
            scanEntity.setFirstPosition(position);
            scanEntity.setCanDel(false);
            final List<String> actions = new ArrayList<String>();
            actions.add("保存图片到本地");
            scanEntity.setActions(actions);
            // The items are built from the adapter's current images in order, so positions line up
            // with the grid's positions. Each item carries the thumbnail and large URLs and a
            // placeholder.
            List<ScanItem> items = new ArrayList<ScanItem>(adapter.getCount());
            for (ImageContent img : adapter.getDatas()) {
                ScanItem scanItem = new ScanItem(R.drawable.placeholder_img, img.getThumbImg(), img.getLUrl(), 0);
                items.add(scanItem);
            }

            scanEntity.setItems(items);

            return scanEntity;
        }
    }


}
