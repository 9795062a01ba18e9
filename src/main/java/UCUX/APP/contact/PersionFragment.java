/*
 * Shows the members of one group passed in the EXTRA_DATA argument, with a title, an index bar, an
 * add-member row shown only to group managers, and optional member-type tabs held in a list
 * header. setUiValue rebuilds the screen from a Groups object: when the group type has more than
 * one member type it builds tabs and the list is filled from onCheckedChanged, otherwise it loads
 * all members at once. Bus events replace parentGroup and either rebuild at once or defer the
 * rebuild to onResume via isNeedRefresh, and onResume first leaves the screen if the group no
 * longer exists locally. A long click lets managers delete a member through a server request, then
 * remove it and any linked members locally.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

/**
 * <b>Description</b>: 群/社群/部门 成员 <br>
 */
public class PersionFragment extends Fragment implements View.OnClickListener, IIndexBarFilter, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {

    View mRootView;
    StickyListHeadersListView mListView;
    IndexBarView indexBar;
    TextView floatText;
    TextView titleText;
    ContactAdapter adapter;
    /**
     * Added as the list's only header, so list positions run one ahead of adapter indexes; the
     * member-type tabs are placed inside it.
     */
    LinearLayout tabContainer;
    /**
     * Created lazily once and reused; its buttons are removed on every setUiValue before new tabs
     * are added.
     */
    RadioGroup menuGroup;
    LinearLayout addMemberLayout;
    /**
     * The group whose members are listed; replaced by refreshData and by the event handlers.
     */
    Groups parentGroup;
    int eventToken = 0;
    boolean isNeedRefresh = false;
    /**
     * Linked members found during a long click, held until the delete request returns so they can
     * also be deleted locally; reset to null when there are none, on error and after deletion.
     */
    List<Member> parentMembers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; without them getArguments() returns null and this throws.
        eventToken = getArguments().getInt("EXTRA_PRIMARY");
        // Registered for the fragment's whole life and unregistered in onDestroy, so events are
        // still received while the view is hidden.
        AppUtil.registEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_contact_group, null);
            findViews();
        } else {
            // A view can have only one parent, so a reused root is detached from its old container
            // before it is returned.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void findViews() {
        mRootView.findViewById(R.id.backRLot).setOnClickListener(this);
        titleText = (TextView) mRootView.findViewById(R.id.appTitle);
        titleText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));


        ImageButton rightImgBtn = (ImageButton) mRootView.findViewById(R.id.right_imgbtn);
        rightImgBtn.setImageResource(R.drawable.contact_set);
        rightImgBtn.setOnClickListener(this);

        mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        addMemberLayout = (LinearLayout) mRootView.findViewById(R.id.lot_add_member);
        addMemberLayout.setOnClickListener(this);

        tabContainer = new LinearLayout(getActivity());
        // The header exists even when no tabs are shown, so getHeaderViewsCount is at least 1 in
        // the click handlers.
        mListView.addHeaderView(tabContainer);

        indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
        indexBar.setIndexBarFilter(this);
        floatText = (TextView) mRootView.findViewById(R.id.floating_textview);
        adapter = new ContactAdapter(getActivity());
        adapter.setEmptyView(true, "暂无人员");
        mListView.setAdapter(adapter);
        // EXTRA_DATA must hold a Groups parcelable; the screen is built from it on the first
        // onResume.
        parentGroup = (Groups) getArguments().getParcelable("EXTRA_DATA");
        isNeedRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs before the rebuild, so a group deleted elsewhere is left before any attempt to
            // show it.
            checkIsExit();
            if (isNeedRefresh)
                setUiValue(parentGroup);
        } catch (Exception ex) {
        }
    }

    public void refreshData(Groups groups) {
        setUiValue(groups);
        // Written back to the arguments so a recreated fragment, which reads EXTRA_DATA in
        // findViews, starts from the latest group.
        getArguments().putParcelable("EXTRA_DATA", groups);
    }

    private void setUiValue(Groups groups) {
        // Cleared before rebuilding, so a failure part-way is caught by onResume and not retried
        // on the next resume.
        isNeedRefresh = false;
        parentGroup = groups;
        titleText.setText(groups.getMainName());
        // Only group managers see the add-member row.
        if (ContactsBiz.isGroupManager(groups.getGID())) {
            addMemberLayout.setVisibility(View.VISIBLE);
        } else {
            addMemberLayout.setVisibility(View.GONE);
        }
        long gtype = groups.getGTypeID();
        List<MemberType> groupTypes = OtherBiz.getMemberTypes(gtype);
        // Old tabs are removed from both containers, so a rebuild never keeps tabs of an earlier
        // member-type set.
        tabContainer.removeAllViews();
        if (menuGroup != null) {
            menuGroup.removeAllViews();
        }
        // For example, a type with three member types gets three tabs and waits for a checked tab
        // to fill the list, while a type with one or none loads all members directly.
        if (groupTypes != null && groupTypes.size() > 1) {
            initTabGroup(groupTypes);
        } else {
            List<Member> vals = MemberBiz.getMembers(groups);
            FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, vals);
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void updateContactEvent(int nouse) {
        try {
            // Reloads the group by ID from local storage; a null result is ignored here, and
            // checkIsExit handles a vanished group on the next resume.
            Groups groups = GroupBiz.getGroups(parentGroup.getGID());
            if (groups != null) {
                if (isVisible()) {
                    setUiValue(groups);
                } else {
                    // While hidden, the fresh group is stored and the rebuild waits for onResume.
                    isNeedRefresh = true;
                    parentGroup = groups;
                }
            }
        } catch (Exception e) {
            // Any failure just defers the rebuild to the next resume.
            isNeedRefresh = true;
        }

    }

    @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
    public void updateMember(Long token) {
        try {
            // The boxed Long is unboxed to compare with the long GID; a null token throws and
            // lands in the catch, which marks the screen stale.
            if (token == parentGroup.getGID()) {
                if (isVisible()) {
                    setUiValue(parentGroup);
                } else
                    isNeedRefresh = true;
            }
        } catch (Exception e) {
            isNeedRefresh = true;
        }

    }

    @Subscriber(tag = "EVENT_UPDATE_GROUP")
    public void updateGroupEvent(Groups groups) {
        try {
            // Only updates for this same group matter. When visible, refreshData also writes the
            // new group into the arguments.
            if (groups.getGID() == parentGroup.getGID()) {
                if (isVisible()) {
                    refreshData(groups);
                } else {
                    parentGroup = groups;
                    isNeedRefresh = true;
                }
            }
        } catch (Exception e) {
            isNeedRefresh = true;
        }

    }

    public void checkIsExit() {
        try {
            Groups groups = GroupBiz.getGroups(parentGroup.getGID());
            if (groups == null) {
                // The group no longer exists locally, so the screen is left through the activity's
                // back handling.
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
        }

    }

    void initTabGroup(List<MemberType> groupTypes) {
        // Repeats the guard in setUiValue, so tabs are only built for two or more member types.
        if (groupTypes == null || groupTypes.size() <= 1)
            return;
        if (menuGroup == null) {
            menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
        }
        // Tab items are built with member counts into menuGroup, with this fragment as the
        // checked-change listener, so selecting a tab calls onCheckedChanged.
        FragmentBiz.createGroupTabItemsWithNumber(tabContainer.getContext(), parentGroup, menuGroup, groupTypes, this);
        tabContainer.addView(menuGroup);
    }


    @Override
    public void filterList(float yPos, int position, String s, boolean b) {
        try {
            int selection = adapter.getPositionForSection(position);
            mListView.setSelection(selection);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.backRLot) {
                // The back button does not finish anything itself; it posts
                // CONTACT_EVENT_CLICK_BACK tagged with eventToken and a dummy payload of 0.
                ContactFragment.DataHolder<Integer> dataHolder = new ContactFragment.DataHolder<>(eventToken, 0);
                EventBus.getDefault().post(dataHolder, "CONTACT_EVENT_CLICK_BACK");
            } else if (view.getId() == R.id.right_imgbtn) {
                // Social groups open the social-group detail screen and every other group opens
                // the sub-group detail screen.
                if (GroupBiz.isSocialGroups(parentGroup)) {
                    ContactDetailUtil.runSocialGroupDetailActy(getActivity(), parentGroup);
                } else {
                    ContactDetailUtil.runSubGroupDetailActy(getActivity(), parentGroup);
                }
            } else if (view.getId() == R.id.lot_add_member) {
                IntentUtil.runGroupAddMemberActivity(getActivity(), parentGroup);
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The tab header shifts positions by one, so the row at position 1 is adapter index 0.
            int index = i - mListView.getHeaderViewsCount();
            if (index >= 0) {
                if (adapter.isEmptyView(index)) return;

                Member member = (Member) adapter.getItem(index);
                ContactDetailUtil.runMemberDetailActy(getActivity(), member.getGID(), member.getUID(), member.getMID());

            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Uncheck events are ignored, so switching tabs reloads the list once, for the newly
        // checked tab only.
        if (isChecked) {
            try {
                // Each tab button carries its MemberType as its tag.
                MemberType memberType = (MemberType) compoundButton.getTag();
                filterByMtypeId(memberType.getMTypeID());
            } catch (Exception ex) {
                AppUtil.showExceptionMsg(this, ex);
            }
        }
    }

    private void filterByMtypeId(long mtype) {
        List<Member> vals = MemberBiz.getMembers(parentGroup, mtype);
        FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, vals);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final int index = position - mListView.getHeaderViewsCount();
            // Returns false on the header so the long click is not consumed; every other path
            // returns true, even when nothing is shown.
            if (index < 0) return false;
            if (adapter.isEmptyView(index)) return true;
            // Non-managers get no dialog.
            if (!ContactsBiz.isGroupManager(parentGroup.getGID())) return true;
            final Member member = (Member) adapter.getItem(index);
            final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
            //学生成员需一并处理其关联的家长
            String tip;
            // For members of type 13, linked members are looked up by GID and MID, and the warning
            // text names the extra deletion only when some are found.
            if (member.getMTypeID() == 13) {
                parentMembers = MemberBiz.getParentMembers(member.getGID(), member.getMID());
                if (parentMembers != null && parentMembers.size() != 0) {
                    tip = String.format("学生'%s'已关联家长,删除将会一并删除家长资料，是否确定此操作？", member.getName());
                } else {
                    parentMembers = null;
                    tip = String.format("确定删除成员'%s'？", member.getName());
                }
            } else {
                parentMembers = null;
                tip = String.format("确定删除成员'%s'？", member.getName());
            }
            dialog.setContentText(tip);
            // Deletion is wired to the cancel-button listener, and the labels are set so the
            // button showing 确定 is the one that starts deletion.
            dialog.setConfirmText("取消").setCancelText("确定").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    delMemberAsync(dialog, member, index);
                }
            });
            dialog.show();
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(getActivity(), ex);
        }
        return true;
    }

    private void delMemberAsync(final SweetAlertDialog dialog, final Member member, final int index) {
        try {
            // The same dialog switches to a progress style while the request runs, and is later
            // dismissed or turned into an error by AppUtil.toError.
            dialog.changeAlertType(5);
            dialog.setConfirmText("正在处理请稍后...");
            // Group ID and member ID are put into the path with %d, and PBBiz.getSnsCompleteUrl
            // turns the path into the full request URL.
            String murl = PBBiz.getSnsCompleteUrl(String.format("/Sns/RemoveGroupMembers?gid=%d&mid=%d",
                    parentGroup.getGID(), member.getMID()), true);
            APIRequest request = new APIRequest(murl, "", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(APIResult apiResult) {
                    try {
                        // index is the adapter index captured at the long click; the row is
                        // removed from the adapter before the member is deleted from local
                        // storage.
                        adapter.removeData(index);
                        MemberBiz.deleteMember(member);
                        // Linked members from the long click are deleted locally as well, then the
                        // field is cleared.
                        if (parentMembers != null && parentMembers.size() != 0) {
                            MemberBiz.deleteMembers(parentMembers);
                            parentMembers = null;
                        }
                        AppUtil.showTostMsg(getActivity(), "删除成功。");
                        dialog.dismiss();
                    } catch (Exception ex) {
                        AppUtil.toError(dialog, ex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On failure the linked list is dropped, so a later deletion cannot reuse it.
                    parentMembers = null;
                    AppUtil.toError(dialog, volleyError);
                }
            });
            // Volley delivers the response or error later through the listeners above; until then
            // the dialog stays in its progress state.
            VolleyUtil.addToQueue(getActivity(), request);
        } catch (Exception ex) {
            AppUtil.toError(dialog, ex);
        }

    }
}
