/*
 * Lists phone address-book entries matched to accounts and lets the user send friend requests. The
 * request can go to a matched entry or to a contact picked in a selection screen. The list is
 * filled at once from filtered cached models, then refreshed on a pool thread and handed back to
 * the UI thread. Adding is a two-step flow: a request-extra screen collects a remark and a
 * message, and onActivityResult sends them through addUserFriendAsync. That step uses memberBean
 * or userBookFuid, stored before the extra screen was launched. On a successful response the
 * adapter marks the matching row as requested and writes the change to the database.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.R;
import UCUX.APP.activitys.AddPhoContactActivity;
import UCUX.APP.biz.ContactBookBiz;
import UCUX.APP.biz.ContactsBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.contact.ContactDetailUtil;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.DAO.UserAddrBookMatchModelDao;
import UXBL.DROID.ENUM.UserMatchAct;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserAddrBookMatchModel;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.tools.CustomException;

public class AddFriendActivity extends InviteBaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Each code identifies which launched screen is answering in onActivityResult, so the three
     * values must stay distinct.
     */
    private static final int REQUEST_CODE_FROM_UX = 2;
    private static final  int REQUEST_CODE_ADD_EXTRAS=3;
    private static final  int REQUEST_CODE_ADD_MATCHED_EXTRAS=4;


    /**
     * Contact picked in the selection screen; set on the REQUEST_CODE_FROM_UX result and read for
     * its UID when the REQUEST_CODE_ADD_EXTRAS result arrives.
     */
    Member memberBean;
    /**
     * Built on the first click and reused afterwards, so every launch of the selection screen uses
     * the same settings.
     */
    ContactScene scene;
    UserBookMatchedAdapter adapter;

    /**
     * FUID of the matched row whose button was pressed, kept because the extras screen's result
     * carries only the remark and message; stays 0 until a row button is used.
     */
    long  userBookFuid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception from the base class setup is reported as a screen load error rather than
        // propagating.
        try {
            super.onCreate(savedInstanceState);
        }catch (Exception ex){
            AppUtil.screenLoadError(this,ex);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so every call to finish, including calls made from the base
        // class, plays the exit animation.
        AppUtil.finishActivityAnim(this);
    }

    @Override
    protected void initViews() {
        titleText.setText("添加好友");
        initListDatas();
    }


    /**
     * 初始化列表数据
     */
    private void initListDatas(){
        // Cached filtered models let the list show something immediately; initListDataAsync later
        // replaces them with the freshly matched list.
        List<UserAddrBookMatchModel> uBooks=ContactBookBiz.getFilterAddrBookMatchModels();
        //显示头像
        adapter = new UserBookMatchedAdapter(this, uBooks, true);
       // Row buttons whose act is AddFriend report back here; the FUID is saved first because it
       // is needed again when the extras screen returns.
       adapter.setInteractionListener(new UserBookMatchedAdapter.OnPhoneFriendClickListener() {
            @Override
            public void onAddUserBookFriend(UserAddrBookMatchModel userBook){
                try {
                    userBookFuid=userBook.getFUID();
                    // Pre-fills the remark with the contact's name and the message with "我是"
                    // followed by the current user's name.
                    IntentUtil.runRequestExtraActivity(AddFriendActivity.this, REQUEST_CODE_ADD_MATCHED_EXTRAS, "添加好友", "请输入好友备注名和备注信息", userBook.getName(), "我是" + AppDataManager.instance().getUser().getName());

                } catch (Exception e) {
                    AppUtil.showExceptionMsg(AddFriendActivity.this, e);
                }
            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Started only after the adapter is attached, so freshData always has an adapter to
        // update.
        initListDataAsync();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // List positions count header views, so subtracting them gives the adapter index; with
            // one header, position 3 maps to index 2, and a tap on the header gives -1 and is
            // ignored.
            int index=position-mListView.getHeaderViewsCount();

            if(index >=0 && index <=adapter.getCount()-1){
                UserAddrBookMatchModel model=(UserAddrBookMatchModel) adapter.getItem(index);
                // FUID 0 marks an address-book entry with no registered account, so only a toast
                // is shown instead of opening a detail page.
                if(model.getFUID()==0){
                    AppUtil.showTostMsg(this, model.getName() + " 还未注册优课优信。");
                }
                else{
                    ContactDetailUtil.runUserDetailActy(this, model.getFUID());
                }
            }

        }catch(Exception ex){
            AppUtil.showExceptionMsg(this, ex);
        }
    }

    /**
     * 初始化联系人列表
     */
    private void initListDataAsync(){
        // Matching runs off the UI thread; on an exception the trace is printed and the cached
        // list stays on screen.
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try{
                    List<UserAddrBookMatchModel> beans=ContactBookBiz.getUserBookMatchedSync();

                    showDataRunMainThread(beans);

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    private void showDataRunMainThread(final List<UserAddrBookMatchModel> beans){
        // freshData replaces the adapter's list and notifies the ListView, so it must run on the
        // UI thread.
        AddFriendActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.freshData(beans);
            }
        });
    }



    @Override
    protected void onUxContactClick() {
        // Single selection, previous selection cleared, not cloned, and limited to the
        // NoUserFriend data type; the choice returns as REQUEST_CODE_FROM_UX.
        if(scene==null){
            scene=new ContactScene();
            scene.setActionType(ContactSceneActionType.AddUserFriend);
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
            scene.setMultiSelection(false);
            scene.setSceneType(ContactSceneDataType.NoUserFriend);
        }
        PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_FROM_UX);
    }

    @Override
    protected void onTelContactClick() {

        Intent it=new Intent(this, AddPhoContactActivity.class);
        startActivity(it);
        AppUtil.startActivityAnim(this);
    }

    @Override
    protected void onSelfClick() {
        // Both the self entry and the search entry open the same add-by-search screen.
        IntentUtil.runAddFriendBySearch(this);
    }

    @Override
    protected void onSearchClick() {
        IntentUtil.runAddFriendBySearch(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing; any exception in the handling below, such as an empty
        // selection list, is shown as a toast.
        if(resultCode==Activity.RESULT_OK) {
            try {
                if(requestCode==REQUEST_CODE_FROM_UX){
                    // Only the first selected entry is used, matching the single-selection scene;
                    // clearing afterwards leaves the shared SelectManager empty for the next pick.
                    memberBean= (Member) SelectManager.getInstance().getBooks().get(0);
                    SelectManager.getInstance().clearAll();
                    //发送邀请
                    IntentUtil.runRequestExtraActivity(this, REQUEST_CODE_ADD_EXTRAS, "添加好友", "请输入好友备注名和备注信息", memberBean.getName(), "我是" + AppDataManager.instance().getUser().getName());

                }else if(requestCode==REQUEST_CODE_ADD_EXTRAS){
                    //添加好友,  memberBean
                    String remark=data.getStringExtra("EXTRA_STRING");
                    // Remark and message come back in EXTRA_STRING and EXTRA_STRING2.
                    String msg=data.getStringExtra("EXTRA_STRING2");
                    addUserFriendAsync(memberBean.getUID(),remark,msg);
                }else if(requestCode==REQUEST_CODE_ADD_MATCHED_EXTRAS){
                    //直接用户推荐邀请,预先已经知道用户Id了

                    String remark=data.getStringExtra("EXTRA_STRING");
                    String msg=data.getStringExtra("EXTRA_STRING2");
                    // Uses the FUID stored when the row button was tapped, since the member was
                    // known before the extras screen opened.
                    addUserFriendAsync(userBookFuid,remark,msg);

                }
            } catch (Exception e) {
                AppUtil.showTostMsg(this, e);
            }
        }
    }

    /**
     * The loading dialog is shown before the URL is built; building the URL from uid, remark and
     * message can throw UnsupportedEncodingException, which propagates to onActivityResult's
     * catch.
     */
    private void addUserFriendAsync(final long uid, String remark, String msg) throws UnsupportedEncodingException {
        final SweetAlertDialog dialog=AppUtil.showLoading(this, "正在发送请求，请稍后...");
        String url= UserBiz.getAddUserFriendUrl(uid, remark, msg);
        APITRequest<UserFriend> request=new APITRequest<>(url, "", UserFriend.class,new Response.Listener<UserFriend>() {
            @Override
            public void onResponse(UserFriend response) {
                try {
                    //返回Null表示已发送请求，等待，否则是直接添加成功
                    adapter.changeUserMatchBookToRequested(uid);
                    if(response==null){
                        AppUtil.toSuccess(dialog, "已发送好友请求，等待对方确认。");
                    }else{
                        // A non-null response means the friend was added directly: the friend is
                        // saved locally and a contact event is raised for listeners to refresh.
                        ContactsBiz.saveUserFriend(response);
                        AppUtil.toSuccess(dialog, "添加成功。");
                        EventCenter.ContactEvent.updateUserFriendEvent();
                    }
                } catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error turns the loading dialog into an error with the extracted
                // message.
                AppUtil.toError(dialog, "请求发送失败,原因：" + ExceptionUtil.getMessage(error));
            }
        });
        VolleyUtil.start(this, request);
    }

    /**
     * 联系人列表适配器
     */
    public static class UserBookMatchedAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<UserAddrBookMatchModel> dataList;
        OnPhoneFriendClickListener interactionListener;

        /**
         * Orders by act descending, so rows with act 3, 1, 2 are shown as 3, 2, 1.
         */
        private  Comparator<UserAddrBookMatchModel> comparator=new Comparator<UserAddrBookMatchModel>() {

            @Override
            public int compare(UserAddrBookMatchModel lhs, UserAddrBookMatchModel rhs) {
                return (rhs.getAct()-lhs.getAct());
            }
        };



        boolean showHead;

        public  UserBookMatchedAdapter(Context context,List<UserAddrBookMatchModel> list,boolean showHead){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.showHead=showHead;

            // A null list becomes an empty one; a non-null list is sorted in place, so the
            // caller's list order changes too.
            dataList=list==null?new ArrayList<UserAddrBookMatchModel>():list;
            if(dataList.size()>1){
                Collections.sort(dataList, comparator);
            }

        }


        public OnPhoneFriendClickListener getInteractionListener() {
            return interactionListener;
        }

        public void setInteractionListener(OnPhoneFriendClickListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        /**
         * Updates the first row whose FUID equals uid to status 1, persists it through the DAO and
         * redraws; if no row matches, nothing happens.
         */
        public  void changeUserMatchBookToRequested(long uid){
            for (UserAddrBookMatchModel item:dataList){
                if(item.getFUID()==uid){
                    item.setStatus(1);
                    UserAddrBookMatchModelDao dao= DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
                    dao.update(item);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        public void freshData(List<UserAddrBookMatchModel> list){
            dataList=list==null?new ArrayList<UserAddrBookMatchModel>():list;
            if(dataList.size()>1){
                Collections.sort(dataList, comparator);
            }
            super.notifyDataSetChanged();

        }
        /**
         * Returns null when the position is out of range, unlike getItem, which indexes directly.
         */
        public  UserAddrBookMatchModel getUserBook(int position){
            return (position>=0&&position<=dataList.size()-1)?dataList.get(position):null;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return  dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row inflates the layout and stores its holder in the tag; a recycled row
            // reuses the holder from the tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.adapter_mobile_contact_friend, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            UserAddrBookMatchModel item=dataList.get(position);
            holder.setValue(item);

            return convertView;
        }

        /**
         * Holds the views of one row and the item currently bound to it; the holder is also the
         * click listener for that row's status area.
         */
        class ViewHolder implements  View.OnClickListener{

            /*! 头像*/
            public RoundImageView headImg;
            /*! 名称*/
            public TextView Name;
            /*！级别描述按钮*/
            public TextView Status;

            public LinearLayout StatusLayout;

            private UserAddrBookMatchModel userBook;

            public void bindViews(View convertView) {
                headImg = (RoundImageView) convertView.findViewById(R.id.head_img);
                // With showHead false the avatar is hidden once, when the row is built, and
                // setValue skips loading the image.
                if(!showHead)headImg.setVisibility(View.GONE);
                Name = (TextView)convertView.findViewById(R.id.tv_name);
                Status = (TextView) convertView.findViewById(R.id.tv_status);
                StatusLayout=(LinearLayout)convertView.findViewById(R.id.lot_status);
                // onClick reads userBook, set by setValue, so a recycled row always acts on the
                // item it currently shows.
                StatusLayout.setOnClickListener(this);
            }

            public void setValue(UserAddrBookMatchModel item) {
                // Status 2 means added and status 1 means requested; both get grey disabled text
                // with no background, and any other status shows the item's desc on a green
                // button.
                if(item.getStatus()==2){
                    //已添加
                    Status.setText("已添加");
                    Status.setEnabled(false);
                    Status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    StatusLayout.setBackgroundColor(0);

                }
                else if(item.getStatus()==1){
                    //已请求
                    Status.setText("已请求");
                    Status.setEnabled(false);
                    Status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    StatusLayout.setBackgroundColor(0);
                }
                else{
                    Status.setText(item.getDesc());
                    Status.setEnabled(true);
                    Status.setTextColor(Color.WHITE);
                    StatusLayout.setBackgroundResource(R.drawable.selector_conner_deep_green);
                }
                // Name and phone number are shown on two lines in one TextView.
                StringBuilder namesb=new StringBuilder(item.getName());
                namesb.append("\n");
                namesb.append(item.getTel());

                Name.setText(namesb.toString());
                userBook = item;

                if(showHead){
                    ImageLoader.getInstance().displayImage(
                            item.getPic(),
                            headImg,
                            ImageLoadManager.instance().getHeadOptions()
                    );
                }

            }

            @Override
            public void onClick(View v) {
                try{
                    if(userBook==null)
                        throw new CustomException("数据错误");
                    // AddFriend goes to the activity's listener; Invite and InviteFriend open the
                    // invite helper with inviteOnly true or false; any other act does nothing.
                    if(userBook.getAct()== UserMatchAct.AddFriend.getValue()){
                        //回调给外层处理
                        if(interactionListener!=null){
                            interactionListener.onAddUserBookFriend(userBook);
                        }
                    }else if(userBook.getAct()==UserMatchAct.Invite.getValue()){

                        // The view's context is cast to Activity because the helper needs an
                        // activity, not the adapter's plain Context.
                        onInviateUserBookFriend((Activity)v.getContext(),userBook.getTel(),true);
                    }
                    else if(userBook.getAct()==UserMatchAct.InviteFriend.getValue()){

                        onInviateUserBookFriend((Activity)v.getContext(),userBook.getTel(),false);
                    }

                }catch (Exception ex){
                    AppUtil.showExceptionMsg(context, ex);
                }

            }

            /**
             * 邀请通讯录好友
             */
            private  void  onInviateUserBookFriend(Activity activity,String tel,boolean inviteOnly){
                //显示邀请对话框
                InviteToRegistHelper inviterHelper=new InviteToRegistHelper(activity,tel,inviteOnly);
                inviterHelper.invite();
             }


        }

        public interface OnPhoneFriendClickListener{
            void onAddUserBookFriend(UserAddrBookMatchModel userBook);
        }
    }


}
