/*
 * Shows the members of the group passed as a Groups parcelable under "EXTRA_DATA". The activity
 * checks that extra and, on first creation only, adds MemeberFragment, which reads the same group
 * from its arguments. The fragment fills a sticky-header list with an index bar. When the group's
 * type has more than one member type, setUiValue builds a row of type tabs as a list header and
 * fills the list only from onCheckedChanged for a checked tab. Between attach and detach the
 * fragment listens on the event bus and rebuilds its content when an "EVENT_UPDATE_MEMEBER" event
 * carries this group's ID. Group managers also get an "添加" button that opens the add-member
 * screen.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;
import self.lucio.tools.CustomException;

/**
 * 查看群成员
 * 
 */
public class GroupMemeberListActivity extends BaseFragmentActivity {
    Groups groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_guid);
            // A missing or null extra throws CustomException, which the catch below reports
            // through AppUtil.screenLoadError.
            groups = getIntent().getParcelableExtra("EXTRA_DATA");
            if (groups == null) {
                throw new CustomException("获取数据失败");
            }
            // After recreation the FragmentManager restores the fragment by itself, so adding it
            // again here would stack a second copy.
            if (savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fs = fm.beginTransaction();
                fs.add(R.id.guidContent, MemeberFragment.getInstance(groups));
                fs.commit();
            }
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }

    }

    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    public static class MemeberFragment extends Fragment implements View.OnClickListener, IIndexBarFilter, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

        /**
         * The group travels in the arguments Bundle so that it is still there when the framework
         * recreates the fragment.
         */
        public static MemeberFragment getInstance(Groups groups) {
            MemeberFragment fragment = new MemeberFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_DATA", groups);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Kept across onCreateView calls so the list and adapter are built only once per fragment
         * instance.
         */
        View mRootView;
        TextView titleText;
        ContactAdapter adapter;
        TextView floatText;
        Groups parentGroup;
        LinearLayout tabContainer;
        RadioGroup menuGroup;
        StickyListHeadersListView mListView;
        IndexBarView indexBar;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Registration here and unregistration in onDetach mean updateMember is received only
            // while the fragment is attached.
            AppUtil.registEventBus(this);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            AppUtil.unregistEventBus(this);
        }

        @Subscriber(tag = "EVENT_UPDATE_MEMEBER")
        public void updateMember(Long gid) {
            try {
                // Events for other groups are ignored. Any exception, including one before
                // parentGroup is set by findViews, is only logged.
                if (gid.longValue() == parentGroup.getGID()) {
                    setUiValue();
                }
            } catch (Exception e) {
                Log.d("群成员列表异常", ExceptionUtil.getMessage(e));
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // First call inflates and wires the views. Later calls detach the cached view from its
            // old parent before returning it, because a view can have only one parent.
            if (mRootView == null) {
                mRootView = inflater.inflate(R.layout.activity_sticky_index_list, null);
                findViews();
            } else {
                if (mRootView.getParent() != null) {
                    ((ViewGroup) mRootView.getParent()).removeView(mRootView);
                }
            }
            return mRootView;
        }

        private void findViews() {
            // parentGroup is set here, from the arguments, on the first onCreateView.
            parentGroup = getArguments().getParcelable("EXTRA_DATA");
            mRootView.findViewById(R.id.backRLot).setOnClickListener(this);
            titleText = (TextView) mRootView.findViewById(R.id.appTitle);
            titleText.setText("群成员");
            TextView headRightText = (TextView) mRootView.findViewById(R.id.headRightTxt);
            // Only a manager of this group ID sees the "添加" button; for everyone else it is
            // hidden.
            if (ContactsBiz.isGroupManager(parentGroup.getGID())) {
                headRightText.setVisibility(View.VISIBLE);
                headRightText.setText("添加");
                headRightText.setOnClickListener(this);
            } else {
                headRightText.setVisibility(View.GONE);
            }
            mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
            mListView.setOnItemClickListener(this);
            tabContainer = new LinearLayout(getActivity());
            // The tab container sits as a list header, so list positions are shifted by the header
            // count (see onItemClick).
            mListView.addHeaderView(tabContainer);// 类型tab
            indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
            indexBar.setIndexBarFilter(this);
            floatText = (TextView) mRootView.findViewById(R.id.floating_textview);
            adapter = new ContactAdapter(getActivity());
            mListView.setAdapter(adapter);
            setUiValue();
        }

        private void setUiValue() {
            // 判断是否需要显示角色分类tab
            long gtypeid = parentGroup.getGTypeID();
            List<MemberType> memberTypes = OtherBiz.getMemberTypes(gtypeid);
            // Both containers are emptied on each refresh so that repeated update events do not
            // pile up duplicate tabs.
            tabContainer.removeAllViews();
            if (menuGroup != null) {
                menuGroup.removeAllViews();
            }
            // With null, zero or one member type, no tabs are shown and all members of the group
            // are loaded straight into the list.
            if (memberTypes != null && memberTypes.size() > 1) {
                initTabGroup(memberTypes);
            } else {

                List<Member> members = MemberBiz.getMembers(parentGroup);
                FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, members);
            }

        }

        void initTabGroup(List<MemberType> groupTypes) {
            if (groupTypes != null && groupTypes.size() > 1) {
                // The RadioGroup is created once and reused; setUiValue has already emptied it and
                // tabContainer before new items are added.
                if (menuGroup == null) {
                    menuGroup = FragmentBiz.createGoupTabGroup(tabContainer.getContext());
                }
                FragmentBiz.createGroupTabItems(tabContainer.getContext(), menuGroup, groupTypes,
                        this);

                tabContainer.addView(menuGroup);
            }
        }

        @Override
        public void filterList(float sideIndexY, int position, String previewText, boolean IsToast) {
            try {
                // position is a section index from the index bar, mapped by the adapter to the
                // first row of that section. Exceptions are ignored, so a bad index just leaves
                // the list where it was.
                int selection = adapter.getPositionForSection(position);
                mListView.setSelection(selection);
            } catch (Exception e) {
            }
        }

        @Override
        public void onClick(View v) {

            try {
                if (v.getId() == R.id.backRLot) {
                    getActivity().finish();
                } else if (v.getId() == R.id.headRightTxt) {
                    IntentUtil.runGroupAddMemberActivity(getActivity(), parentGroup);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                // Example: with one header view, tapping list position 3 opens adapter item 2;
                // tapping the header gives -1 and is skipped.
                int dataPosition = position - mListView.getHeaderViewsCount();
                if (dataPosition >= 0) {
                    Member member = (Member) adapter.getItem(dataPosition);
                    ContactDetailUtil.runMemberDetailActy(getActivity(), member.getGID(),
                            member.getUID(), member.getMID());
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Radio buttons report both losing and gaining the check, so only the newly checked
            // tab triggers filtering.
            if (isChecked) {
                try {
                    // Each tab button's tag is read as the MemberType whose members it should
                    // show.
                    MemberType memberType = (MemberType) buttonView.getTag();
                    // 筛选对应的联系人并显示
                    filterByMtypeId(memberType.getMTypeID());
                } catch (Exception e) {
                    AppUtil.showExceptionMsg(this, e);
                }
            }
        }

        private void filterByMtypeId(long mtypeID) {
            // Loads only the members of the given type and refreshes the adapter and index bar
            // with them, the same way setUiValue does for all members.
            List<Member> members = MemberBiz.getMembers(parentGroup, mtypeID);
            FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, members);

        }

    }
}
