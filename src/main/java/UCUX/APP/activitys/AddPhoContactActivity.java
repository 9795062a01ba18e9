/*
 * Lists phone address-book contacts matched against app users, and lets the user send friend
 * requests or registration invites from them. On create it reads the stored address-book matching
 * setting. When matching is on, a pool thread loads the matched entries and posts them to the UI
 * thread into PhoneFriendAdapter; when it is off, only the enable button shows. Enabling posts the
 * setting to the server and then uploads the phone book, and a successful upload reloads the list
 * using the same loading dialog. Tapping add on a registered contact stores its UID in
 * userBookFuid and opens an input screen, and that screen's result sends the friend request.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseActivity;
import UCUX.APP.R;
import UCUX.APP.biz.ContactBookBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.UserBiz;
import UCUX.APP.biz.UserSettingBiz;
import UCUX.APP.components.UserBookUploader;
import UCUX.APP.contact.addmanager.InviteToRegistHelper;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;

import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.UserBook;
import UXBL.DROID.MODEL.RELATION.UserFriend;
import UXBL.DROID.MODEL.RELATION.UserSetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.ui.widgets.RoundImageView;
import self.lucio.tools.CustomException;

public class AddPhoContactActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Refers to this activity from anonymous runnables and listeners, where "this" means the inner
     * object.
     */
    AddPhoContactActivity mActivity = this;

    /**
     * Request code that routes the result of the remark/message input screen to addUserFriendAsync
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_MATCHED_EXTRAS = 4;
    ListView mListView;
    TextView mEmptyView;
    PhoneFriendAdapter mAdapter;
    Button activeMatchBtn;
    /**
     * Matching setting read in initViews; its boolean value decides whether the enable button or
     * the list is shown.
     */
    UserSetting matchSetting;

    /**
     * UID of the contact whose add action was tapped last. It is set before the input screen opens
     * and read when the result arrives, so only one pending add is tracked at a time.
     */
    long userBookFuid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure while inflating or setting up views goes to the app's load-error handling
        // instead of propagating out of onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_phone_contact_list);
            findViews();
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    private void findViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        ((TextView) findViewById(R.id.appTitle)).setText("手机通讯录");

        activeMatchBtn = (Button) findViewById(R.id.btn_active_phone_match);
        activeMatchBtn.setOnClickListener(this);

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mListView = (ListView) findViewById(R.id.list_view);
        // The empty view doubles as a status line: loading text, a failure reason, or the
        // no-contacts message.
        mListView.setEmptyView(mEmptyView);

    }

    private void initViews() {
        // Matching state comes from the local setting store under the IsMatchAddrBook key; the
        // list is loaded only when it is on.
        matchSetting = UserSettingBiz.getFromDB("IsMatchAddrBook", String.valueOf(true));
        boolean isOpen = matchSetting.getBooleanValue();
        showViewByIsMatchOpen(isOpen);
        //初始化数据
        if (isOpen) refreshLocalData(null);
    }

    /**
     * Loads matched contacts off the UI thread. A non-null dialog comes from the enable flow, so
     * progress and errors are shown in it; a null dialog means the initial load, and errors go to
     * a plain message.
     */
    private void refreshLocalData(@Nullable final SweetAlertDialog dialog) {
        if (dialog != null) dialog.setContentText("正在获取通讯录数据...");

        mEmptyView.setText("正在获取通讯录数据...");
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup runs on the pool thread; every view update after it is posted
                    // back through runOnUiThread.
                    final List<UserBook> lstUserAddressBook = ContactBookBiz.getMatchedUserBooks();

                    showtLoaclUserMatchedBooks(lstUserAddressBook, dialog);
                } catch (final Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEmptyView.setText("获取通讯录联系人失败，原因：" + ExceptionUtil.getMessage(e));
                            if (dialog != null)
                                AppUtil.toError(dialog, e);
                            else
                                AppUtil.showExceptionMsg(mActivity, e);
                        }
                    });
                }
            }
        });
    }


    /**
     * Runs on the UI thread. The first load creates the adapter and wires the click listener;
     * later loads replace its data, so the list keeps the same adapter and listener.
     */
    private void showtLoaclUserMatchedBooks(final List<UserBook> lstUserAddressBook, final SweetAlertDialog dialog) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (mAdapter == null) {
                        mAdapter = new PhoneFriendAdapter(mActivity, lstUserAddressBook, false);
                        mAdapter.setInteractionListener(interactionListener);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.freshData(lstUserAddressBook);
                    }

                } catch (Exception e) {
                    AppUtil.showExceptionMsg(mActivity, e);
                } finally {
                    // Dismisses the dialog and sets the empty-view text whether or not the adapter
                    // update failed; the text is visible only when the list has no rows.
                    if (dialog != null) dialog.dismiss();
                    mEmptyView.setText("未获取到手机通讯录联系人。");
                }
            }
        });

    }

    /**
     * Called for a contact that already has a UID. The UID is kept in userBookFuid because the
     * input screen returns only the remark and message strings.
     */
    private PhoneFriendAdapter.OnPhoneFriendClickListener interactionListener = new PhoneFriendAdapter.OnPhoneFriendClickListener() {
        @Override
        public void onAddUserBookFriend(UserBook userBook) {
            try {
                userBookFuid = userBook.getUID();
                // Opens the input screen for a result, with a title, a hint, the contact's name as
                // the default remark and a greeting built from the current user's name as the
                // default message.
                IntentUtil.runRequestExtraActivity(AddPhoContactActivity.this, REQUEST_CODE_ADD_MATCHED_EXTRAS,
                        "添加好友", "请输入好友备注名和备注信息",
                        userBook.getName(), "我是" + AppDataManager.instance().getUser().getName());
            } catch (Exception e) {
                AppUtil.showExceptionMsg(AddPhoContactActivity.this, e);
            }
        }
    };

    /**
     * Sends a friend request to fuid with the given remark and message. These go into the URL
     * built by UserBiz, which may throw UnsupportedEncodingException, and the response turns the
     * loading dialog into a success or error state.
     */
    private void addUserFriendAsync(long fuid, String remark, String message) throws UnsupportedEncodingException {
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在发送请求，请稍后...");
        String url = UserBiz.getAddUserFriendUrl(fuid, remark, message);

        APITRequest<UserFriend> request = new APITRequest<>(
                url, "",
                UserFriend.class,
                new Response.Listener<UserFriend>() {
                    @Override
                    public void onResponse(UserFriend response) {
                        AppUtil.toSuccess(dialog, "已发送好友请求，等待对方确认。");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.toError(dialog, error);
                    }
                }
        );

        VolleyUtil.start(this, request);

    }

    /**
     * Shows the enable button when matching is off and the list when it is on; turning it off also
     * clears any earlier status text.
     */
    private void showViewByIsMatchOpen(boolean isOpen) {
        if (!isOpen) {
            mEmptyView.setText("");
            activeMatchBtn.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            activeMatchBtn.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the app's exit transition after every finish() call on this activity, including the
     * back button.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.btn_active_phone_match) {
                activePhoneMatch();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen sends nothing, and userBookFuid keeps its value.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ADD_MATCHED_EXTRAS) {
                    // Remark and message return in EXTRA_STRING and EXTRA_STRING2, in that order,
                    // matching addUserFriendAsync's remark and message parameters.
                    String fkey = data.getStringExtra("EXTRA_STRING");
                    String message = data.getStringExtra("EXTRA_STRING2");
                    addUserFriendAsync(userBookFuid, fkey, message);
                }
            } catch (Exception e) {
                AppUtil.showTostMsg(this,e);
            }
        }
    }

    /**
     * Turns matching on by setting the local setting to true and posting it to the save URL as a
     * one-element JSON list. Only after the server accepts does it upload the phone book, switch
     * to the list and save the setting locally, so a failed post leaves the stored setting
     * unchanged.
     */
    private void activePhoneMatch() {
        try {
            final SweetAlertDialog dialog = AppUtil.showLoading(mActivity, "正在启用通讯录匹配...");
            mEmptyView.setText("");
            //设置匹配状态为开
            final UserSetting uSetting = UserSettingBiz.getFromDB("IsMatchAddrBook", String.valueOf(true));
            uSetting.setVal(String.valueOf(true));
            String url = UserSettingBiz.getUserSettingSaveUrl();
            List<UserSetting> userSettings = new ArrayList<>();
            userSettings.add(uSetting);
            String dataJson = JSON.toJSONString(userSettings);
            APIRequest request = new APIRequest(Request.Method.POST, url, dataJson,
                    new Response.Listener<APIResult>() {
                        @Override
                        public void onResponse(APIResult response) {
                            //保存导本地数据库
                            try {
                                dialog.setContentText("正在上传通讯录");

                                // The dialog is passed along so the reload after upload reports
                                // its progress and errors in the same dialog.
                                uploadPhoneBook(dialog);
                                showViewByIsMatchOpen(true);
                                UserSettingBiz.saveToDB(uSetting);
                            } catch (Exception e) {
                                AppUtil.toError(dialog, e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            });

            VolleyUtil.start(this, request);
        } catch (Exception e) {
            // If building or queuing the request throws, the screen falls back to the not-enabled
            // state with the enable button shown.
            showViewByIsMatchOpen(false);
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Uploads the phone book through UserBookUploader. On success it reloads the matched list into
     * the same dialog; on a network error it shows the error in that dialog.
     */
    private void uploadPhoneBook(final SweetAlertDialog dialog) {
        try {
            new UserBookUploader(new PBBiz.OnBizSuccessNotify() {
                @Override
                public void OnSuccessNotify() {
                    refreshLocalData(dialog);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AppUtil.toError(dialog, error);
                }
            }).upload(false);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(mActivity, e);
        }
    }

    /**
     * Adapter for matched contacts; it sorts the list with comparator on construction and on every
     * freshData, so rows keep a consistent order.
     */
    public static class PhoneFriendAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<UserBook> dataList;
        boolean showHead = false;

        /**
         * Puts contacts who are not yet friends before existing friends, then orders by name with
         * String.compareTo. For example, a non-friend named "B" comes before a friend named "A".
         * Any exception while comparing, such as a null name, makes the pair compare equal.
         */
        private Comparator<UserBook> comparator = new Comparator<UserBook>() {
            @Override
            public int compare(UserBook lhs, UserBook rhs) {
                try {
                    if (!lhs.isIsUserFriend() && rhs.isIsUserFriend()) {
                        return -1;
                    } else if (lhs.isIsUserFriend() && !rhs.isIsUserFriend()) {
                        return 1;
                    }
                    // Reduces compareTo to -1, 0 or 1; for example, a result of 5 returns 1 and a
                    // result of 0 returns 0.
                    int c3 = lhs.getName().compareTo(rhs.getName());
                    if (c3 > 0)
                        return 1;
                    else if (c3 >= 0)
                        return 0;
                    else
                        return -1;
                } catch (Exception e) {
                    return 0;
                }
            }
        };
        OnPhoneFriendClickListener interactionListener;
        Context context;

        public PhoneFriendAdapter(Context context, List<UserBook> dataList, boolean showHead) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.showHead = showHead;
            // A null list becomes an empty one. A list given by the caller is sorted in place, so
            // the caller's list order changes as well.
            this.dataList = dataList == null ? new ArrayList<UserBook>() : dataList;
            if (this.dataList.size() > 1) {
                Collections.sort(this.dataList, comparator);
            }

        }

        public OnPhoneFriendClickListener getInteractionListener() {
            return interactionListener;
        }

        public void setInteractionListener(OnPhoneFriendClickListener interactionListener) {
            this.interactionListener = interactionListener;
        }

        /**
         * Replaces the list by reference, sorts it in place when it has more than one item, then
         * tells the ListView to redraw.
         */
        public void freshData(List<UserBook> dataList) {
            this.dataList = (dataList == null ? new ArrayList<UserBook>() : dataList);
            if (this.dataList.size() > 1) {
                Collections.sort(this.dataList, comparator);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns null instead of throwing for an out-of-range position; with 3 items, for
         * example, location 3 or -1 gives null.
         */
        public UserBook getUserBook(int location) {
            if (location < 0 || location > dataList.size() - 1)
                return null;

            return dataList.get(location);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow the sorted order and are not stable
            // across freshData.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are inflated once and reused through the tag holder. The head image is hidden
            // at inflate time when showHead is false, and showHead is set only in the constructor.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_mobile_contact_friend, null);
                viewHolder.headImg = (RoundImageView) convertView.findViewById(R.id.head_img);
                if (!showHead) viewHolder.headImg.setVisibility(View.GONE);
                viewHolder.Name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.Status = (TextView) convertView.findViewById(R.id.tv_status);
                viewHolder.StatusLayout = (LinearLayout) convertView.findViewById(R.id.lot_status);
                // The holder itself handles taps on the status area and acts on whichever contact
                // setValue last bound to it.
                viewHolder.StatusLayout.setOnClickListener(viewHolder);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserBook Data = (UserBook) getItem(position);
            viewHolder.setValue(Data);
            return convertView;

        }


        /**
         * Binds one row to a contact and handles that row's add action.
         */
        class ViewHolder implements View.OnClickListener {
            public RoundImageView headImg;
            public TextView Name;
            public TextView Status;
            public LinearLayout StatusLayout;
            private UserBook userBook;

            public void setValue(UserBook item) {
                // Friends get a disabled grey label on a transparent background; others get an
                // enabled white label on the green selector. Both branches set each of these
                // properties, so a recycled row keeps no leftover styling.
                if (item.isIsUserFriend()) {
                    this.Status.setText("已添加");
                    this.Status.setEnabled(false);
                    this.Status.setTextColor(context.getResources().getColor(R.color.gray_text));
                    this.StatusLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    this.Status.setText("添加");
                    this.Status.setEnabled(true);
                    this.Status.setTextColor(Color.WHITE);
                    this.StatusLayout.setBackgroundResource(R.drawable.selector_conner_deep_green);
                }
                // Shows the name followed by the phone number in parentheses; name N and tel 123
                // give "N(123)".
                this.Name.setText(String.format("%s(%s)", item.getName(), item.getTel()));
                userBook = item;
            }

            @Override
            public void onClick(View v) {
                try {
                    if (userBook == null) {
                        throw new CustomException("数据错误");
                    }
                    // The action follows the label text set in setValue. The add label with a
                    // positive UID hands the contact to the activity for a friend request; the add
                    // label with no positive UID invites the number to register; the friend label
                    // does nothing.
                    String menu = Status.getText().toString();
                    if ("添加".equals(menu) && userBook.getUID() > 0) {
                        interactionListener.onAddUserBookFriend(userBook);
                    } else if ("添加".equals(menu)) {
                        new InviteToRegistHelper((Activity) v.getContext(), userBook.getTel(), false).invite();
                    }

                } catch (Exception e) {
                    AppUtil.showExceptionMsg(context, e);
                }
            }

            private void onInviateUserBookFriend(Activity activity) {
                new InviteToRegistHelper(activity, userBook.getTel(), true).invite();
            }
        }


        /**
         * Callback the activity supplies so a row can start a friend request for a registered
         * contact.
         */
        public interface OnPhoneFriendClickListener {

            void onAddUserBookFriend(UserBook userBook);
        }


    }

}
