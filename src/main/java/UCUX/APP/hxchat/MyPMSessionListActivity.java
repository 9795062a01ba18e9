/*
 * Shows the user's recent chat sessions under a header row for starting a new chat, and opens the
 * chat screen for whichever session or contact is picked. The EXTRA_TYPE extra chooses the mode:
 * forwarding a message or starting a chat. The static baseContent carries the content to forward
 * into the chat screen, and finish clears it. Starting a new chat opens a contact picker whose
 * result comes back through onActivityResult. That method reads the picked contact from the
 * SelectManager singleton and then clears the selection.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.adapters.SessionAdapter;
import UCUX.APP.biz.SDBiz;
import UCUX.APP.contact.SelectManager;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.ENUM.SDType;
import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class MyPMSessionListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    // 转发消息到会话
    public static final int TYPE_FORWORD_TO_PM = 1;
    // 在聊天列表发起会话
    public static final int TYPE_SEND_PMSESSION = 2;
    /**
     * Screen mode, either TYPE_FORWORD_TO_PM or TYPE_SEND_PMSESSION; it is read once in onCreate
     * and then decides the title, the picker setup and whether baseContent is passed on.
     */
    int type;
    /**
     * Static, so it is shared by every instance of this screen; in forward mode it is passed to
     * the chat screen, and finish sets it back to null.
     */
    public static BaseContent baseContent;

    TextView emptyView;
    TextView latlySds;
    ListView listView;
    SessionAdapter sessionAdapter;
    /**
     * This code and the next one tell the two contact-picker results apart in onActivityResult.
     */
    public static final int REQUEST_CODE_SHARE_TO_PM = 60417;
    public static final int REQUEST_CODE_CREATE_PM_SESSION = 60418;
    List<AppSD> appSDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen goes to AppUtil.screenLoadError instead of
        // escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_pm_listview);
            // Falls back to TYPE_SEND_PMSESSION when the extra is missing; it must be read before
            // initViews, which picks the title text from it.
            type = getIntent().getIntExtra("EXTRA_TYPE", TYPE_SEND_PMSESSION);
            initViews();
        } catch (Exception e) {
            AppUtil.screenLoadError(this, e);
        }
    }

    public void finish() {
        super.finish();
        AppUtil.finishActivityAnim(MyPMSessionListActivity.this);
        // Cleared after finishing so the forwarded content is not carried into a later opening of
        // this screen.
        baseContent = null;
    }

    /**
     * @注释:初始化控件
     */
    private void initViews() {
        findViewById(R.id.backRLot).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.appTitle);
        ((EditText) findViewById(R.id.et_search)).addTextChangedListener(this);
        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText("无最近聊天记录");
        listView = (ListView) findViewById(R.id.listView);
        // The header, inflated without a parent, holds the new-chat row and the section label;
        // being a list header, it shifts item positions by one in onItemClick.
        View view = getLayoutInflater().inflate(R.layout.layout_my_pm_list_header, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_new_pm);
        tv.setOnClickListener(this);
        if (type == TYPE_FORWORD_TO_PM) {
            title.setText("选择");
            tv.setText("创建新聊天");
        } else {
            tv.setText("创建新聊天");
            title.setText("发起聊天");
        }
        latlySds = (TextView) view.findViewById(R.id.section_text);
        latlySds.setText("最近聊天");
        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(view);
        sessionAdapter = new SessionAdapter(this);
        // Unread counts are hidden because this list is only used for choosing a session.
        sessionAdapter.setShowUnread(false);
        listView.setAdapter(sessionAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.backRLot) {
                finish();
            } else if (v.getId() == R.id.tv_new_pm) {
                createSession();
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void createSession() {
        // Forward mode picks exactly one contact for a forward, while the other mode allows
        // several for creating a group chat; both exclude groups and clear any earlier selection.
        if (type == TYPE_FORWORD_TO_PM) {// 创建新聊天
            ContactScene scene = new ContactScene();
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
            scene.setSceneType(ContactSceneDataType.AllButGroup);
            scene.setMultiSelection(false);
            scene.setActionType(ContactSceneActionType.ForwordToPM);
            // The picker's result returns to onActivityResult under this request code.
            PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_SHARE_TO_PM);
        } else {
            ContactScene scene = new ContactScene();
            scene.setClearSelected(true);
            scene.setCloneSelected(false);
            scene.setSceneType(ContactSceneDataType.AllButGroup);
            scene.setMultiSelection(true);
            scene.setActionType(ContactSceneActionType.PMGroupCreate);
            PBIntentUtl.runSelectContact(this, scene, REQUEST_CODE_CREATE_PM_SESSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloaded on every resume rather than once in onCreate, so sessions created while the
            // screen was hidden appear when it comes back.
            appSDs = SDBiz.getPMGroupSds();
            sessionAdapter.changeItems(appSDs);
            // A null or empty list hides the section label and shows the "no recent chats" text.
            if (appSDs == null || appSDs.size() == 0) {
                latlySds.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                latlySds.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // ListView positions include the header. With one header, tapping the first session
            // gives 1, which becomes 0; tapping the header gives -1, which the range check
            // rejects.
            position = position - listView.getHeaderViewsCount();
            if (position < 0 || position > sessionAdapter.getCount() - 1)
                return;
            AppSD appSD = (AppSD) sessionAdapter.getItem(position);
            // The session id type is 2 by default and 4 for SDType.MP sessions; it is passed to
            // runChatActy together with the session's BID.
            int sessionIdType = 2;
            if (appSD.getSdType() == SDType.MP) {
                sessionIdType = 4;
            }
            // Only forward mode hands the pending content to the chat screen.
            if (type == TYPE_FORWORD_TO_PM) {
                IntentUtil.runChatActy(MyPMSessionListActivity.this, appSD.getBID(), sessionIdType, baseContent);
            } else {
                IntentUtil.runChatActy(MyPMSessionListActivity.this, appSD.getBID(), sessionIdType, null);
            }
            // Closing the screen also clears baseContent, but only after runChatActy has already
            // received it.
            finish();
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_SHARE_TO_PM) {
                    long uid = 0;
                    // Only the first selected entry is read, since the forward picker allows a
                    // single selection.
                    IContactBook contactBook = SelectManager.getInstance().getBooks().get(0);
                    // The shared selection is cleared right after reading so it does not leak into
                    // the next use of the picker.
                    SelectManager.getInstance().clearAll();
                    // The user id comes from getFUID for a friend or getUID for a member; any
                    // other contact type leaves uid at 0.
                    if (contactBook instanceof UserFriend) {
                        UserFriend uFriend = (UserFriend) contactBook;
                        uid = uFriend.getFUID();
                    } else if (contactBook instanceof UXBL.DROID.MODEL.RELATION.Member) {
                        UXBL.DROID.MODEL.RELATION.Member member = (Member) contactBook;
                        uid = member.getUID();
                    }
                    // Opens a one-to-one chat, using session id type 1 with the user id, and
                    // forwards the pending content.
                    IntentUtil.runChatActy(MyPMSessionListActivity.this, uid, 1, baseContent);
                    finish();
                } else if (requestCode == REQUEST_CODE_CREATE_PM_SESSION) {
                    // For group creation this screen only closes.
                    finish();
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
