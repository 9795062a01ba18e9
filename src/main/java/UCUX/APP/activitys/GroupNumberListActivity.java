/*
 * Shows the members of one group chat session, chosen by the PMSID intent extra, as a list sorted
 * by PY with a letter index bar, text search and swipe actions on each row. Members come from
 * PMBiz.getPMSMembersByLocal, or from a Volley request when three or fewer are returned. They land
 * in mPMSMemberList, which the adapter's setDatas sorts in place and keeps as its own list, so
 * adapter positions index the activity's list directly. notifyData is the shared refresh step: it
 * looks up the session, shows the add-member action only to the creator, rebinds the adapter and
 * rebuilds the index letters. Delete, ownership transfer and add each send a POST, update PMBiz
 * storage on success, reload the list and end in notifyData, and findViews must run before any of
 * that because it creates the views and adapter these steps use.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.SwipeItemLayout;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.CHAT.PMSMembers;
import UXBL.DROID.MODEL.CHAT.PMSessionAndMembersModel;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.PB.APIResult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;
import self.lucio.component.utils.CommonUtil;

/**
 * Serves as its own click listener for the back and add-member views, as the index bar's filter
 * callback and as the list's item click listener.
 */
public class GroupNumberListActivity extends BaseActivity implements View.OnClickListener, IIndexBarFilter, AdapterView.OnItemClickListener {

    private TextView mForheader, headRightTxt, titleTextView;
    private EditText search_edit;
    private PullToRefreshListView mListView;
    private GroupNumAdapter mGroupNumAdapter;
    private IndexBarView indexBar;
    /**
     * First row position of each PY-initial section, filled by the adapter's setDatas;
     * mSectionLetters holds the initial for each of those positions.
     */
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
    SwipeMenu dividerMenu;
    SwipeMenu noDeleteAndDividerMenu;
    SwipeMenu noDividerMenu;
    SwipeMenu noDeleteDividerMenu;

    //群组成员列表
    private List<PMSMembers> mPMSMemberList;
    /**
     * Session id from the PMSID extra; it stays 0 when the extra is absent, and then nothing is
     * loaded.
     */
    private long mPmsId;
    /**
     * True only when the session creator's UID equals the logged-in user's UID; it picks which
     * toast appears when an admin row's delete is tapped.
     */
    private boolean iGroupMain;
    private PMSessionResult mPMsession;
    /**
     * The before row is the one closeSwipe closes and the current row is the one being touched;
     * mBeforIndex is -1 until the first touch, which makes that first row both before and current.
     */
    private SwipeItemLayout mBeforSwipeItemt;
    private SwipeItemLayout mCurrentSwipeItemt;
    private int mBeforIndex = -1;
    private int mCurrentIndex = 0;

    //输入变化时在本地搜索成员
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Every edit reruns the search on the whole text, so deleting the last character restores
        // the full list; focus is requested again after the list is replaced.
        @Override
        public void afterTextChanged(Editable s) {
            onSearchClick(search_edit.getText().toString());
            search_edit.requestFocus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_num);
        findViewById(R.id.fl_background).setBackgroundResource(R.color.bg_withe);
        findViewById(R.id.backRLot).setOnClickListener(this);
        // Loading runs only for a positive PMSID, and the session is read first so initData can
        // compare its creator with the current user.
        Intent intent = getIntent();
        if (intent != null) {
            mPmsId = intent.getLongExtra("PMSID", 0);
            if (mPmsId > 0) {
                mPMsession = PMBiz.getPMSessionResultByPMSID(mPmsId);
                initData(mPmsId);
            }
        }
    }

    /**
     * Sets iGroupMain, then reads members from storage; when the result is null or holds at most
     * three members it fetches them from the network behind a loading dialog, otherwise it builds
     * the views at once. Example: three stored members trigger the request, four do not.
     */
    public void initData(long pmsid) {
        if (pmsid != 0) {
            if (mPMsession != null && AppDataManager.instance().getUser() != null) {
                if (mPMsession.getCUID() == AppDataManager.instance().getUser().getUID()) {
                    iGroupMain = true;
                }
            }
            mPMSMemberList = PMBiz.getPMSMembersByLocal(pmsid);
            if (mPMSMemberList == null || mPMSMemberList.size() <= 3) {

                final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
                try {
                    // Requests the members with the arguments 0 and 500; findViews runs only for a
                    // non-null, non-empty response, after the members are saved and become
                    // mPMSMemberList.
                    APIListTRequest<PMSMembers> apitrequest = PMBiz.getPMSMembersByNet(pmsid, 0, 500, new Response.Listener<List<PMSMembers>>() {
                        @Override
                        public void onResponse(List<PMSMembers> response) {
                            mDialog.dismiss();
                            if (response != null && response.size() > 0) {
                                PMBiz.saveGroupMembers(response);
                                mPMSMemberList = response;
                                //显示
                                findViews();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(error));
                        }
                    });
                    VolleyUtil.start(this, apitrequest);
                } catch (Exception e) {
                    // An exception while building or starting the request turns the loading dialog
                    // into an error message.
                    AppUtil.toError(mDialog, "获取失败" + ExceptionUtil.getMessage(e));
                    e.printStackTrace();
                }
            } else {
                findViews();
            }
        }

    }

    /**
     * Binds the views once a member list exists; the title count set here is the list size and may
     * be replaced by notifyData with the session's count.
     */
    private void findViews() {
        titleTextView = (TextView) findViewById(R.id.appTitle);
        mForheader = (TextView) findViewById(R.id.floating_header);
        titleTextView.setText("成员(" + mPMSMemberList.size() + ")");

        headRightTxt = (TextView) findViewById(R.id.headRightTxt);

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(textWatcher);
        mGroupNumAdapter = new GroupNumAdapter(this);

        indexBar = (IndexBarView) findViewById(R.id.index_bar);
        indexBar.setBackgroundResource(R.color.transparent);
        indexBar.setIndexBarFilter(this);

        // A finger going down anywhere in the list closes the open swipe row; returning false lets
        // the list still scroll and deliver item clicks.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mGroupNumAdapter != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    mGroupNumAdapter.closeSwipe();
                    mGroupNumAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        notifyData();
    }

    /**
     * Runs from the PMBiz.getPMSessionResult callback, so nothing on screen changes when that
     * lookup reports an error; it is called after findViews and after each successful delete,
     * transfer or add.
     */
    private void notifyData() {
        PMBiz.getPMSessionResult(mPmsId, new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(final PMSessionResult pmsResult, boolean requestNet) {
                PMSessionResult lPmsResult = pmsResult;
                // Only the session creator gets the add-member action on the header's right text,
                // which opens contact selection; for anyone else it is hidden.
                if (lPmsResult != null && AppDataManager.instance().getUser() != null
                        && lPmsResult.getCUID() == AppDataManager.instance().getUser().getUID()) {
                    headRightTxt.setText("添加群成员");
                    headRightTxt.setOnClickListener(GroupNumberListActivity.this);
                } else {
                    headRightTxt.setVisibility(View.GONE);
                }
                // The title count comes from the session's CurUserCnt when a session is present,
                // otherwise from the list size as in findViews.
                titleTextView.setText("成员(" + (lPmsResult != null ? lPmsResult.getCurUserCnt() : mPMSMemberList.size()) + ")");
                // setDatas sorts mPMSMemberList in place, so the loop below sees the sorted order
                // and positions in mPMSMemberList match adapter positions.
                mGroupNumAdapter.setDatas(mPMSMemberList);
                mListView.setAdapter(mGroupNumAdapter);

                // Adds one index entry per run of equal PY initials. Example: sorted PY values 组,
                // li, lu, wang give the entries 组, l and w. Every PY must be non-empty, since
                // charAt(0) is read for each member.
                ArrayList<String> chaList = new ArrayList<String>(mPMSMemberList.size());
                for (int i = 0; i < mPMSMemberList.size(); i++) {
                    if (i == 0 || !String.valueOf(mPMSMemberList.get(i).getPY().charAt(0)).equals(String.valueOf(mPMSMemberList.get(i - 1).getPY().charAt(0)))) {
                        chaList.add(String.valueOf(mPMSMemberList.get(i).getPY().charAt(0)));
                    }
                }
                indexBar.setData(chaList);
                mGroupNumAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResultError(Exception msg) {
            }

            @Override
            public void onError(Exception msg) {
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes any open swipe row before opening the tapped member's detail page.
        mGroupNumAdapter.closeSwipe();
        mGroupNumAdapter.notifyDataSetChanged();
        ContactDetailUtil.runUserDetailActy(this, mGroupNumAdapter.getItem(position)
                .getUID());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRLot:
                finish();
                break;

            case R.id.headRightTxt:
                //跳转到选择联系人页面
                ContactScene scene = new ContactScene();
                // Starts multi-selection contact picking with the previous selection cleared and
                // groups excluded; request code 110 is the one onActivityResult handles.
                scene.setClearSelected(true);
                scene.setCloneSelected(false);
                scene.setMultiSelection(true);

                scene.setSceneType(ContactSceneDataType.AllButGroup);
                scene.setActionType(ContactSceneActionType.Return);
                PBIntentUtl.runSelectContact(this, scene,
                        110);
                break;

            default:
                break;
        }
    }


    /**
     * Blank or whitespace-only text reloads every stored member and shows the index bar; other
     * text runs the local search and hides the bar, whose letters are not rebuilt for results. The
     * new list replaces mPMSMemberList, so later swipe actions index into the search results.
     */
    private void onSearchClick(String text) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            //显示全部
            mPMSMemberList = PMBiz.getPMSMembersByLocal(mPmsId);
            indexBar.setVisibility(View.VISIBLE);
        } else {
            //从本地搜索
            mPMSMemberList = PMBiz.searchPMSMembers(text, mPmsId);
            indexBar.setVisibility(View.GONE);
        }
        if (mGroupNumAdapter != null) {
            mGroupNumAdapter.setDatas(mPMSMemberList);
        }
        mGroupNumAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 110:
                // Request 110 reads the chosen contacts from the SelectManager singleton; the
                // result intent and resultCode are not read.
                List<IContactBook> lIConBook = SelectManager.getInstance().getBooks();
                if (lIConBook != null && lIConBook.size() >= 1) {
                    final List<Long> numbersUid = new ArrayList<Long>();
                    // UIDs are gathered through a callback, and the size check right after the
                    // call counts only UIDs reported before AnalyticalIContactBook returns.
                    PMBiz.AnalyticalIContactBook(lIConBook, new PMBiz.UIDListener() {
                        @Override
                        public void onSuccess(long uid) {
                            numbersUid.add(uid);
                        }
                    });
                    if (numbersUid != null && numbersUid.size() > 0) {
                        addGroupNum(mPmsId, numbersUid);

                    }
                }

                break;

            default:
                break;
        }
    }


    @Override
    public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
        // Scrolls to the first row whose PY initial equals the preview text, or to row 0 when none
        // does.
        int i = mGroupNumAdapter.getPositionForSection(previewText);
        mListView.getRefreshableView().setSelection(i);
        String text = previewText.trim();
        // The floating letter shows only when the trimmed preview is non-empty and IsToast is set;
        // otherwise it becomes invisible but keeps its space.
        if (!(text.equals("")) && text != null && IsToast) {
            mForheader.setText(text);
            mForheader.setVisibility(View.VISIBLE);
        } else {
            mForheader.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Adapter over the member list that also serves section data; the section arrays it reads are
     * the activity's fields and are rebuilt only by setDatas.
     */
    public class GroupNumAdapter extends BaseAdapter implements SectionIndexer {
        private boolean mHasGoods;
        private int mScanningPosition = -1;
        LayoutInflater mInflater;
        private List<PMSMembers> mPCustomerModel;
        Context context;

        public GroupNumAdapter(Context context) {
            super();
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * 获取拼音首字母为指定值的第一个item位置，没有则返回0
         */
        public int getPositionForSection(String key) {
            // Linear scan comparing each PY's first character as a one-character string, so a key
            // longer than one character never matches and the result is 0.
            for (int i = 0; i < mPCustomerModel.size(); i++) {
                if (String.valueOf(mPCustomerModel.get(i).getPY().charAt(0)).equals(key)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Keeps the caller's list rather than a copy, sorts it in place by PY, then moves entries
         * whose PY is exactly 组 to the front. An empty list is stored, but the section arrays from
         * the previous data stay as they were.
         */
        public void setDatas(List<PMSMembers> mPCMList) {
            mPCustomerModel = mPCMList;
            if (mPCustomerModel.size() > 0) {

                //按拼音A-Z排序
                Collections.sort(mPCustomerModel, new Comparator<PMSMembers>() {
                    @Override
                    public int compare(PMSMembers arg0, PMSMembers arg1) {
                        return arg0.getPY().compareTo(arg1.getPY());
                    }

                });
                //将组列表放顶端第一位
                for (int i = 0; i < mPCustomerModel.size(); i++) {
                    // Removing at i and inserting at 0 shifts earlier entries right by one, so the
                    // entry now at i was already checked and none is skipped; several 组 entries
                    // end up at the front in reverse order.
                    if (mPCustomerModel.get(i).getPY().equals("组")) {
                        PMSMembers member = mPCustomerModel.get(i);
                        mPCustomerModel.remove(i);
                        mPCustomerModel.add(0, member);
                    }
                }
                // getSectionIndices reads index 0, which the size check above guarantees exists.
                mSectionIndices = getSectionIndices();
                mSectionLetters = getSectionLetters();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mPCustomerModel == null ? 0 : mPCustomerModel.size();
        }

        @Override
        public PMSMembers getItem(int position) {
            return mPCustomerModel == null ? null : mPCustomerModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Closes only the previously touched row, with animation, and only if it is open.
         */
        public void closeSwipe() {
            if (mBeforSwipeItemt != null && !mBeforSwipeItemt.isClosed()) {
                mBeforSwipeItemt.closeWithAnim();
            }
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled, so every listener below is bound again on each call to capture
            // this call's position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.adapter_group_num_item, null);
                holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
                holder.sw_layout = (SwipeItemLayout) convertView.findViewById(R.id.sw_layout);
                holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                holder.header = (TextView) convertView.findViewById(R.id.header);
                holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
                holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.tv_transfer_grp = (TextView) convertView.findViewById(R.id.tv_transfer_grp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SwipeItemLayout swip = holder.sw_layout;
            // Tracks the previous and the current row. Example: touching row 2 gives (2, 2); a
            // down on row 5 gives (2, 5); a move on row 5 then closes row 2's layout and gives (5,
            // 5). Returning false leaves the swipe gesture itself to the layout.
            holder.sw_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mBeforIndex < 0) {
                            mBeforIndex = position;
                            mBeforSwipeItemt = swip;
                        } else {
                            mBeforIndex = mCurrentIndex;
                            mBeforSwipeItemt = mCurrentSwipeItemt;
                        }
                        mCurrentIndex = position;
                        mCurrentSwipeItemt = swip;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (mCurrentIndex != mBeforIndex) {
                            if (mBeforIndex < 0) {
                                mBeforIndex = position;
                                mBeforSwipeItemt = swip;
                            } else {
                                closeSwipe();
                                mBeforIndex = mCurrentIndex;
                                mBeforSwipeItemt = mCurrentSwipeItemt;
                            }
                            mCurrentIndex = position;
                            mCurrentSwipeItemt = swip;

                        }
                    }
                    return false;
                }
            });
            holder.sw_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mGroupNumAdapter.closeSwipe();
                    mGroupNumAdapter.notifyDataSetChanged();
                    ContactDetailUtil.runUserDetailActy(GroupNumberListActivity.this, mPCustomerModel.get(position).getUID());

                }
            });
            if (mPCustomerModel != null && mPCustomerModel.size() > 0) {


                // The section letter shows on the first row and on any row whose PY initial
                // differs from the previous row's.
                String header = String.valueOf(mPCustomerModel.get(position).getPY().charAt(0));
                if ((position != 0) && (header == null || header.equals(
                        String.valueOf(getItem(position - 1).getPY().charAt(0))))) {
                    holder.header.setVisibility(View.GONE);
                } else {
                    if ("".equals(header)) {
                        holder.header.setVisibility(View.GONE);
                    } else {
                        holder.header.setVisibility(View.VISIBLE);
                        holder.header.setText(String.valueOf(header.charAt(0)));
                    }
                }

                holder.tv_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Admin rows are never removed; the toast text depends on whether the
                        // current user is the creator. Any exception while starting the removal is
                        // shown to the user.
                        try {


                            //管理员不能被移除
                            if (mPCustomerModel.get(position).getIsAdmin() != true) {

                                deleteUserGroupNum(mPmsId, position);
                            } else {
                                if (iGroupMain) {
                                    Toast.makeText(GroupNumberListActivity.this, "管理员不能删除自己", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GroupNumberListActivity.this, "您没有权限", Toast.LENGTH_SHORT).show();
                                }

                            }


                        } catch (Exception e) {

                            AppUtil.showExceptionMsg(GroupNumberListActivity.this, e);
                        }
                    }
                });
                holder.tv_transfer_grp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Ownership is only passed to a member who is not already admin.
                        if (mPCustomerModel.get(position).getIsAdmin() != true) {
                            takeTransferGrpNum(mPmsId, position);

                        }
                    }

                });

                // The admin badge follows the member's IsAdmin flag.
                if (getItem(position).getIsAdmin() == true) {

                    holder.tv_admin.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_admin.setVisibility(View.GONE);
                }

                holder.name_text.setText(getItem(position).getUName());

                String lpicUrl = getItem(position).getUPic();

                //显示头像
                if (TextUtils.isEmpty(lpicUrl)) {
                    // Members without a picture URL get the placeholder drawable and no image
                    // load.
                    holder.head_img.setImageResource(R.drawable.placeholder_company);
                } else {
                    ImageLoader.getInstance().displayImage(lpicUrl, holder.head_img,
                            ImageLoadManager.instance().getHeadOptions());
                }

            }
            return convertView;
        }

        /**
         * Records the position of each row that starts a new PY initial. Example: PY values an,
         * ao, bo, chen give 0, 2, 3. It needs a non-empty list.
         */
        private int[] getSectionIndices() {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            char lastFirstChar = mPCustomerModel.get(0).getPY().charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < mPCustomerModel.size(); i++) {
                char mChar = mPCustomerModel.get(i).getPY().charAt(0);
                if (mChar != lastFirstChar) {
                    lastFirstChar = mChar;
                    sectionIndices.add(i);
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }
            return sections;
        }

        /**
         * Takes the initial of each section's first row; with the example above the letters are a,
         * b and c.
         */
        private Character[] getSectionLetters() {
            Character[] letters = new Character[mSectionIndices.length];
            for (int i = 0; i < mSectionIndices.length; i++) {
                letters[i] = mPCustomerModel.get(mSectionIndices[i]).getPY().charAt(0);
            }
            return letters;
        }

        @Override
        public int getSectionForPosition(int position) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (position < mSectionIndices[i]) {
                    return i - 1;
                }
            }
            return mSectionIndices.length - 1;
        }

        @Override
        public Object[] getSections() {
            return mSectionLetters;
        }


        /**
         * Keeps a row's child views on its tag so recycled rows skip the view lookups.
         */
        class ViewHolder {

            private TextView header;
            private TextView tv_line;
            private TextView name_text;
            private TextView tv_admin;
            private TextView tv_delete;
            private ImageView head_img;
            private SwipeItemLayout sw_layout;

            private TextView tv_transfer_grp;
            private RelativeLayout rl_delete;


        }

        @Override
        public int getPositionForSection(int section) {
            return 0;
        }
    }


    /*
     * 创建列表项左滑菜单
     * isShowDivider是否显示顶部分隔条，isShowMenu是否显示右侧删除按钮
     */

    private SwipeMenu createSwipeMenu(boolean isShowDivider, boolean isShowMenu, Context context) {

        // Builds a menu with a gray 15dp top divider when isShowDivider is set and a single 90dp
        // red delete item with an icon; isShowMenu decides whether the item shows.
        SwipeMenu menu = new SwipeMenu(context);
        menu.setShowTopDivider(isShowDivider);
        menu.setDividerColor(context.getResources().getColor(R.color.bg_gray));
        menu.setDividerHeight(CommonUtil.dip2Px(context, 15));
        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth(CommonUtil.dip2Px(context, 90));
        deleteItem.setIcon(R.drawable.swiprefesh_ic_delete);
        menu.addMenuItem(deleteItem);
        menu.setShowMenu(isShowMenu);

        return menu;
    }


    /**
     * Removes the member at an adapter position from the session on the server, then mirrors that
     * in storage; the position indexes mPMSMemberList, which is the adapter's list.
     */
    public void deleteUserGroupNum(long pmsID, final int position) {

        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在删除");
        try {
            String url = PMBiz.getdeleteUserGroupUrl(pmsID, mPMSMemberList.get(position).getUID());
            // The body is a single space; the session and member are carried by the URL.
            APIRequest request = new APIRequest(Request.Method.POST, url, " ", new Response.Listener<APIResult>() {

                @Override
                public void onResponse(APIResult response) {
                    ///修改相应的数据库
                    mGroupNumAdapter.notifyDataSetChanged();

                    // The stored row is deleted through the member at position in the list from
                    // before the reload below.
                    PMBiz.deleteMumber(mPMSMemberList.get(position).getPMSMID());
                    Toast.makeText(GroupNumberListActivity.this, "移除成功", Toast.LENGTH_SHORT).show();

                    // After the reload the session's user count is set to the new list size and
                    // stored, so notifyData's title shows the smaller count.
                    mPMSMemberList = PMBiz.getPMSMembersByLocal(mPmsId);
                    if (mPMsession != null) {
                        mPMsession.setCurUserCnt(mPMSMemberList.size());

                        PMBiz.handGroupAsyncResult(mPMsession);
                    }
                    notifyData();
                    dialog.dismiss();
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(GroupNumberListActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtil.toError(dialog, "删除失败：" + error.getMessage());
                }
            });


            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            // This exception comes from building the URL or the request; the loading dialog then
            // shows the failure.
            e.printStackTrace();
            AppUtil.toError(dialog, "删除失败：" + e.getMessage());
        }

    }


    /**
     * Makes the member at position the owner on the server; no loading dialog is shown here.
     * lTarget is taken before the request, so reloads of mPMSMemberList in the meantime do not
     * change who is made admin.
     */
    public void takeTransferGrpNum(long pmsID, final int position) {

        try {
            final PMSMembers lTarget = mPMSMemberList.get(position);
            String url = PMBiz.takeTransferGrpPMSUrl(pmsID, lTarget.getUID());
            APIRequest request = new APIRequest(Request.Method.POST, url, " ", new Response.Listener<APIResult>() {

                @Override
                public void onResponse(APIResult response) {
                    //1.将原来的管理员取消
                    for (int i = 0; i < mPMSMemberList.size(); i++) {
                        // Every member flagged as admin is cleared and saved before the target is
                        // flagged, so afterwards only the target is admin in this list.
                        if (mPMSMemberList.get(i).getIsAdmin() == true) {
                            mPMSMemberList.get(i).setIsAdmin(false);
                            PMBiz.updataPmsMember(mPMSMemberList.get(i));
                        }
                    }

                    mPMSMemberList.get(position).setIsAdmin(true);
                    PMBiz.updataPmsMember(mPMSMemberList.get(position));
                    //刷新

                    Toast.makeText(GroupNumberListActivity.this, "转让成功", Toast.LENGTH_SHORT).show();
                    // The list is reloaded after both updates, then the session is looked up so
                    // its creator can be set and stored before notifyData refreshes the header
                    // action and title.
                    mPMSMemberList = PMBiz.getPMSMembersByLocal(mPmsId);
                    PMBiz.getPMSessionResult(mPmsId, new PMBiz.IGetPMSByIDApiCallBack() {
                        @Override
                        public void onSuccess(final PMSessionResult pmsResult, boolean requestNet) {
                            mPMsession = pmsResult;
                            // The creator UID comes from the member chosen when the transfer
                            // started, independent of the reloaded list's order.
                            mPMsession.setCUID(lTarget.getUID());
                            PMBiz.handGroupAsyncResult(mPMsession);
                            notifyData();
                        }

                        @Override
                        public void onResultError(Exception msg) {
                        }

                        @Override
                        public void onError(Exception msg) {
                        }
                    });

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(GroupNumberListActivity.this, "转让群聊失败:" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            VolleyUtil.start(this, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * 添加成员
     *
     * @param pmsid
     * @param numbersUid
     */
    public void addGroupNum(long pmsid, List<Long> numbersUid) {
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在添加群聊成员，请稍后...");
        try {
            // Writes the UIDs as a bracketed, comma-separated list: for 101 and 205 the builder
            // holds [101,205, and cutting the last character and appending ] gives [101,205]. The
            // list must be non-empty, as onActivityResult ensures, or the opening [ itself would
            // be cut.
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < numbersUid.size(); i++) {
                sb.append(numbersUid.get(i));
                sb.append(",");
            }
            String body = sb.substring(0, sb.toString().length() - 1);
            body = body + "]";

            String url = PMBiz.AddUserGroupUrl(pmsid);
            // The response's session and members are stored separately, each only when present.
            APITRequest apitrequest = new APITRequest<PMSessionAndMembersModel>(
                    Request.Method.POST, url, body, PMSessionAndMembersModel.class,
                    new Response.Listener<PMSessionAndMembersModel>() {
                        @Override
                        public void onResponse(PMSessionAndMembersModel response) {
                            mDialog.dismiss();
                            if (response != null) {
                                PMSessionResult mPMSessionResult = response.getPMSession();
                                if (mPMSessionResult != null) {
                                    PMBiz.handGroupAsyncResult(mPMSessionResult);
                                }
                                if (response.getMembers() != null) {
                                    PMBiz.saveGroupMembers(response.getMembers());
                                }
                                // The shared selection is cleared on success and on error, so the
                                // next contact pick starts empty.
                                SelectManager.getInstance().clearAll();
                                // The members are reloaded for this screen's session id, so a
                                // response without a session still refreshes the list.
                                mPMSMemberList = PMBiz.getPMSMembersByLocal(mPmsId);
                                notifyData();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SelectManager.getInstance().clearAll();
                    AppUtil.toError(mDialog, "添加失败" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, apitrequest);
        } catch (UnsupportedEncodingException e) {
            AppUtil.toError(mDialog, "添加失败" + ExceptionUtil.getMessage(e));
            e.printStackTrace();
        }


    }
}
