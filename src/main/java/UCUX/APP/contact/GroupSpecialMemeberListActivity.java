/*
 * Shows one group's special members, either its admins or the members allowed to send group
 * notices, chosen by the EXTRA_TYPE intent extra. onCreate reads the extras, wires the views,
 * fills the list from locally stored members through MemberBiz, then requests the first server
 * page of 50. When that request completes, it saves the result and rebuilds the list. Group
 * managers get an add button that opens contact selection, and a swipe delete item that removes an
 * admin or revokes the permission. Each successful change saves the returned member or members and
 * calls initData, which reloads the whole list from local storage instead of editing the adapter
 * in place.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.PageRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.supluo.refreshswip.swiplistview.SwipeMenu;
import com.supluo.refreshswip.swiplistview.SwipeMenuCreator;
import com.supluo.refreshswip.swiplistview.SwipeMenuItem;
import com.supluo.refreshswip.swiplistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.ActionSheet;
import self.lucio.component.utils.CommonUtil;

/**
 * 群特殊成员列表
 */
public class GroupSpecialMemeberListActivity extends BaseFragmentActivity implements View.OnClickListener, SwipeMenuCreator, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Passed to PBIntentUtl.runSelectContact; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_CODE_ADD_MEMEBER = 1;
    /**
     * 允许发送群通知群成员
     */
    public static final int TYPE_GROUP_CAN_SEND_INFO_MEMEBER = 1;
    /**
     * 管理员
     */
    public static final int TYPE_ADMIN_MEMEBER = 2;
    SwipeMenuListView mListView;
    SpecialMemberAdapter mAdapter;
    TextView mTitleText;
    TextView mEmptyView;
    ImageButton rightImgBtn;
    /**
     * Holds one of the two TYPE_ constants; initExtras falls back to TYPE_ADMIN_MEMEBER when the
     * extra is absent.
     */
    int type;
    /**
     * Copied from mGroups in initExtras and used in every URL this screen builds.
     */
    long gid;
    /**
     * Computed once in initExtras. It decides whether the add button shows and whether the swipe
     * menu gets a delete item.
     */
    boolean isGroupAdmin = false;
    /**
     * Built lazily by getSwipeMenu and then reused for every row.
     */
    SwipeMenu swipeMenu;
    Groups mGroups;

    /**
     * Set by the action sheet choice and read in onActivityResult, but only for groups whose
     * GTypeID is 112. Otherwise the add request always passes false.
     */
    boolean isAddClassMaster = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initExtras must run before findViews, which reads isGroupAdmin.
        // initData shows stored members before initDataAsync refreshes them. Any exception,
        // including a missing EXTRA_DATA, ends in AppUtil.screenLoadError.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_swiplistview_morebtn_loading);

            initExtras();
            findViews();
            initData();
            initDataAsync();//async
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void initExtras() {
        type = getIntent().getIntExtra("EXTRA_TYPE", TYPE_ADMIN_MEMEBER);
        // If EXTRA_DATA is absent, mGroups is null and the next line throws; the catch in onCreate
        // handles it.
        mGroups = getIntent().getParcelableExtra("EXTRA_DATA");
        gid = mGroups.getGID();
        isGroupAdmin = ContactsBiz.isGroupManager(gid);
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.appTitle);
        rightImgBtn = (ImageButton) findViewById(R.id.right_imgbtn);
        if (isGroupAdmin) {
            rightImgBtn.setVisibility(View.VISIBLE);
            rightImgBtn.setImageResource(R.drawable.add);
            rightImgBtn.setOnClickListener(this);
        } else {
            rightImgBtn.setVisibility(View.GONE);
        }
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        mEmptyView = (TextView) findViewById(R.id.empty_view);

        mListView.setMenuCreator(this);
        mListView.setOnMenuItemClickListener(this);
    }

    /**
     * Serves both the first fill and every later refresh. members stays null when type matches
     * neither constant, and the adapter turns null into an empty list.
     */
    private void initData() {
        List<Member> members = null;
        if (type == TYPE_GROUP_CAN_SEND_INFO_MEMEBER) {
            members = MemberBiz.getGroupCanSendInfoMemebers(gid);
            mTitleText.setText("通知发送权限");
        } else if (type == TYPE_ADMIN_MEMEBER) {
            members = MemberBiz.getGroupAdminMemebers(gid);
            mTitleText.setText("管理员");
        }

        if (mAdapter == null) {
            mAdapter = new SpecialMemberAdapter(this, members);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.changeDatas(members);
        }
    }

    /**
     * Any type other than admin takes the sub-group path, which always queries the AllowSendInfo
     * permission.
     */
    private void initDataAsync() {
        if (type == TYPE_ADMIN_MEMEBER) {
            initGroupMemberAsync();
        } else {
            initSubGroupMemberAsync();
        }
    }

    private void initGroupMemberAsync() {
        // getUrl builds the request URL from the page size and index that PageRequest supplies.
        PBBiz.OnBizViewPageSize<Member> bizHandler = new PBBiz.OnBizViewPageSize<Member>() {
            @Override
            public String getUrl(int pageSize, int pageIndex) {
                return GroupBiz.getGroupMemberPermissionsUrl(gid, pageSize, pageIndex);
            }

            @Override
            public void onBizSuccessBack(List<Member> datas, boolean isFinished) {
                // The list is saved and rebuilt only when the callback reports isFinished.
                // Exceptions from saving or rebuilding are swallowed, so the list keeps what it
                // showed before.
                if (isFinished) {
                    try {
                        MemberBiz.saveMembersOneByOne(datas);
                        initData();
                    } catch (Exception e) {
                    }
                }
            }
        };

        // Network errors are ignored, leaving the locally stored members on screen. get(50, 1)
        // asks for pages of 50, starting at page index 1.
        Request<?> request = new PageRequest<>(bizHandler, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new TypeReference<PageViewModel<Member>>() {
        }).get(50, 1);
        VolleyUtil.start(this, request);
    }

    private void initSubGroupMemberAsync() {
        PBBiz.OnBizViewPageSize<Member> bizHandler = new PBBiz.OnBizViewPageSize<Member>() {
            @Override
            public String getUrl(int pageSize, int pageIndex) {
                // Uses the same key string that getPermissionKey returns for
                // TYPE_GROUP_CAN_SEND_INFO_MEMEBER.
                return GroupBiz.getSubGroupMemberPermissionsUrl(gid, "AllowSendInfo", pageSize, pageIndex);
            }

            @Override
            public void onBizSuccessBack(List<Member> datas, boolean isFinished) {
                if (isFinished) {
                    try {
                        MemberBiz.saveMembersOneByOne(datas);
                        initData();
                    } catch (Exception e) {
                    }
                }
            }
        };

        Request<?> request = new PageRequest<>(bizHandler, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new TypeReference<PageViewModel<Member>>() {
        }).get(50, 1);
        VolleyUtil.start(this, request);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs the exit animation right after the activity is marked finished.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.right_imgbtn) {
                onRightClick();
            }
        } catch (Exception e) {
            // Errors from the back or add handlers are shown to the user rather than crashing the
            // screen.
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /**
     * For the admin type, organ groups open AddInnerOrgan selection, groups with GTypeID 112 first
     * show an action sheet, and all other groups open AddInnerGroup. The send-info type always
     * opens AddInnerGroup.
     */
    private void onRightClick() {
        if (type == TYPE_ADMIN_MEMEBER) {
            if (GroupBiz.isOrganGroups(mGroups)) {
                runSelectContact(ContactSceneDataType.AddInnerOrgan);
            } else {
                if (mGroups.getGTypeID() == 112) {
                    onRightClickWhenAddClassAdmin();
                } else {
                    runSelectContact(ContactSceneDataType.AddInnerGroup);
                }
            }
        } else {
            runSelectContact(ContactSceneDataType.AddInnerGroup);
        }
    }

    private void onRightClickWhenAddClassAdmin() {
        // The theme is set before the sheet is built so that the sheet takes the
        // ActionSheetStyleIOS7 style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("添加管理员", "添加班主任")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 ("添加管理员") sets false and index 1 ("添加班主任") sets true. Cancelling
                        // leaves the previous value in place, but no selection is launched then.
                        isAddClassMaster = index == 1;
                        runSelectContact(ContactSceneDataType.AddInnerGroup);
                    }
                }).show();
    }

    /**
     * Opens a single-choice picker scoped to this group, with any earlier selection cleared and
     * nothing cloned. The picked contact comes back through SelectManager and onActivityResult.
     */
    private void runSelectContact(ContactSceneDataType dataType) {
        ContactScene scene = new ContactScene();
        scene.setActionType(ContactSceneActionType.Return);
        scene.setClearSelected(true);
        scene.setCloneSelected(false);
        scene.setMultiSelection(false);
        scene.setPGID(gid);
        scene.setSceneType(dataType);
        PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_ADD_MEMEBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_MEMEBER) {
                try {
                    // Only the first selected book is used. An empty selection makes get(0) throw,
                    // which the catch shows to the user. clearAll runs right after reading so the
                    // next picker starts empty.
                    IContactBook contactBook = SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();
                    // A selection that is not a Member is silently ignored.
                    if (contactBook instanceof Member) {
                        long mid = ((Member) contactBook).getMID();
                        if (type == TYPE_GROUP_CAN_SEND_INFO_MEMEBER) {
                            setMemberPermissionAsync(mid, true);
                        } else if (type == TYPE_ADMIN_MEMEBER) {
                            if (mGroups.getGTypeID() == 112) {
                                addGroupAdminAsync(mid, isAddClassMaster);
                            }else{
                                addGroupAdminAsync(mid, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(this, e);
                }

            }
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        try {
            // The row position is mapped to its Member. Admin lists remove the admin, and the
            // other list revokes the permission with pValue false. Failures here are swallowed.
            Member component = (Member) mAdapter.getItem(position);
            if (type == TYPE_ADMIN_MEMEBER) {
                removeGroupAdminAsync(component.getMID());
            } else {
                setMemberPermissionAsync(component.getMID(), false);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 移除管理员
     */
    private void removeGroupAdminAsync(long mid) {
        // A loading dialog is shown first. On success the dialog is dismissed, the returned member
        // is saved and the list is reloaded. On error the dialog goes to AppUtil.toError.
        String url = GroupBiz.getRemoveGroupAdmUrl(gid, mid);
        Class c = Member.class;
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "处理中，请稍后...");
        // The request is sent with an empty body; all parameters travel in the URL.
        APITRequest<Member> request = new APITRequest(url, "", c,
                new Response.Listener<Member>() {
                    @Override
                    public void onResponse(Member response) {
                        try {
                            dialog.dismiss();
                            MemberBiz.saveMember(response);
                            initData();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });

        VolleyUtil.start(this, request);
    }

    /**
     * 添加管理员
     */
    private void addGroupAdminAsync(long mid, boolean isClassMaster) {
        // isClassMaster is encoded into the URL. It is true only for a 112-type group where the
        // user picked the second action sheet option.
        String url = GroupBiz.getAddGroupAdm(gid, mid, isClassMaster);
        Class c = Member.class;
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "处理中，请稍后...");
        APITRequest<Member> request = new APITRequest(url, "", c,
                new Response.Listener<Member>() {
                    @Override
                    public void onResponse(Member response) {
                        try {
                            dialog.dismiss();
                            MemberBiz.saveMember(response);
                            initData();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });

        VolleyUtil.start(this, request);
    }

    private void setMemberPermissionAsync(long mid, boolean pValue) {
        // The server takes a JSON array of member IDs, so a single mid of 42 is sent as the body
        // [42].
        List<Long> mids = new ArrayList<Long>(1);
        mids.add(mid);
        // pValue is true when adding from the picker and false when revoking from the swipe menu.
        // The permission key comes from the current type.
        String url = GroupBiz.getSetMemberPermissionUrl(gid, getPermissionKey(), pValue);
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "处理中，请稍后...");
        APIListTRequest<Member> tRequest = new APIListTRequest(url, JSON.toJSONString(mids), Member.class,
                new Response.Listener<List<Member>>() {
                    @Override
                    public void onResponse(List<Member> response) {
                        try {
                            dialog.dismiss();
                            // The response is a list of members, saved one by one before the
                            // reload.
                            MemberBiz.saveMembersOneByOne(response);
                            initData();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.toError(dialog, error);
            }
        });

        VolleyUtil.start(this, tRequest);
    }

    /**
     * Maps the list type to the server's permission key. Any type other than
     * TYPE_GROUP_CAN_SEND_INFO_MEMEBER gets an empty string.
     */
    String getPermissionKey() {
        String key = "";
        if (type == TYPE_GROUP_CAN_SEND_INFO_MEMEBER) {
            key = "AllowSendInfo";
        }
        return key;
    }

    @Override
    public SwipeMenu getSwipeMenu(Context context, int viewType) {
        if (swipeMenu == null) {
            swipeMenu = new SwipeMenu(this);
            if (isGroupAdmin) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(
                        0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(CommonUtil.dip2Px(this, 90));
                // set item title
                deleteItem.setTitle("删除");
                // Id 1 is assigned, but onMenuItemClick acts on any index without checking it.
                deleteItem.setId(1);
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                swipeMenu.addMenuItem(deleteItem);
            }
        }
        return swipeMenu;
    }

    @Override
    public int getMenuViewTypeCount() {
        return 1;
    }

    @Override
    public int getMenuItemViewType(int position) {
        return 1;
    }

    /**
     * Keeps the list it is given without copying it, so changeDatas swaps in the list reference
     * supplied by initData.
     */
    private class SpecialMemberAdapter extends BaseAdapter {
        protected Context context;
        protected List<Member> datas;

        public SpecialMemberAdapter(Context context, List<Member> list) {
            this.context = context;
            // Null input becomes an empty list so that getCount and getView never see null.
            datas = list == null ? new ArrayList<Member>() : list;
        }

        public void changeDatas(List<Member> list) {
            datas = list == null ? new ArrayList<Member>() : list;
            notifyDataSetChanged();
        }

        public void addItem(Member element) {
            if (element != null) {
                datas.add(element);
                notifyDataSetChanged();
            }
        }

        /**
         * Matches on both GID and MID and removes only the first match. Nothing changes when no
         * row matches.
         */
        public void removeItem(Member element) {
            if (element != null) {
                int index = -1;
                for (int i = 0; i < datas.size(); i++) {
                    Member item = datas.get(i);
                    if (item.getGID() == element.getGID() && item.getMID() == element.getMID()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    datas.remove(index);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the item id, so ids are not stable across reloads.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view holder reuse: new rows are inflated and tagged, and recycled rows
            // reuse the holder stored in the tag.
            Member item = datas.get(position);
            final ViewHolder holder;

            if (convertView == null) {
                // Inflated without a parent, so the root layout params in the XML are not applied
                // by the parent.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_img_2text_arrow, null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.head_img);
                holder.titleTv = (TextView) convertView.findViewById(R.id.tv_name);
                holder.descTv = (TextView) convertView.findViewById(R.id.tv_remark);
                holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

                holder.descTv.setSingleLine(true);//不换行
                holder.descTv.setEllipsize(TextUtils.TruncateAt.END);//末尾省略...
                // The arrow is hidden once at inflation, and no other code in this adapter shows
                // it again.
                holder.arrow.setVisibility(View.GONE);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The default image is set first so that a recycled row never keeps the previous
            // member's photo while loading or when Pic is empty.
            holder.imageView.setImageResource(item.getDefResId());
            if (!TextUtils.isEmpty(item.getPic())) {
                ImageLoader.getInstance().displayImage(item.getPic(), holder.imageView);
            }
            holder.titleTv.setText(item.getMainName());

            // Reset to visible on every bind, because a recycled row may have been hidden by the
            // GONE branch below.
            holder.descTv.setVisibility(View.VISIBLE);

            // 依次显示职务、GTitle、MTypeName，都为空时隐藏
            if (TextUtils.isEmpty(item.getTitle())) {
                if (TextUtils.isEmpty(item.getGTitle())) {
                    if (TextUtils.isEmpty(item.getMTypeName())) {
                        holder.descTv.setText("");
                        holder.descTv.setVisibility(View.GONE);
                    } else {
                        holder.descTv.setText(item.getMTypeName());
                    }
                } else {
                    holder.descTv.setText(item.getGTitle());
                }
            } else {
                holder.descTv.setText(item.getTitle());
            }
            return convertView;
        }

        /**
         * 优化显示
         */
        private class ViewHolder {
            /**
             * Filled once at inflation and reused for every bind of the recycled row.
             */
            public ImageView imageView;
            public TextView titleTv;
            public TextView descTv;
            public ImageView arrow;
        }
    }
}
