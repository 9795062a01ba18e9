/*
 * Shows the subgroups of one parent group as a selectable, indexed list, filtered by the current
 * contact scene and by the user's send permissions. The parent group arrives in the arguments
 * bundle under EXTRA_DATA. onCreateView inflates the layout once and calls findViews, which picks
 * the adapter mode and then lets setListValue load the data. When the parent has two or more
 * member types, setListValue only builds radio tabs, and the list fills when a tab is checked,
 * through onCheckedChanged and refreshByFilter. Every list passes through
 * SelectManager.updateDataStatus before display so that already chosen rows show as selected, and
 * bottom-bar EventBus events unselect rows.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.info.InfoSendBaseActivity;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.DAO.MemberDao;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.GroupPermission;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

/**
 * 群组选择的列表 Fragment
 */
public class SelectGroupFragment extends Fragment implements IIndexBarFilter,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated on the first onCreateView and kept afterwards, so the adapter, index bar and tabs
     * survive when the fragment's view is recreated.
     */
    View mRootView;

    /**
     * The host activity, cast in onAttach; it supplies the scene type, the choice mode and the
     * title, and it receives group clicks.
     */
    SelectManager.ISelectInterAction mListener;

    /**
     * Stores the parent group in the arguments, where findViews reads it before the first load and
     * refreshData overwrites it when the group changes.
     */
    public static SelectGroupFragment getIntance(Groups parentGrp) {
        SelectGroupFragment fragment = new SelectGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_DATA", parentGrp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ISelectInterAction;
        // every later use of mListener relies on this cast.
        mListener = (SelectManager.ISelectInterAction) activity;
        // Paired with the unregister call in onDetach, so the two bottom-bar subscribers below are
        // tied to the attached period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppUtil.unregistEventBus(this);
    }

    /**
     * Raised when a contact is removed from the bottom selection bar; asks the adapter to unselect
     * the matching row in this list.
     */
    @Subscriber(tag = "EVENT_BOTTOM_DELETE_CONTACT")
    public void onBottomDelItem(IContactBook item) {
        adapter.unSelectItem(item);
    }


    /**
     * The String payload is not used; any clear event unselects every row in the adapter.
     */
    @Subscriber(tag = "EVENT_BOTTOM_CLEAR")
    public void onBottomClear(String item) {
        adapter.unSelectAll();
    }

    @Override
    public void onResume() {
        // Any exception from setting the title, such as a null parentGroup, is caught and dropped.
        try {
            super.onResume();
            mListener.setTitle(parentGroup.getMainName());
        } catch (Exception e) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates without a parent and wires up the views. Later calls reuse the
        // view but first detach it from its old container, because a View can have only one parent
        // and returning an attached view would throw IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_contact_content,
                    null);
            findViews();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }


    /**
     * Created in findViews with a mode chosen from the choice mode and the scene; it starts empty
     * and receives data through FragmentBiz.refreshDatas.
     */
    ContactAdapter adapter;
    //检索
    IndexBarView indexBar;
    //右边的浮动字母
    TextView floatText;
    //listView
    StickyListHeadersListView mListView;
    //LinearLayout 用于存放定制的tab
    LinearLayout tabContainer;
    //单选按钮
    RadioGroup menuGroup;

    private void findViews() {
        mListView = (StickyListHeadersListView) mRootView.findViewById(R
                .id.list_view);
        // Clicks arrive with header rows included in the position, so onItemClick must subtract
        // the header count.
        mListView.setOnItemClickListener(this);

        //把需要置顶的标签放到 mListView 中
        tabContainer = new LinearLayout(getActivity());
        // The tab container is a list header, which makes the tabs scroll with the list and shifts
        // every item position by one header.
        mListView.addHeaderView(tabContainer);

        indexBar = (IndexBarView) mRootView
                .findViewById(R.id.index_bar);
        // Touching the index bar calls filterList, which jumps the list to the touched section.
        indexBar.setIndexBarFilter(this);
        floatText = (TextView) mRootView.findViewById(R
                .id.floating_textview);

        TextView emptyView = (TextView) mRootView
                .findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        emptyView.setText("你还没有任何联系人信息哦。");

        // Single choice always uses Normal. Multi-choice uses EditButNoGroup for the two
        // ...ButGroup scenes and Edit for all other scenes.
        ContactAdapter.AdapterState adapterState;
        if (mListener.isSingleChoice()) {
            adapterState = ContactAdapter.AdapterState.Normal;
        } else {
            if (mListener.getSceneDataType() == ContactSceneDataType.AllButGroup ||
                    mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrganButGroup) {
                adapterState = ContactAdapter.AdapterState.EditButNoGroup;
            } else {
                adapterState = ContactAdapter.AdapterState.Edit;
            }
        }
        // Starts with an empty list; setListValue or refreshByFilter supplies the real data.
        adapter = new ContactAdapter(getActivity(), new ArrayList<IContactBook>(), adapterState);
        adapter.setEmptyView(true, "没有可选的群组");
        mListView.setAdapter(adapter);
        //数据加载
        parentGroup = getArguments().getParcelable("EXTRA_DATA");
        setListValue();
    }


    /**
     * The group whose children are listed; refreshData replaces it when the host moves to another
     * group.
     */
    Groups parentGroup;

    /**
     * Reloads only when no group is set yet or the group ID differs. For the same group it just
     * re-syncs the selection marks from SelectManager and redraws, so changes made elsewhere
     * appear. The new group is also written into the arguments.
     */
    public void refreshData(Groups parentGrp) {
        if (this.parentGroup == null || this.parentGroup.getGID() != parentGrp.getGID()) {
            this.parentGroup = parentGrp;
            getArguments().putParcelable("EXTRA_DATA", this.parentGroup);
            setListValue();
        } else {
            SelectManager.getInstance().updateDataStatus(adapter.getDatas());
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * 加载数据
     */
    private void setListValue() {
        mListener.setTitle(parentGroup.getMainName());
        // The group type decides which member types exist for this group, and the number of those
        // types chooses between tabs and a direct load below.
        long groupTypeID = parentGroup.getGTypeID();

        List<MemberType> groupTypes;
        if (mListener.getSceneDataType() == ContactSceneDataType.SendHomeWorkInnerOrganSubGroup ||
                mListener.getSceneDataType() == ContactSceneDataType.SendInfoInnerOrganSubGroup) {
            //向子群组发送时，身份列表中不含老师
            groupTypes = OtherBiz.getMemberTypesNoTeacher(groupTypeID);
        } else {
            groupTypes = OtherBiz.getMemberTypes(groupTypeID);
        }
        // Tabs from the previous group are removed first, so switching to a group with one member
        // type, or none, leaves no stale radio buttons.
        tabContainer.removeAllViews();
        if (menuGroup != null) {
            menuGroup.removeAllViews();
        }
        // With two or more member types only the tabs are built here and the adapter is not
        // reloaded; data arrives once a tab is checked and onCheckedChanged runs.
        if (groupTypes != null && groupTypes.size() > 1) {
            initTabGroup(groupTypes);
        } else {
            List<IContactBook> listDatas = null;
            ContactSceneDataType sceneType = mListener.getSceneDataType();
            // The same three scenes count as sending info in refreshByFilter, so both lists must
            // be kept in step.
            boolean isSendInfo = sceneType == ContactSceneDataType.SendInfoInnerOrgan ||
                    sceneType == ContactSceneDataType.SendHomeWorkInnerOrganSubGroup ||
                    sceneType == ContactSceneDataType.SendInfoInnerOrganSubGroup;

            if (isSendInfo || mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrgan ||
                    mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrganButGroup) {
                // With exactly one member type, its ID and name go into the group queries. With
                // none, the query in the else branch runs and receives only isSendInfo.
                if (groupTypes != null && groupTypes.size() == 1) {
                    long mtypeID = groupTypes.get(0).getMTypeID();
                    String mtypeName = groupTypes.get(0).getName();
                    if (isSendInfo) {
                        if (sceneType == ContactSceneDataType.SendInfoInnerOrgan) {
                            listDatas = GroupBiz.getSubGrpsAndGrpPermissionsFilterClasses(parentGroup.getGID(), mtypeID, mtypeName, true);
                            if (mtypeID == 11L) {
                                //身份为 11 时，类型为 112 的群组只保留当前用户以该身份所在的群组
                                Iterator<IContactBook> it = listDatas.iterator();
                                IContactBook contactBook;
                                MemberDao memberDao;
                                // Removal goes through the iterator, because removing from
                                // listDatas directly while looping would throw
                                // ConcurrentModificationException.
                                while (it.hasNext()) {
                                    contactBook = it.next();
                                    if (contactBook instanceof Groups) {
                                        Groups grp = (Groups) contactBook;
                                        if (grp.getGTypeID() == 112L) {
                                            memberDao = DBManager.instance().getDaoSession()
                                                    .getMemberDao();
                                            // Counts local member rows that match this group, the
                                            // current user's UID and member type 11. A count of
                                            // zero means the user is not in this group with that
                                            // type, so the group is dropped.
                                            long count = memberDao.queryBuilder()
                                                    .where(MemberDao.Properties.GID.eq(grp.getGID()),
                                                            MemberDao.Properties.UID.eq
                                                                    (AppDataManager.instance().getUID()),
                                                            MemberDao.Properties.MTypeID
                                                                    .eq((short) 11))
                                                    .count();
                                            if (count <= 0) {
                                                it.remove();
                                            }
                                        }
                                    }
                                }
                            }

                            //非机构管理员，且不能向全体老师/员工发布时，只保留有发送权限的群组
                            if (!ContactsBiz.isOrganManager(parentGroup.getGID()) &&
                                    !GroupBiz.canSendAllTeacherOrStaff(listDatas)) {
                                // Entries that are not Groups are kept. Each Groups entry stays
                                // only if canSendInfoInGroup, called with send type 1, allows it.
                                Iterator<IContactBook> it = listDatas.iterator();
                                while (it.hasNext()) {
                                    IContactBook iContactBook = it.next();
                                    if (iContactBook instanceof Groups) {
                                        Groups grp = (Groups) iContactBook;
                                        boolean isBanzhuren = ContactsBiz.canSendInfoInGroup(grp.getGID(), 1);
                                        if (!isBanzhuren) {
                                            it.remove();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Sub-group scenes list classes only and check each one against the
                            // send type currently held in InfoSendBaseActivity.sendType, not the
                            // fixed 1 used above.
                            listDatas = GroupBiz.getSubGrpsAndGrpPermissionsOnlyClasses(parentGroup.getGID(),
                                    mtypeID, mtypeName, true);
                            //需要对所有的班级依次判断其发送权限
                            Iterator<IContactBook> it = listDatas.iterator();
                            while (it.hasNext()) {
                                IContactBook iContactBook = it.next();
                                if (iContactBook instanceof Groups) {
                                    Groups grp = (Groups) iContactBook;

                                    boolean isBanzhuren = ContactsBiz.canSendInfoInGroup(grp
                                            .getGID(), InfoSendBaseActivity.sendType);
                                    if (!isBanzhuren) {
                                        it.remove();
                                    }
                                }
                            }
                        }
                    } else {
                        if (mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrgan ||
                                mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrganButGroup) {
                            // Add scenes list the subgroups tagged with the single member type,
                            // with no permission filtering.
                            listDatas = GroupBiz.getSubGroupsWithMtype(parentGroup.getGID(), mtypeID, mtypeName);
                        }
                    }
                } else {
                    // Reached in the send and add scenes when the group type has no member types;
                    // isSendInfo is passed to the query as is.
                    listDatas = GroupBiz.getSubGroupsAndGrpPermissions(parentGroup.getGID(), isSendInfo);
                }
            } else {
                // Other scenes list plain subgroups. With a single member type, each returned
                // group object is stamped with that type's ID and name, which changes the objects
                // GroupBiz returned.
                List<Groups> splishedGroups = GroupBiz.getSubGroups(parentGroup.getGID());
                if (splishedGroups != null && splishedGroups.size() > 0) {
                    if (groupTypes != null && groupTypes.size() == 1) {
                        for (Groups g : splishedGroups) {
                            g.setMtypeId(groupTypes.get(0).getMTypeID());
                            g.setMtypeName(groupTypes.get(0).getName());
                        }
                    }
                    // Copied because a List<Groups> cannot be assigned to List<IContactBook>. With
                    // no subgroups an empty list is passed on, not null.
                    listDatas = new ArrayList<>(splishedGroups);
                } else {
                    listDatas = new ArrayList<>();
                }
            }

            // Selection marks must be applied before the adapter receives the data, or previously
            // chosen groups would be shown unchecked.
            SelectManager.getInstance().updateDataStatus(listDatas);
            FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, listDatas);

        }
    }

    /**
     * 处理群组标签，用单选按钮实现
     *
     * @param groupTypes
     */
    void initTabGroup(List<MemberType> groupTypes) {
        // menuGroup is created once and then reused. Adding it again to tabContainer works only
        // because setListValue first called tabContainer.removeAllViews, which detached it, and
        // menuGroup.removeAllViews, which emptied it.
        if (groupTypes != null && groupTypes.size() > 1) {
            /**单选，动态加载的按钮*/
            if (menuGroup == null) {
                menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
            }
            // This fragment is passed as the check listener, so checking a tab leads to
            // onCheckedChanged.
            FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes, this);
            tabContainer.addView(menuGroup);
        }
    }

    @Override
    public void filterList(float positionInfo, int position, String sign, boolean isOnTouchEvent) {
        try {
            // The index bar reports a section index, and the adapter maps it to the first row of
            // that section; any exception on the way is ignored.
            int index = adapter.getPositionForSection(position);
            mListView.setSelection(index);
        } catch (Exception e) {

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Subtracting the header views gives the adapter index. For example, with the one tab
            // header, list position 3 is adapter item 2. A negative result means the header itself
            // was tapped.
            int actualPosition = position - mListView.getHeaderViewsCount();
            if (actualPosition < 0 || adapter.isEmptyView(actualPosition))
                return;
            IContactBook item = (IContactBook) adapter.getItem(actualPosition);
            // Tested before Groups, so a GroupPermission never takes the navigation branch. Its
            // row is toggled by simulating a click on its checkbox, which lets the checkbox's own
            // handler do the selecting.
            if (item instanceof GroupPermission) {
                ContactAdapter.ViewHolder holder = (ContactAdapter.ViewHolder) view.getTag();
                holder.mCheckBox.performClick();
            } else if (item instanceof Groups) {
                Groups group = (Groups) item;
                // A plain group opens the next level through the host, which can then call
                // refreshData on a fragment with the child group.
                mListener.onGroupClick(group);
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Within a radio group the button being unchecked also fires, with false; only the newly
        // checked one reloads, using the MemberType stored in its tag.
        if (isChecked) {
            try {
                MemberType memberType = (MemberType) buttonView.getTag();
                refreshByFilter(memberType.getMTypeID(), memberType.getName());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }


    /**
     * 根据Tab的值进行过滤 并且更新ListView
     *
     * @param mTypeID 身份ID
     */
    private void refreshByFilter(long mTypeID, String mTypeName) {
        // Follows the single-member-type branch of setListValue, with the type taken from the
        // checked tab. In the remaining scenes the subgroup query itself filters by the type.
        List<IContactBook> listDatas;
        ContactSceneDataType sceneType = mListener.getSceneDataType();
        boolean isSendInfo = sceneType == ContactSceneDataType.SendInfoInnerOrgan ||
                sceneType == ContactSceneDataType.SendHomeWorkInnerOrganSubGroup ||
                sceneType == ContactSceneDataType.SendInfoInnerOrganSubGroup;
        if (isSendInfo) {
            if (sceneType == ContactSceneDataType.SendInfoInnerOrgan) {
                listDatas = GroupBiz.getSubGrpsAndGrpPermissionsFilterClasses(parentGroup.getGID(), mTypeID, mTypeName, true);
                if (mTypeID == 11L) {
                    //身份为 11 时，类型为 112 的群组只保留当前用户以该身份所在的群组
                    Iterator<IContactBook> it = listDatas.iterator();
                    IContactBook contactBook;
                    MemberDao memberDao;
                    while (it.hasNext()) {
                        contactBook = it.next();
                        if (contactBook instanceof Groups) {
                            Groups grp = (Groups) contactBook;
                            if (grp.getGTypeID() == 112L) {
                                memberDao = DBManager.instance().getDaoSession().getMemberDao();
                                long count = memberDao.queryBuilder()
                                        .where(MemberDao.Properties.GID.eq(grp.getGID()),
                                                MemberDao.Properties.UID.eq(AppDataManager.instance().getUID())
                                                , MemberDao.Properties.MTypeID.eq((short) 11))
                                        .count();
                                if (count <= 0) {
                                    it.remove();
                                }
                            }
                        }
                    }
                }
                //非机构管理员，且不能向全体老师/员工发布时，只保留有发送权限的群组
                if (!ContactsBiz.isOrganManager(parentGroup.getGID()) &&
                        !GroupBiz.canSendAllTeacherOrStaff(listDatas)) {
                    Iterator<IContactBook> it = listDatas.iterator();
                    while (it.hasNext()) {
                        IContactBook iContactBook = it.next();
                        if (iContactBook instanceof Groups) {
                            Groups grp = (Groups) iContactBook;
                            boolean isBanzhuren = ContactsBiz.canSendInfoInGroup(grp.getGID(), 1);
                            if (!isBanzhuren) {
                                it.remove();
                            }
                        }
                    }
                }
            } else {
                listDatas = GroupBiz.getSubGrpsAndGrpPermissionsOnlyClasses(parentGroup.getGID(),
                        mTypeID, mTypeName, true);
                //需要对所有的班级依次判断其发送权限
                Iterator<IContactBook> it = listDatas.iterator();
                while (it.hasNext()) {
                    IContactBook iContactBook = it.next();
                    if (iContactBook instanceof Groups) {
                        Groups grp = (Groups) iContactBook;
                        boolean isBanzhuren = ContactsBiz.canSendInfoInGroup(grp.getGID(), InfoSendBaseActivity.sendType);
                        if (!isBanzhuren) {
                            it.remove();
                        }
                    }
                }
            }
        } else {
            if (mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrgan ||
                    mListener.getSceneDataType() == ContactSceneDataType.AddInnerOrganButGroup) {
                listDatas = GroupBiz.getSubGroupsWithMtype(parentGroup.getGID(), mTypeID, mTypeName);
            } else {
                // Each returned group is stamped with the tab's type ID and name before display.
                List<Groups> splishedGroups = GroupBiz.getSubGroups(parentGroup.getGID(), mTypeID);
                for (Groups g : splishedGroups) {
                    g.setMtypeId(mTypeID);
                    g.setMtypeName(mTypeName);
                }
                if (splishedGroups != null && splishedGroups.size() > 0) {
                    listDatas = new ArrayList<>(splishedGroups);
                } else {
                    listDatas = new ArrayList<>();
                }
            }
        }

        // As in setListValue, the selection marks are synced before the adapter receives the new
        // list.
        SelectManager.getInstance().updateDataStatus(listDatas);
        FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, listDatas);
    }


}
