/*
 * Shows the first level of the contacts screen: a sticky-header list of fixed local entries,
 * groups and friends with an alphabet index bar, plus an add button in the title bar. The list
 * data comes from ContactsBiz.getLevel1ListWithLocal and is pushed into the adapter and index bar
 * by FragmentBiz.refreshDatas. Bus events mark the list stale: a visible fragment reloads at once,
 * while a hidden one sets isNeedRefresh and reloads in onResume. Item clicks either post a
 * DataHolder event so a listener can open a group or organisation, or start a detail or list
 * activity directly.
 */
package UCUX.APP.contact;

import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.contact.addmanager.ContactAddManagerActivity;
import UCUX.APP.entity.ContactLocalModel;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.alerts.HelpDialogHelper;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.ui.sticklistview.StickyListHeadersListView;
import self.lucio.component.ui.widgets.IIndexBarFilter;
import self.lucio.component.ui.widgets.IndexBarView;

/**
 * <b>Description</b>: 通讯录一级页面 <br>
 */
public class OrganFragment extends Fragment implements View.OnClickListener,IIndexBarFilter ,AdapterView.OnItemClickListener {

    /**
     * Kept across onCreateView calls, so the views, listeners and adapter are built only once per
     * fragment instance.
     */
    View mRootView;
    StickyListHeadersListView mListView;
    IndexBarView indexBar;
    TextView floatText;
    ContactAdapter adapter;
    /**
     * Read from the EXTRA_PRIMARY argument and copied into every DataHolder this fragment posts on
     * an item click.
     */
    int eventToken=0;
    /**
     * Marks the list as stale. findViews sets it so the first onResume loads data, and events set
     * it while the fragment is hidden.
     */
    boolean isNeedRefresh=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, because getArguments() returns null
        // otherwise and this line throws.
        eventToken = getArguments().getInt("EXTRA_PRIMARY");
        // Registered here and unregistered in onDestroy, so events are received even while the
        // view is hidden or torn down; handlers guard against a missing adapter with try blocks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // A failed refresh is only logged, so the help dialog below still gets a chance to
            // show.
            if(isNeedRefresh)
                refresh();
        }
        catch (Exception ex) {
            Log.d("通讯录错误",ExceptionUtil.getMessage(ex));
        }
        try {
            // Shows the add-contact help keyed by HELP_CONTACT_ADD; any exception is swallowed so
            // resuming never fails because of it.
            HelpDialogHelper.showHelpDialog(getActivity(),R.drawable.help_contact_add,"HELP_CONTACT_ADD",null);
        }catch (Exception ex){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_contact_organ, null);
            findViews();
        } else {
            // A view can have only one parent, so a reused root still attached to an old container
            // is detached first; adding it again while attached would throw IllegalStateException.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void findViews() {
        TextView lTV = (TextView) mRootView.findViewById(R.id.appTitle);
        lTV.setText("通讯录");
        // The title is capped at 10 characters and shown on one line, ellipsized at the end.
        lTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        lTV.setSingleLine();
        lTV.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        ImageButton rightImgBtn = (ImageButton) mRootView.findViewById(R.id.right_imgbtn);
        rightImgBtn.setImageResource(R.drawable.slt_add_small);
        rightImgBtn.setOnClickListener(this);

        mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        indexBar = (IndexBarView) mRootView.findViewById(R.id.index_bar);
        indexBar.setIndexBarFilter(this);
        floatText = (TextView) mRootView.findViewById(R.id.floating_textview);
        TextView emptyView = (TextView) mRootView.findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        emptyView.setText("你还没有任何联系人信息哦。");
        adapter = new ContactAdapter(getActivity());
        // The adapter can show a placeholder row when there is no data, which is why the click
        // handler checks isEmptyView before reading an item.
        adapter.setEmptyView(true, "无联系人");
        mListView.setAdapter(adapter);
        // Makes the first onResume load the list.
        isNeedRefresh=true;
    }

    private void refresh()
    {
        FragmentBiz.refreshDatas(getActivity(), adapter, indexBar, ContactsBiz.getLevel1ListWithLocal());
        // Cleared only after refreshDatas returns, so a refresh that throws leaves the flag set
        // and is retried on the next onResume.
        isNeedRefresh=false;
    }

    @Subscriber(tag = "EVENT_NEW_FRIEND_NOTIFY")
    public void excuteNewFriendNotify(int nouse) {
        try {
            // Can arrive before onCreateView has built the adapter, since registration happens in
            // onCreate; the resulting exception is swallowed.
            adapter.excuteNewFriendNotify();
        } catch (Exception e) {
        }
    }

    @Subscriber(tag="EVENT_UPDATE_USER_FRIEND")
    public void updateUserFriendEvent(int token)
    {
        // Needs no try block here because reloadByEvent catches its own exceptions.
        reloadByEvent();
    }
    @Subscriber(tag = "EVENT_UPDATE_CONTACT")
    public void refreshByEvent(int nouse) {
        try {
            reloadByEvent();
        } catch (Exception e) {
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_ORGAN_GROUP")
    public void refreshOrganGroupEvent(int nouse)
    {
        try {
            reloadByEvent();
        } catch (Exception e) {
        }
    }

    private void reloadByEvent()
    {
        try {
            // isVisible() is false while the fragment is hidden, detached or not yet shown; in
            // those cases the reload waits for onResume.
            if(isVisible())
            {
                refresh();
            }
            else
            {
                isNeedRefresh=true;
            }
        }
        catch (Exception ex)
        {
            // Reload failures are reported through AppUtil.uploadMsg with the exception message
            // rather than shown to the user.
            AppUtil.uploadMsg(getActivity(),"通讯录第一级列表刷新出现异常："+ ExceptionUtil.getMessage(ex));
        }
    }

    @Subscriber(tag = "EVENT_UPDATE_GROUP")
    public void updateGroupEvent(Groups nouse) {
        try {
            if(isVisible())
            {
                refresh();
            }
            else
            {
                isNeedRefresh=true;
            }
        }
        catch (Exception ex)
        {
            AppUtil.uploadMsg(getActivity(),"通讯录第一级列表刷新出现异常："+ ExceptionUtil.getMessage(ex));
        }
    }
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.right_imgbtn) {
                IntentUtil.runActivity(getActivity(), ContactAddManagerActivity.class);
                AppUtil.startActivityAnim(getActivity());
            }

        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this,ex);
        }
    }

    @Override
    public void filterList(float yPos, int position, String s, boolean b) {
        try {
            // The index bar passes a section index; the adapter maps it to the first list position
            // of that section. The other arguments are ignored.
            int selection = adapter.getPositionForSection(position);
            mListView.setSelection(selection);
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try
        {
            // List positions count header views, so they are shifted to adapter indexes; with one
            // header, position 0 gives -1 and is ignored.
            int i=position-mListView.getHeaderViewsCount();
            if(i<0) return;
            // Clicks on the placeholder row do nothing.
            if(adapter.isEmptyView(i))return;
            IContactBook data = (IContactBook) adapter.getItem(i);
            if(data instanceof Groups)
            {
                Groups groups = (Groups) data;
                ContactFragment.DataHolder<IContactBook> dataHolder = new ContactFragment.DataHolder<>(eventToken, groups);
                // Organisation groups and other groups are posted under different tags, so each
                // kind can be opened by its own subscriber.
                if(GroupBiz.isOrganGroups(groups)) {
                    EventBus.getDefault().post(dataHolder, "CONTACT_EVENT_CLICK_ORGAN");
                }
                else
                {
                    EventBus.getDefault().post(dataHolder, "CONTACT_EVENT_CLICK_GROUP");
                }
            }
            else if(data instanceof  UserFriend)
            {
                UserFriend uFriend = (UserFriend) data;
                // Friends open their detail screen directly, identified by FID, FUID and display
                // name.
                ContactDetailUtil.runUserfriendDetailActy(getActivity(),uFriend.getFID(),uFriend.getFUID(),uFriend.getMainName());
            }
            else if(data instanceof ContactLocalModel)
            {

                // Fixed local entries are told apart by primary key: 3 opens the MP list, 2 the
                // group chat list and 1 the add-friend screen; any other key does nothing.
                if (data.getPrimaryKey()== 3L){
                    IntentUtil.runMPListActy(getActivity());
                }
                else if(data.getPrimaryKey() == 2L)
                {
                    IntentUtil.runGroupChatListActy(getActivity());
                }
                else if(data.getPrimaryKey()==1L)
                {
                    //我的新朋友
                    IntentUtil.runAddFriendActy(getActivity());
                    final ContactLocalModel localModel= (ContactLocalModel) data;
                    if(localModel.getUnreadCnt()>0)
                    {
                        //如果存在新朋友申请，进入后，消除未读角标
                        UXApp.instance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    localModel.setUnreadCnt(0);
                                    adapter.notifyDataSetChanged();
                                    UnreadManager.instance().clearNewFriendNotify();
                                }catch (Exception ex){}
                            }
                        }, 300L);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while handling the click is shown through AppUtil.showExceptionMsg.
            AppUtil.showExceptionMsg(this,ex);
        }
    }
}
