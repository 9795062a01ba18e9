/*
 * Backs a contact list with sticky section headers, keeping its own sorted copy of IContactBook
 * items and drawing rows and gray section headers from it. setDatas and addDatas sort the items
 * with ComparatorManager.contactComparator, then rebuild four structures from each item's first
 * char: sectionIndexArray, sectionLetterArray, indexMap and lastGroupIndexArray. getHeaderId, the
 * SectionIndexer methods and the row styling in bindData all read these structures. In the Edit
 * and EditButNoGroup states, rows show a checkbox; clicking it flips the item's selection and
 * posts an add or remove event on the default EventBus. When the list is empty and the empty view
 * is enabled, a single placeholder row showing a text appears instead.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.entity.ContactLocalModel;
import UCUX.APP.managers.ComparatorManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactSelect;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.component.ui.sticklistview.StickyListHeadersAdapter;
import self.lucio.component.ui.widgets.RoundImageView;

/**
 * The adapter is also the click listener for every row checkbox, since bindData registers this
 * instance on each visible checkbox.
 */
public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener {


    Context context;
    /**
     * Fixed at construction, this state decides checkbox visibility: Normal shows none, Edit shows
     * all, and EditButNoGroup shows all except Groups items.
     */
    AdapterState mAdapterState;
    LayoutInflater mInflater;

    /**
     * Owned by the adapter: callers' lists are copied in with addAll, so sorting reorders only
     * this list, which getDatas hands out directly.
     */
    List<IContactBook> datas;
    private String[] sectionLetterArray;
    /**
     * Holds the first position of each section in ascending order, and sectionLetterArray holds
     * the first char at the same index.
     */
    private int[] sectionIndexArray;
    /**
     * Holds the last position of each section, ascending, so bindData can test membership with a
     * binary search.
     */
    private int[] lastGroupIndexArray;

    /**
     * Maps a first char to the first position of its section, and that position serves as the
     * sticky header id.
     */
    private HashMap<String, Integer> indexMap;

    /**
     * Read once from a dimension resource and reapplied as top and bottom padding whenever a row's
     * background is swapped.
     */
    private int topPadding;

    public enum AdapterState {
        Normal, Edit, EditButNoGroup
    }

    public ContactAdapter(Context context) {
        this(context, new ArrayList<IContactBook>(), AdapterState.Normal);
    }

    public ContactAdapter(Context context, List<? extends IContactBook> datas) {
        this(context, datas, AdapterState.Normal);
    }

    public ContactAdapter(Context context, AdapterState adapterState) {
        this(context, new ArrayList<IContactBook>(), adapterState);
    }

    public ContactAdapter(Context context, List<? extends IContactBook> datas, AdapterState adapterState) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The list must exist before setDatas runs, because setDatas clears it and fills it.
        this.datas = new ArrayList<IContactBook>();
        topPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_line_top_padding);
        mAdapterState = adapterState;
        setDatas(datas);
        // This bare TextView is returned as the header of the placeholder row.
        emptyHeader = new TextView(context);

    }

    private boolean isShowEmptyView = false;
    private String emptyString = "";

    private TextView emptyHeader;

    /**
     * 是否显示空的view
     *
     * @param isShowEmptyView
     */
    public void setEmptyView(boolean isShowEmptyView, String showStr) {
        // Nothing is notified here, so the new flag and text reach the screen only on the next
        // getCount and getView pass.
        this.isShowEmptyView = isShowEmptyView;
        this.emptyString = showStr;
    }

    /**
     * Finds the first entry whose primary key is 1 and gives it an unread count of 1 and tip level
     * 0. The list is redrawn only if such an entry exists.
     */
    public void excuteNewFriendNotify() {
        for (IContactBook book : datas) {
            if (book instanceof ContactLocalModel) {
                ContactLocalModel localModel = (ContactLocalModel) book;
                if (localModel.getPrimaryKey() == 1) {
                    localModel.setUnreadCnt(1);
                    localModel.setTipLevel(0);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void setDatas(List<? extends IContactBook> datas) {
        setDatas(datas, false);
    }

    /**
     * Swaps in the new item at the index of the first item with the same primary key, and does
     * nothing if none matches. Sorting and the section arrays are left untouched.
     */
    public void updateContact(IContactBook contactBook) {
        int selPos = -1;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getPrimaryKey() == contactBook.getPrimaryKey()) {
                selPos = i;
                break;
            }
        }

        if (selPos >= 0) {
            datas.set(selPos, contactBook);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is treated as empty. isInvindate picks notifyDataSetInvalidated over
     * notifyDataSetChanged.
     */
    public void setDatas(List<? extends IContactBook> datas, boolean isInvindate) {
        this.datas.clear();
        if (datas == null) {
            datas = new ArrayList<IContactBook>();
        }
        this.datas.addAll(datas);
        // Sorting must come before the section rebuild, which assumes equal first chars sit next
        // to each other. Lists of 0 or 1 items skip the sort.
        if (this.datas.size() > 1) {
            Collections.sort(this.datas, ComparatorManager.contactComparator);
        }
        resetSectonIndexAndLetters();
        if (isInvindate) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * A null or empty list returns without notifying. Otherwise the new items are merged,
     * everything is re-sorted and the sections are rebuilt.
     */
    public void addDatas(List<? extends IContactBook> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        this.datas.addAll(datas);
        if (this.datas.size() > 1) {
            Collections.sort(this.datas, ComparatorManager.contactComparator);
        }
        resetSectonIndexAndLetters();
        notifyDataSetChanged();

    }

    /**
     * Positions outside 0 to size-1 are ignored, and the section arrays are not rebuilt here.
     */
    public void removeData(int position) {
        if (position >= 0 && position <= datas.size() - 1) {
            datas.remove(position);
            notifyDataSetChanged();
        }
    }

    /*
     * 取消某一项的选中状态
     */
    public void unSelectItem(IContactBook selBook) {
        boolean notify = false;
        // Items are matched by their IContactSelect map key, so both the argument and each list
        // item are cast to IContactSelect. Only the first match is cleared.
        IContactSelect selBook1 = (IContactSelect) selBook;
        for (IContactBook book : datas) {
            if (selBook1.getMapKey().equals(((IContactSelect) book).getMapKey())) {
                book.setSelected(false);
                notify = true;
                break;
            }
        }

        if (notify)
            notifyDataSetChanged();
    }

    /**
     * The list is redrawn only if at least one item was selected.
     */
    public void unSelectAll() {
        boolean notify = false;
        for (IContactBook book : datas) {
            if (book.isSelected()) {
                book.setSelected(false);
                notify = true;
            }
        }
        if (notify)
            notifyDataSetChanged();
    }

    public int[] getmSectionIndices() {
        return sectionIndexArray;
    }

    public String[] getmSectionLetters() {
        return sectionLetterArray;
    }

    public List<IContactBook> getDatas() {
        return datas;
    }

    /**
     * Example: first chars A,A,B,C,C give section starts [0,2,3], letters [A,B,C], indexMap {A:0,
     * B:2, C:3} and section ends [1,2,4].
     */
    private void resetSectonIndexAndLetters() {
        // An empty list returns early, so the arrays from the previous data stay as they were.
        if (datas.size() == 0)
            return;
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastFirstChar = datas.get(0).getFirstChar();
        sectionIndices.add(0);
        for (int i = 1; i < datas.size(); i++) {
            IContactBook contactBook = datas.get(i);
            String mChar = contactBook.getFirstChar();
            if (!mChar.equals(lastFirstChar)) {
                lastFirstChar = mChar;
                sectionIndices.add(i);
            }
        }
        lastGroupIndexArray = new int[sectionIndices.size()];

        indexMap = new HashMap<String, Integer>(sectionIndices.size());

        sectionIndexArray = new int[sectionIndices.size()];
        sectionLetterArray = new String[sectionIndices.size()];

        for (int i = 0; i < sectionIndices.size(); i++) {
            int index = sectionIndices.get(i);
            sectionIndexArray[i] = index;
            sectionLetterArray[i] = datas.get(index).getFirstChar();
            indexMap.put(datas.get(index).getFirstChar(), index);
            // Each section ends one position before the next one starts. With starts [0,2,3],
            // section 0 ends at 1 and section 1 ends at 2.
            if (i > 0) {
                lastGroupIndexArray[i - 1] = index - 1;
            }
        }
        // The last section always ends at the last item.
        lastGroupIndexArray[sectionIndices.size() - 1] = datas.size() - 1;
    }

    @Override
    public int getCount() {
        // An empty list with the empty view enabled reports one row, the placeholder; otherwise
        // the count is the number of items.
        return datas.size() == 0 && isShowEmptyView ? 1 : datas.size();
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
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header text comes from the item's getHeaderString at this position, and holders are
        // reused through the view tag.
        if (getItemViewType(position) == TYPE_EMPTY_VIEW) {
            // A View can have only one parent, so the shared emptyHeader is detached from its old
            // parent before it is returned again.
            if (emptyHeader.getParent() != null) {
                ((ViewGroup) emptyHeader.getParent()).removeView(emptyHeader);
            }

            return emptyHeader;
        }

        HeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.view_stickylist_header_gray, null);
            convertView.setTag(headerHolder);
            headerHolder.headerText = (TextView) convertView.findViewById(R.id.section_text);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        headerHolder.headerText.setText(datas.get(position).getHeaderString());
        return convertView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder and contact rows use different layouts, and getItemViewType keeps their
        // recycled views apart.
        if (getItemViewType(position) == TYPE_EMPTY_VIEW) {
            return getEmptyView(position, convertView, parent);
        }
        return getContentView(position, convertView, parent);
    }

    /*
     * 返回空view
     */
    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        // The placeholder layout's root is cast straight to TextView, and its text is refreshed on
        // every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_empty_view_text, null);
            convertView.setVisibility(View.VISIBLE);
        }
        TextView showView = (TextView) convertView;
        showView.setText(emptyString);
        return convertView;
    }

    /**
     * Inflates the row layout once per recycled view and caches its children in a ViewHolder
     * stored as the tag. bindData then fills the children for this position.
     */
    public View getContentView(final int position, View convertView, ViewGroup parent) {
        IContactBook contactBook = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_contact_list, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.mHeadImg = (RoundImageView) convertView.findViewById(R.id.head_img);
            holder.mNameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.mRemarkText = (TextView) convertView.findViewById(R.id.remark_name_text);
            holder.mRightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
            holder.mDevStateImg = (ImageView) convertView.findViewById(R.id.dev_state);
            holder.mOtherText = (TextView) convertView.findViewById(R.id.other_text);
            holder.mOherText2 = (TextView) convertView.findViewById(R.id.other_text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindData(holder, contactBook, position);
        return convertView;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY_VIEW = 1;

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: either every row is a contact or the single row is the
        // placeholder. The values match TYPE_EMPTY_VIEW and TYPE_ITEM.
        return isShowEmptyView && datas.size() == 0 ? 1 : 0;
    }

    public boolean isEmptyView(int position) {
        return isShowEmptyView && datas.size() == 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView recycle contact rows and the placeholder separately, so the tag
        // casts in getContentView see only ViewHolder.
        return 2;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag holds the row position set in bindData. A CheckBox toggles before it calls
            // its listener, so isChecked is already the new state.
            CheckBox cb = (CheckBox) v;
            int position = (Integer) cb.getTag();
            IContactBook book = datas.get(position);
            book.setSelected(cb.isChecked());
            if (cb.isChecked()) {
                EventBus.getDefault().post(book, "EVENT_ADD_CONTACT");
            } else {
                EventBus.getDefault().post(book, "EVENT_REMOVE_CONTACT");
            }
        } catch (Exception e) {
            // Any failure here, such as a missing or stale tag, is shown to the user through
            // AppUtil instead of being thrown.
            AppUtil.showExceptionMsg(v.getContext(), e);
        }

    }

    /**
     * 如果数据改了bindData要记住 这一行的tag也要重新设
     *
     * @param holder
     * @param contactBook
     * @param position
     */
    private void bindData(final ViewHolder holder, IContactBook contactBook, int position) {
        if (mAdapterState == AdapterState.Edit) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setOnClickListener(this);
        } else if (mAdapterState == AdapterState.EditButNoGroup) {
            if (contactBook instanceof Groups) {
                holder.mCheckBox.setVisibility(View.GONE);
                holder.mCheckBox.setOnClickListener(null);
            } else {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                holder.mCheckBox.setOnClickListener(this);
            }

        } else {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mCheckBox.setOnClickListener(null);
        }

        // The checked state and position tag are set only when a checkbox can appear, and onClick
        // relies on that tag.
        if (mAdapterState != AdapterState.Normal) {
            holder.mCheckBox.setChecked(contactBook.isSelected());
            holder.mCheckBox.setTag(position);
        }

        // With no head URL, any pending load into this recycled view is cancelled so it cannot
        // overwrite the default image. With a URL, the default is shown until the load completes.
        if (TextUtils.isEmpty(contactBook.getHead())) {
            ImageLoader.getInstance().cancelDisplayTask(holder.mHeadImg);
            holder.mHeadImg.setImageResource(contactBook.getDefResId());
        } else {
            holder.mHeadImg.setImageResource(contactBook.getDefResId());
            ImageLoader.getInstance().displayImage(contactBook.getHead(), holder.mHeadImg, ImageLoadManager.instance().getHeadOptions());
        }

        holder.mNameText.setText(contactBook.getMainName());

        // The row position is stored on each extra text view before the item styles it.
        holder.mOtherText.setTag(position);
        contactBook.setOtherViewStyle(holder.mOtherText);

        holder.mOherText2.setTag(position);
        contactBook.setOtherView2Style(holder.mOherText2);

        String remarkName = contactBook.getRemarkName();
        // Members get a state icon: appST 1 shows the app icon. 2 shows the message icon and adds
        // "(未激活)" to the remark. Any other value hides the icon and adds "(未登记手机号)".
        if (contactBook instanceof Member) {
            Member member = (Member) contactBook;
            int appST = member.getAppST();
            if (appST == 1) {
                holder.mDevStateImg.setVisibility(View.VISIBLE);
                holder.mDevStateImg.setImageResource(R.drawable.type_app_icon);
            } else if (appST == 2) {
                holder.mDevStateImg.setVisibility(View.VISIBLE);
                holder.mDevStateImg.setImageResource(R.drawable.type_msg_icon);
                remarkName += "(未激活)";
            } else {
                holder.mDevStateImg.setVisibility(View.GONE);
                remarkName += "(未登记手机号)";
            }

        } else if (contactBook instanceof ContactLocalModel) {
            if (((ContactLocalModel) contactBook).getUnreadCnt() > 0) {
                holder.mDevStateImg.setVisibility(View.VISIBLE);
                holder.mDevStateImg.setImageResource(R.drawable.unread_small);
            } else {
                holder.mDevStateImg.setVisibility(View.GONE);
            }
        } else {
            holder.mDevStateImg.setVisibility(View.GONE);
        }

        // An empty remark hides the remark view and also clears its text, so a recycled row does
        // not keep an old remark.
        if (TextUtils.isEmpty(remarkName)) {
            holder.mRemarkText.setVisibility(View.GONE);
            holder.mRemarkText.setText("");
        } else {
            holder.mRemarkText.setVisibility(View.VISIBLE);
            holder.mRemarkText.setText(remarkName);
        }

        if (contactBook.isShowArrow()) {
            holder.mRightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.mRightArrow.setVisibility(View.GONE);
        }


        // The binary search is valid because lastGroupIndexArray is built in ascending order. With
        // ends [1,2,4], position 2 is a group end and position 3 is not.
        boolean isGroupLast = Arrays.binarySearch(lastGroupIndexArray, position) >= 0;

        // holder.isGroupLast records which background this recycled row last got, so the resource
        // is swapped only when the state changes.
        if (isGroupLast) {
            if (!holder.isGroupLast) {
                holder.rootLayout.setBackgroundResource(R.drawable.selector_line_white_margin);
                // setBackgroundResource can replace a view's padding with the drawable's own, so
                // the vertical padding is set again after every swap.
                holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(), topPadding, holder.rootLayout.getPaddingRight(), topPadding);
            }
        } else {
            if (holder.isGroupLast) {
                holder.rootLayout.setBackgroundResource(R.drawable.selector_line_margin);
                holder.rootLayout.setPadding(holder.rootLayout.getPaddingLeft(), topPadding, holder.rootLayout.getPaddingRight(), topPadding);
            }
        }
        // A new holder starts as false, so a row that is not a group end keeps the background from
        // its layout.
        holder.isGroupLast = isGroupLast;

    }

    @Override
    public Object[] getSections() {
        return sectionLetterArray;
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionIndexArray == null || sectionIndexArray.length == 0) {
            return 0;
        }
        if (section >= sectionIndexArray.length) {
            section = sectionIndexArray.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndexArray[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionIndexArray.length; i++) {
            if (position < sectionIndexArray[i]) {
                return i - 1;
            }
        }
        return sectionIndexArray.length - 1;
    }

    @Override
    public long getHeaderId(int position) {
        if (getItemViewType(position) == TYPE_EMPTY_VIEW) {
            return 0;
        }
        String key = datas.get(position).getFirstChar();
        if (indexMap.containsKey(key)) {
            return indexMap.get(key);
        } else {
            return 0;
        }

    }

    public static class ViewHolder {
        public RelativeLayout rootLayout;
        public CheckBox mCheckBox;
        public RoundImageView mHeadImg;
        public TextView mNameText;
        public TextView mRemarkText;
        public ImageView mRightArrow;
        public ImageView mDevStateImg;
        public TextView mOtherText;
        public TextView mOherText2;

        /**
         * Mirrors whether the group-end background was last applied to this row.
         */
        public boolean isGroupLast = false;
    }

    private static class HeaderHolder {
        public TextView headerText;
    }

    /**
     * Empties the items and section arrays, after which getPositionForSection returns 0, and then
     * redraws.
     */
    public void clear() {
        if (datas != null) {
            datas.clear();
            sectionIndexArray = new int[0];
            sectionLetterArray = new String[0];
            notifyDataSetChanged();
        }
    }

}
