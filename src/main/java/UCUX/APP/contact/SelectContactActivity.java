/*
 * Runs a contact picker for the ContactScene passed in the "EXTRA_DATA" intent extra, showing
 * members, friends and groups in a stack of fragments. The scene's data type picks the first
 * fragment, and those fragments call back through ISelectInterAction to drill down, fetch lists
 * and report clicks. The current selection lives in the SelectManager singleton. In
 * multi-selection mode it is also mirrored in holderList and the bottom ContactBottomScrollView,
 * and EventBus tags keep those views and the fragments in step. The OK button dispatches on the
 * scene's action type: return the selection, open a chat or create a chat group over HTTP, or add
 * follows to a room.
 */
package UCUX.APP.contact;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.UXApp;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.biz.VCardBiz;
import UCUX.APP.contact.addmanager.InviteToRegistHelper;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.views.widgets.ContactBottomScrollView;

import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactSelect;
import UXBL.DROID.MODEL.CHAT.PMSMSessionSample;
import UXBL.DROID.MODEL.CHAT.PMSessionAndAppSD;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.tools.CustomException;

public class SelectContactActivity extends BaseFragmentActivity implements View.OnClickListener
        , ContactBottomScrollView.OnBottomItemChange,SelectManager.ISelectInterAction {
    /**
     * Scene read from the intent in onCreate, or a default ContactScene when the extra is absent,
     * so later code reads it without null checks.
     */
    ContactScene sceneBean;
    /**
     * Assigned only in multi-selection mode by initViews.
     */
    Button SelectOk;
    LinearLayout bottomLayout;
    ContactBottomScrollView cbsvScrollView;
    /**
     * One holder per item shown in the bottom strip, unique by getMapKey (addItem checks this),
     * kept in step with cbsvScrollView and SelectManager.
     */
    List<SelectManager.ContactBottomHolder> holderList;

    /**
     * Cached on first drill-down and reused on later clicks, with refreshData loading the newly
     * clicked group.
     */
    SelectPersionFragment persionFragment;
    SelectGroupFragment groupFragment;
    TextView tvTitle;

    /**
     * Tags that addItem and removeItem subscribe to.
     */
    public final static String EVENT_ADD_CONTACT = "EVENT_ADD_CONTACT";
    public final static String EVENT_REMOVE_CONTACT = "EVENT_REMOVE_CONTACT";

    /**
     * Tags this activity posts so listeners can unmark items removed from or cleared in the bottom
     * strip.
     */
    public final static String EVENT_BOTTOM_DELETE_CONTACT = "EVENT_BOTTOM_DELETE_CONTACT";
    public final static String EVENT_BOTTOM_CLEAR = "EVENT_BOTTOM_CLEAR";


    /**
     * Created here so holderList exists before onCreate runs.
     */
    public SelectContactActivity() {
        holderList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            sceneBean = (ContactScene) this.getIntent().getParcelableExtra("EXTRA_DATA");
            if (sceneBean == null) {
                sceneBean = new ContactScene();
            }
            // SelectManager is initialised with the scene's clear and clone flags before
            // initDatas, which reads hasData and getBooks from it.
            SelectManager.getInstance().init(sceneBean.isClearSelected(), sceneBean.isCloneSelected());
            setContentView(R.layout.activity_contact_select);
            findViews();
            initViews();

            initDatas();

            // Registered last, so an exception earlier in setup skips registration; onDestroy
            // unregisters through AppUtil.
            EventBus.getDefault().register(this);
        }
        catch (Exception ex){
            // Any setup failure, including the CustomException from initDatas for an unknown
            // parent group, ends up here.
            AppUtil.screenLoadError(this,ex);
        }
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        tvTitle=(TextView)this.findViewById(R.id.appTitle);
        bottomLayout = (LinearLayout) this.findViewById(R.id.bottomLayout);
        cbsvScrollView = (ContactBottomScrollView) this.findViewById(R.id.bottomScroll);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.unregistEventBus(this);
    }

    /**
     * Single selection hides the header's right text and the bottom bar. Multi-selection shows the
     * bar and OK button, turns the header text into a cancel action and listens for bottom item
     * changes.
     */
    private void initViews() throws CustomException {
        TextView tvRigh = (TextView)this.findViewById(R.id.headRightTxt);
        if (!sceneBean.isMultiSelection()) {
            tvRigh.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {//多选
            bottomLayout.setVisibility(View.VISIBLE);
            SelectOk = (Button) this.findViewById(R.id.SelectOk);
            SelectOk.setOnClickListener(this);
            tvRigh.setVisibility(View.VISIBLE);
            tvRigh.setText("取消");
            tvRigh.setOnClickListener(this);
            cbsvScrollView.setOnBottomItemChange(this);
        }
    }

    private void initDatas() throws CustomException {
        // Items already held by SelectManager (for example when the scene keeps earlier picks) are
        // drawn into the bottom strip before any fragment appears.
        if (sceneBean.isMultiSelection() && SelectManager.getInstance().hasData()) {
            initBottomData(SelectManager.getInstance().getBooks());
        }
        Fragment fBase;

        ContactSceneDataType sceneType = sceneBean.getSceneType();
            // These six scene types start at the top-level organ list.
            if (sceneType == ContactSceneDataType.All || sceneType ==ContactSceneDataType.AllAndFilter
                    || sceneType ==ContactSceneDataType.UserFriend || sceneType ==ContactSceneDataType.AllButGroup
                    || sceneType ==ContactSceneDataType.NoUserFriend
                    || sceneType ==ContactSceneDataType.OnlyGroup) {
                fBase = new SelectOrganFragment();
            }
            else
            {
                // These scene types start inside the parent group given by getPGID; if GroupBiz
                // finds no such group a CustomException is thrown and onCreate reports it.
                if (sceneType == ContactSceneDataType.SendInfoInnerOrgan
                        || sceneType ==ContactSceneDataType.SendInfoInnerOrganSubGroup
                        || sceneType ==ContactSceneDataType.SendHomeWorkInnerOrganSubGroup
                        || sceneType ==ContactSceneDataType.AddInnerOrgan
                        || sceneType ==ContactSceneDataType.AddInnerOrganButGroup) {
                    Groups parentGroups = GroupBiz.getGroups(sceneBean.getPGID());
                    if (parentGroups == null) {
                        throw new CustomException("未能识别操作");
                    }
                    fBase = SelectGroupFragment.getIntance(parentGroups);

                } else if (sceneType == ContactSceneDataType.SendInfoInnerGroup
                            || sceneType ==ContactSceneDataType.AddInnerGroup) {
                        Groups parentGroups = GroupBiz.getGroups(sceneBean.getPGID());
                        if (parentGroups == null) {
                            throw new CustomException("未能识别操作");
                        }
                        fBase = SelectPersionFragment.getIntance(parentGroups);
                    }
                    else
                    fBase = new SelectOrganFragment(); //主群第一层
            }
        showFragment(fBase);
    }


    private void showFragment(Fragment fBase) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.fragment_content_id, fBase);
        // Every shown fragment, including the first, is put on the back stack; onBackClick depends
        // on this when it treats a count of one as the root.
        ft.addToBackStack(null);
        ft.commit();
    }

    //初始化底部View
    private void initBottomData(List<IContactBook> infoReceives) {

        // Views are collected and handed to the scroll view in one call; unlike addItem, nothing
        // is added to SelectManager because these items came from it.
        List<View> temList = new ArrayList<>(infoReceives.size());

        for (IContactBook item : infoReceives) {
            final SelectManager.ContactBottomHolder holder = new SelectManager.ContactBottomHolder(this, item);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The clicked view's tag is cast to the holder that should be removed.
                        SelectContactActivity.this.removeBottomHolderItem((SelectManager.ContactBottomHolder) v.getTag());
                    }
                    catch (Exception ex){
                        AppUtil.showExceptionMsg(SelectContactActivity.this,ex);
                    }
                }
            });

            temList.add(holder.view);
            holderList.add(holder);
        }

        cbsvScrollView.AddContentView(temList, true);
    }

    @Subscriber(tag = EVENT_ADD_CONTACT)
    public void addItem(IContactBook infoReceive) {
        // Every posted book must also implement IContactSelect, because map keys are compared
        // through that interface.
        IContactSelect source = (IContactSelect) infoReceive;
        // Duplicate guard: when an item with the same map key is already shown, the method returns
        // without changing the view or SelectManager.
        for (SelectManager.ContactBottomHolder holder : holderList) {
            if (source.getMapKey().equals(((IContactSelect) (holder.infoReceive)).getMapKey())) {
                return;
            }
        }
        SelectManager.ContactBottomHolder holder = new SelectManager.ContactBottomHolder(this, infoReceive);
        holderList.add(holder);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SelectContactActivity.this.removeBottomHolderItem((SelectManager.ContactBottomHolder) v.getTag());
                }
                catch (Exception ex){
                    AppUtil.showExceptionMsg(SelectContactActivity.this,ex);
                }
            }
        });

        cbsvScrollView.AddContentView(holder.view, true);
        // The item is registered in SelectManager only after its view has been added.
        SelectManager.getInstance().addData(source);
    }

    @Subscriber(tag = EVENT_REMOVE_CONTACT)
    public void removeItem(IContactBook infoReceive) {
        IContactSelect source = (IContactSelect) infoReceive;
        // An explicit iterator lets the holder be removed during the loop without a
        // ConcurrentModificationException; the loop stops at the first match because keys are
        // unique.
        Iterator<SelectManager.ContactBottomHolder> iterator = holderList.iterator();
        while (iterator.hasNext()) {
            SelectManager.ContactBottomHolder holder = iterator.next();
            if (source.getMapKey().equals(((IContactSelect) (holder.infoReceive)).getMapKey())) {
                iterator.remove();
                cbsvScrollView.RemoveContentView(holder.view);
                SelectManager.getInstance().removeData(source);
                break;
            }
        }
    }

    //remove底部显示的Holder
    private void removeBottomHolderItem(SelectManager.ContactBottomHolder item) {
        // Handles a tap on a bottom item: the view and holder are dropped, the book is posted with
        // EVENT_BOTTOM_DELETE_CONTACT so subscribers can unmark it, and then it leaves
        // SelectManager.
        cbsvScrollView.RemoveContentView(item.view);
        holderList.remove(item);
        EventBus.getDefault().post(item.infoReceive, EVENT_BOTTOM_DELETE_CONTACT);

        SelectManager.getInstance().removeData((IContactSelect)item.infoReceive);
    }

    @Override
    public void onClick(View v) {
        try {
            // Header back, header cancel and OK are dispatched by view id; exceptions from any of
            // them, such as a bad number in the scene's extra object, are shown by
            // showExceptionMsg.
            if (v.getId() == R.id.backRLot) {
                onBackClick();
            } else if (v.getId() == R.id.headRightTxt) {
                cancelSelect();
            } else if (v.getId() == R.id.SelectOk) {
                onOkClick();
            }
        }
        catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }

    private void onOkClick(){
        // An empty selection makes OK do nothing.
        if (SelectManager.getInstance().getBooks().size() == 0)
            return;
        // The Return action sets RESULT_OK with no data intent, leaving the chosen books in
        // SelectManager.
        if (this.sceneBean.getActionType() == ContactSceneActionType.Return) {
            setResult(RESULT_OK);
            this.finish();
        }
        else if(this.sceneBean.getActionType() == ContactSceneActionType.PMGroupCreate){
            onCreateOrChat(SelectManager.getInstance().getBooks(),this.sceneBean.getExtraObject());
        }
        else if(this.sceneBean.getActionType()==ContactSceneActionType.RoomAddFollow){
            onRoomAddFollowsAsync();
        }
    }

    /**
     * Sends the selected users' ids as a JSON array to the follow URL for the scene's PGID, then
     * finishes with RESULT_OK on success.
     */
    private void onRoomAddFollowsAsync(){
        final SweetAlertDialog dialog = AppUtil.showLoading(this,"正在添加人员...");
        List<IContactBook> books = SelectManager.getInstance().getBooks();
        List<Long> ids = new ArrayList<Long>(books.size());
        for (IContactBook book:books){
            // Members contribute getUID and friends getFUID; other books such as groups are
            // skipped, so a selection of Member 12, a group and UserFriend 34 sends [12,34].
            if(book instanceof Member) ids.add(((Member) book).getUID());
            else if(book instanceof UserFriend) ids.add(((UserFriend) book).getFUID());
        }
        String url  = FBlogBiz.getAddFollowsUrl(sceneBean.getPGID());
        APIRequest request = new APIRequest(url, JSON.toJSONString(ids), new Response.Listener<APIResult>() {
            @Override
            public void onResponse(APIResult response) {
                try {
                    dialog.dismiss();
                    AppUtil.showTostMsg(SelectContactActivity.this,"添加人员成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                catch (Exception ex){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the loading dialog is passed to toError and the activity stays open.
                AppUtil.toError(dialog,error);
            }
        });

        VolleyUtil.start(this,request);

    }

    /**
     * With organ, group and person fragments stacked (three entries), back pops to the group list;
     * at one entry there is nothing to pop, so the selection is cancelled instead.
     */
    private void onBackClick() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            cancelSelect();
        }
    }

    private void cancelSelect() {
        // restoreBooks is called on SelectManager before finishing, and no result is set, so the
        // caller sees a cancelled result.
        SelectManager.getInstance().restoreBooks();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same rule, so the last fragment is never popped out of
        // the container.
        onBackClick();
    }

    ////////////ISelectInterAction//////////////
    @Override
    public void onCountChanged(int dataCount) {
        try {
            // A count of 0 disables OK with plain "确定"; a count of 3 enables it with "确定(3)".
            if (dataCount == 0) {
                SelectOk.setEnabled(false);
                SelectOk.setText("确定");
            } else {
                SelectOk.setEnabled(true);
                SelectOk.setText(String.format("确定(%d)", dataCount));
            }
        }
        catch (Exception ex){
            AppUtil.showExceptionMsg(this,ex);
        }
    }

    @Override
    public void onItemClear() {
        // Empties SelectManager and holderList, then posts an empty string with EVENT_BOTTOM_CLEAR
        // so subscribers drop their marks.
        SelectManager.getInstance().clearData();
        holderList.clear();

        EventBus.getDefault().post("", EVENT_BOTTOM_CLEAR);
    }

    @Override
    public void onOrganClick(final IContactBook book) {
        try {
            if (book instanceof Groups) {
                final Groups groups = (Groups) book;
                if (GroupBiz.isOrganGroups(groups)) {
                    // The first organ click creates and caches the group fragment; later clicks
                    // show the cached one again.
                    if (groupFragment == null) {
                        groupFragment = SelectGroupFragment.getIntance(groups);
                        showFragment(groupFragment);
                    } else {
                        showFragment(groupFragment);
                        // 延后调用刷新数据
                        UXApp.instance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                groupFragment.refreshData(groups);
                            }
                        });
                    }
                } else {
                    onGroupClick(groups);
                }
            } else if (book instanceof UserFriend) {
                UserFriend userFriend = (UserFriend) book;
                // A vCard is built from the friend's fields and returned in "EXTRA_DATA".
                if (sceneBean.getActionType() == ContactSceneActionType.GetContactVCard) {
                    VCardContent vContent = VCardBiz.getContactVCard(userFriend.getPic(), userFriend.getFCode()
                            , userFriend.getFUID(), userFriend.getFName(), userFriend.getDesc(), userFriend.getRName());
                    Intent it = new Intent();
                    it.putExtra("EXTRA_DATA", vContent);
                    setResult(Activity.RESULT_OK, it);
                    this.finish();
                }
                else if (sceneBean.getActionType() == ContactSceneActionType.RoomAddManager) {
                    // Returns only the friend's FUID as a long in "EXTRA_DATA".
                    Intent it = new Intent();
                    it.putExtra("EXTRA_DATA", userFriend.getFUID());
                    setResult(Activity.RESULT_OK, it);
                    this.finish();
                }
                else if (!sceneBean.isMultiSelection()) { //单选
                    SelectManager.getInstance().addData((IContactSelect) book);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }catch (Exception ex) {
            AppUtil.showExceptionMsg(this,ex);
        }
    }

    @Override
    public void onGroupClick(final Groups groups) {

        try {
            // OnlyGroup scenes return the clicked group itself; all others open its person list,
            // reusing and refreshing the cached fragment as onOrganClick does.
            if (sceneBean.getSceneType() == ContactSceneDataType.OnlyGroup) {
                SelectManager.getInstance().addData(groups);
                setResult(Activity.RESULT_OK);
                finish();
            } else if (persionFragment == null) {
                persionFragment = SelectPersionFragment.getIntance(groups);
                showFragment(persionFragment);
            } else {
                showFragment(persionFragment);
                // 延后调用刷新数据
                UXApp.instance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        persionFragment.refreshData(groups);
                    }
                });
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    @Override
    public void onMemeberClick(Member member) {
        try {
            // A member vCard is built like a friend's, but with empty strings for the description
            // and real name fields.
            if (sceneBean.getActionType() == ContactSceneActionType.GetContactVCard) {
                VCardContent vContent = VCardBiz.getContactVCard(member.getPic(), member.getUCode()
                        , member.getUID(), member.getUName(), "", "");
                Intent it = new Intent();
                it.putExtra("EXTRA_DATA", vContent);
                setResult(Activity.RESULT_OK, it);
                this.finish();
            }
            else if (sceneBean.getActionType() == ContactSceneActionType.AddUserFriend) {
                addUserFriend(member);
            }
            else if (sceneBean.getActionType() == ContactSceneActionType.RoomAddManager) {
                // A UID of zero or less stands for an unregistered member, who can't become a room
                // manager, so only a toast is shown.
                if(member.getUID()>0){
                    Intent it = new Intent();
                    it.putExtra("EXTRA_DATA", member.getUID());
                    setResult(Activity.RESULT_OK, it);
                    this.finish();
                }else{
                    AppUtil.showTostMsg(this, "该成员还未注册，不能添加为圈子管理员。");
                }
            }
            else if (!sceneBean.isMultiSelection()) { //单选
                // Single selection records the member and finishes; in multi-selection mode the
                // click sets no result.
                SelectManager.getInstance().addData((IContactSelect) member);
                setResult(Activity.RESULT_OK);
                this.finish();
            }
        } catch (Exception ex) {
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * Registered members (UID > 0) are rejected if they are the current user, reported if already
     * a friend, or else recorded and returned. Unregistered members get either an explanation (no
     * phone) or an offer to invite them by phone.
     */
    private void addUserFriend(Member member) {
        long uid =  member.getUID();
        if (member.getUID() > 0) {
            if(member.getUID() == AppDataManager.instance().getUID())
                AppUtil.showAlertMsg(this, "不能添加自己！");
            else if (ContactsBiz.isUserFriend(uid)) {//熟人关系,不需要添加
                SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setContentText("该成员已是您的好友。");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setConfirmText("确定");
                dialog.show();
            } else { //直接添加
                // The member is placed in SelectManager and RESULT_OK returned.
                SelectManager.getInstance().addData(member);
                setResult(Activity.RESULT_OK);
                this.finish();
            }
        } else{ //尚未注册用户
            // Captured as final so the dialog's click listener can pass it to the invite helper.
            final String tel = member.getTel();
            if (TextUtils.isEmpty(tel)) { //没有电话号码亦无法添加
                SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setContentText("该成员未注册也未维护手机号，不能添加为好友。");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setConfirmText("确定");
                dialog.show();
            } else {//可以邀请
                SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setContentText("该成员还未注册，是否邀请注册？(免费)");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setConfirmText("确定");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog is dismissed before the InviteToRegistHelper invite starts.
                        sweetAlertDialog.dismiss();
                        new InviteToRegistHelper(SelectContactActivity.this
                                , tel, true).invite();
                    }
                });
                dialog.setCancelText("取消");
                dialog.show();
            }
        }

    }

    @Override
    public boolean isSingleChoice() {
        // Fragments use this to decide between single and multiple selection.
        return  !this.sceneBean.isMultiSelection();
    }

    @Override
    public List<IContactBook> getOrganBooks()  {
        List<IContactBook> books ;
        switch (this.sceneBean.getSceneType()){
            case All:
            case AllButGroup:
                books = ContactsBiz.getLevel1List();
                break;
            case AllAndFilter:
                if(this.sceneBean.getLevel1Gids()==null || this.sceneBean.getLevel1Gids().size()<=0)
                    books = ContactsBiz.getLevel1List();
                else  books = ContactsBiz.getLeve1List(this.sceneBean.getLevel1Gids());
                break;
            case UserFriend:{
                List<UserFriend> userFriends = ContactsBiz.getMyUserFriends();
                if(userFriends==null) books = new ArrayList<IContactBook>();
                else books = new ArrayList<IContactBook>(userFriends);
                break;
            }
            case NoUserFriend:
            case OnlyGroup:{
                // NoUserFriend and OnlyGroup both show only the home groups.
                List<Groups> groups = GroupBiz.getHomeGroups(); //只获取主圈
                books = new ArrayList<IContactBook>();
                if(groups!=null&&groups.size()>0) books.addAll(groups);
                break;
            }
            default:
                books = new ArrayList<IContactBook>();
                break;
        }
        // Every returned list first goes through updateDataStatus on SelectManager.
        SelectManager.getInstance().updateDataStatus(books);
        return books;
    }
    @Override
    public void setTitle(String title){
        // Lets fragments set the header title.
        tvTitle.setText(title);
    }

    @Override
    public List<IContactBook> getGroupBooks() {
        return null;
    }
    /**
     * 创建或者聊天
     */
    private void onCreateOrChat(List<IContactBook> ICList,String object) {
        // OK is disabled to block repeat taps while the chat or group request is handled.
        SelectOk.setEnabled(false);
        if(ICList == null||ICList.size()<1) return ;
        long lUID=-1;
        if (object != null && !TextUtils.isEmpty(object)) {
             // A non-numeric object throws NumberFormatException, which reaches onClick's catch
             // and is shown to the user.
             lUID=Long.parseLong(object);
        }
        if(lUID==-1&&ICList.size()==1&&(!(ICList.get(0) instanceof Groups))){
            long uid=-1 ;
            if(ICList.get(0) instanceof Member)
                uid=((Member)ICList.get(0)).getUID();
            if(ICList.get(0) instanceof UserFriend)
                uid=((UserFriend)ICList.get(0)).getFUID();
            // Only a positive uid opens a chat; either way the button is re-enabled and
            // SelectManager.clearAll runs afterwards.
            if(uid>0){
                IntentUtil.runChatActy(this, uid, 1, null);
                this.setResult(RESULT_OK);
                this.finish();
            }
            SelectOk.setEnabled(true);
            SelectManager.getInstance().clearAll();
        }else {
            createGroup(ICList,lUID);
        }
    }

    /**
     * Builds a session request, adds the members, then the current user, then any extra uid, POSTs
     * it as JSON, and on success opens the new group chat.
     */
    public void createGroup(List<IContactBook> ICList,long uid){
        final SweetAlertDialog mDialog = AppUtil.showLoading(this, "正在创建，请稍后...");
        try {

            String url = PMBiz.getCreateGroupUrl();
            final PMSMSessionSample lPmSession = new PMSMSessionSample();
            // Fixed session settings: at most 200 users, type 1, group policy 0 and no-disturb
            // off.
            lPmSession.setMaxUserCnt(200);
            lPmSession.setType(1);
            lPmSession.setGroupPolicy(0);
            lPmSession.setNoDisturb(false);
            // Each uid the listener reports from the selected books is wrapped in a PMSMember and
            // passed to setPMSMembers.
            PMBiz.AnalyticalIContactBook(ICList, new PMBiz.UIDListener() {
                @Override
                public void onSuccess(long uid) {
                    PMSMSessionSample.PMSMember lPMember = lPmSession.new PMSMember();
                    lPMember.setUID(uid);
                    lPmSession.setPMSMembers(lPMember);
                }
            });
            // 插入自己
            PMSMSessionSample.PMSMember lPMember = lPmSession.new PMSMember();
            lPMember.setUID(AppDataManager.instance().getUser().getUID());
            lPmSession.setPMSMembers(lPMember);
            // The uid parsed from the scene's extra object is added as a member only when
            // positive; -1 means there was none.
            if(uid>0){
                lPMember = lPmSession.new PMSMember();
                lPMember.setUID(uid);
                lPmSession.setPMSMembers(lPMember);
            }
            String str = JSON.toJSONString(lPmSession);
            APITRequest apitrequest = new APITRequest<>(Request.Method.POST, url, str,
                    PMSessionAndAppSD.class, new Response.Listener<PMSessionAndAppSD>() {
                @Override
                public void onResponse(PMSessionAndAppSD response) {
                    try {
                        mDialog.dismiss();
                        // The returned session is handed to PMBiz only when present; the AppSD is
                        // notified, stored and announced to UnreadManager only when both it and
                        // the session are present.
                        PMSessionResult mPMSessionResult = response.getPMSession();
                        if (mPMSessionResult != null) {
                            PMBiz.handGroupAsyncResult(mPMSessionResult);
                        }
                        if (response.getAppSD() != null && mPMSessionResult != null) {
                            PMBiz.notifyAPPSDBYCreateGroup(response.getAppSD(), mPMSessionResult);
                            SessionBiz.insertSD(response.getAppSD());
                            UnreadManager.instance().postAddAppSd(response.getAppSD());
                        }
                        // The selection is cleared and OK re-enabled before the new chat opens by
                        // its PMSID with type 2.
                        SelectManager.getInstance().clearAll();
                        SelectOk.setEnabled(true);
                        IntentUtil.runChatActy(SelectContactActivity.this, mPMSessionResult.getPMSID(),
                                2, null);
                        setResult(RESULT_OK);
                        finish();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the selection is cleared, OK re-enabled and the error text
                    // appended to the failure message on the loading dialog.
                    SelectManager.getInstance().clearAll();
                    SelectOk.setEnabled(true);
                    AppUtil.toError(mDialog,"创建失败，请重试" + ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.start(this, apitrequest);
        } catch (UnsupportedEncodingException e) {
            // Caught while building the request; the selection is cleared and the error shown on
            // the loading dialog.
            SelectManager.getInstance().clearAll();
            AppUtil.toError(mDialog,"创建失败，请重试" + ExceptionUtil.getMessage(e));
        }
    }

    @Override
    public ContactSceneDataType getSceneDataType() {
        // Lets fragments read the scene's data type.
        return this.sceneBean.getSceneType();
    }
}
