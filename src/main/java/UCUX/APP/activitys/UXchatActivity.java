/*
 * Holds one ChatTransmission for the open chat, built in openSession or openAccount once the
 * target is known. It is driven through onConversationInit with modes 0 to 3, plus the send,
 * resend, remove and stop calls. refresh is the central step: it copies the chat's current message
 * list into messages and the adapter, then sendPending sends each outgoing message still waiting,
 * with sendingIds blocking a second send. Send results, incoming messages and event-bus events all
 * end in refresh and notifySession on the UI thread. Until chat is set, refresh, sending and most
 * event handlers do nothing.
 */
package UCUX.APP.activitys;

import UCUX.APP.BaseFragmentActivity;
import UCUX.APP.R;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.components.emojiutil.EmojiView;
import UCUX.APP.entity.ContactScene;
import UCUX.APP.entity.ContactSceneActionType;
import UCUX.APP.entity.ContactSceneDataType;
import UCUX.APP.hxchat.ChatTransmission;
import UCUX.APP.hxchat.ChatUtilBiz;
import UCUX.APP.hxchat.CommonUtils;
import UCUX.APP.hxchat.HxChatClass;
import UCUX.APP.hxchat.IPM;
import UCUX.APP.hxchat.MPSendPicThread;
import UCUX.APP.hxchat.MPSendVoiceThread;
import UCUX.APP.hxchat.MediaRecorderUtil;
import UCUX.APP.hxchat.MessageAdapter;
import UCUX.APP.hxchat.XGMP;
import UCUX.APP.hxchat.XgChatClass;
import UCUX.APP.hxchat.XgConversation;
import UCUX.APP.managers.AudioPlayer;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.ChatViewPage;

import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.ENUM.ChatCommentState;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.CHAT.PMSessionAndAppSD;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.MPApiMenu;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.UTILS.Util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.Subscriber;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.component.utils.CommonUtil;
import self.lucio.tools.UriUtil;

/**
 * The chat screen, opened by IntentUtil.runChatActy with one id extra: "UID" (private chat with
 * that user), "PMSID" (a private or group session), "GID" (the group chat of a group) or
 * "MPAccountID" (a subscription account). "BContenet" may carry content (JSON) that is sent as
 * soon as the chat is open. Sessions run over HxChatClass (the IM SDK); an account runs over
 * XgChatClass (the local MPMsg table and the MP server) and shows the account's menus.
 * Messages that the chat classes add unsent are sent from here, after each refresh of the list.
 */
public class UXchatActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnTouchListener, ChatViewPage.ICommentCallBack, ChatTransmission.IOnEventMsgListener,
        MessageAdapter.OnMessageActionListener {
    /**
     * Request codes for onActivityResult; each one maps to a single send call there.
     */
    private static final int REQUEST_CAMERA = 1, REQUEST_ALBUM = 2, REQUEST_FILE = 3, REQUEST_VIDEO = 4,
            REQUEST_VCARD = 5;
    /**
     * Fourteen frames ordered by level; micHandler picks one by msg.what.
     */
    private static final int[] MIC_LEVELS = {R.drawable.record_animate_01, R.drawable.record_animate_02,
            R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
            R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
            R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
            R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14};

    private ChatTransmission chat;
    private PMSessionResult session;
    private MPAccount account;
    /**
     * Only meaningful in an account chat; chatId falls back to it when no session is open.
     */
    private long mpAccountID;
    /**
     * Empty until a target is known. For an account it is the account id as text; for a session it
     * is the session's ext target id.
     */
    private String toChatUserID = "";
    /**
     * Held until startChat sends it once, then cleared so that a later startChat does not send it
     * again.
     */
    private String pendingContent;
    /**
     * Each refresh replaces this list rather than changing it; adapter positions index into the
     * current one.
     */
    private List<IPM> messages = new ArrayList<IPM>();
    /** Ids of sent messages handed to the send calls in this screen, so none goes twice. */
    private final Set<String> sendingIds = new HashSet<String>();
    private MessageAdapter adapter;
    /**
     * loadingMore blocks a second page load while one runs; noMore stops loading once a page added
     * nothing.
     */
    private boolean loadingMore, noMore;
    /**
     * Wall-clock start of the current press-to-speak recording, used to work out its length in
     * seconds.
     */
    private long recordStart;
    /**
     * The file the camera is told to write to; onActivityResult sends it only if the file exists.
     */
    private File cameraFile;

    private ListView listView;
    private View loadMoreBar, moreLayout, faceContainer, editLayout, pressToSpeak, recordingContainer;
    private View btnSend, btnMore, btnVoice, btnKeyboard;
    private TextView titleText, recordingHint;
    private EditText editText;
    private ImageView micImage;
    private ChatViewPage chatViewPage;
    private LinearLayout menuLayout;
    private MediaRecorderUtil recorder;

    /** Shows the microphone level that the recorder posts while recording. */
    private final Handler micHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clamps msg.what into 0..13, so 20 shows the last frame and -1 the first.
            micImage.setImageResource(MIC_LEVELS[Math.max(0, Math.min(msg.what, MIC_LEVELS.length - 1))]);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hxchat_page);
        findViews();
        // Built before any chat opens, because onDestroy calls isRecording on it unconditionally.
        recorder = new MediaRecorderUtil(micHandler);
        // Registered before a chat exists; the event handlers check chat or session themselves.
        AppUtil.registEventBus(this);
        Intent it = getIntent();
        pendingContent = it.getStringExtra("BContenet");
        try {
            // An account id wins over the session extras when both are present.
            if (it.hasExtra("MPAccountID")) {
                openAccount(it.getLongExtra("MPAccountID", 0));
            } else {
                // A private chat (1), a session (2) or a group chat (3): the stored session, else the server's.
                int initType = it.hasExtra("UID") ? 1 : it.hasExtra("PMSID") ? 2 : it.hasExtra("GID") ? 3 : 0;
                // With no id extra, initType is 0: no session is looked up or requested, and chat
                // stays null.
                long id = it.getLongExtra(initType == 1 ? "UID" : initType == 2 ? "PMSID" : "GID", 0);
                PMSessionResult s = initType == 1 ? PMBiz.getPMSessionResultByUID(id) : initType == 2
                        ? PMBiz.getPMSessionResultByPMSID(id) : initType == 3 ? PMBiz.getPMSessionResultByGID(id) : null;
                if (s != null) {
                    openSession(s, initType);
                } else if (initType == 1) {
                    // The server paths open the chat later, from the callback, behind a loading
                    // dialog; openSession receives the same initType.
                    PMBiz.getPrvtPMSByUser(id, sessionCallBack(1));
                } else if (initType == 2) {
                    PMBiz.notifyChatAttributeData(id, sessionCallBack(2));
                } else if (initType == 3) {
                    requestGroupSession(id);
                }
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.appTitle);
        listView = (ListView) findViewById(R.id.list);
        loadMoreBar = findViewById(R.id.pb_load_more);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu_item);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        editLayout = findViewById(R.id.edittext_layout);
        pressToSpeak = findViewById(R.id.btn_press_to_speak);
        btnVoice = findViewById(R.id.btn_set_mode_voice);
        btnKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        btnMore = findViewById(R.id.btn_more);
        btnSend = findViewById(R.id.btn_send);
        moreLayout = findViewById(R.id.more);
        faceContainer = findViewById(R.id.ll_face_container);
        chatViewPage = (ChatViewPage) findViewById(R.id.chat_view_page);
        // The input field is in this list too, so tapping it closes the panel area.
        for (int id : new int[]{R.id.backRLot, R.id.right_imgbtn, R.id.btn_set_mode_voice, R.id.btn_set_mode_keyboard,
                R.id.btn_more, R.id.btn_send, R.id.iv_emoticons_normal, R.id.et_sendmessage}) {
            findViewById(id).setOnClickListener(this);
        }
        pressToSpeak.setOnTouchListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send replaces the more button while the field has any text, whitespace included.
                btnSend.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                btnMore.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page load starts only when scrolling stops with the first row in view.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadMore();
                }
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns true so the long press is not also handled as a click.
                showMessageMenu(position);
                return true;
            }
        });
    }

    /** Opens the session once it is known: from the local table, or from the server then. */
    private PMBiz.IGetAPPSDByIDApiCallBack sessionCallBack(final int initType) {
        // The dialog is shown as soon as the callback is built. Success dismisses it, and the
        // error paths hand it to AppUtil.toError.
        final SweetAlertDialog dialog = AppUtil.showLoading(this, "正在获取数据，请稍后...");
        return new PMBiz.IGetAPPSDByIDApiCallBack() {
            @Override
            public void onSuccess(AppSD sd, PMSessionResult s, boolean requestNet) {
                // A null session from a successful call counts as not found and opens nothing.
                if (s == null) {
                    AppUtil.toError(dialog, "查询不到此会话");
                    return;
                }
                dialog.dismiss();
                openSession(s, initType);
            }

            @Override
            public void onError(Exception e) {
                AppUtil.toError(dialog, "获取失败" + ExceptionUtil.getMessage(e));
            }

            @Override
            public void onResultError(Exception e) {
                // Result errors take the same path as transport errors.
                onError(e);
            }
        };
    }

    /** The group chat of a group that has no stored session: asked of the server and stored. */
    private void requestGroupSession(long gid) throws Exception {
        final PMBiz.IGetAPPSDByIDApiCallBack callBack = sessionCallBack(3);
        VolleyUtil.start(this, new APITRequest<PMSessionAndAppSD>(Request.Method.GET, PMBiz.getGrpPMSByCompGidUrl(gid),
                null, PMSessionAndAppSD.class, new Response.Listener<PMSessionAndAppSD>() {
            @Override
            public void onResponse(PMSessionAndAppSD response) {
                // A null response or session still reaches the callback, which then reports that
                // the session was not found.
                PMSessionResult s = response == null ? null : response.getPMSession();
                PMBiz.handGroupAsyncResult(s);
                // The session-list entry is stored only when the session and its AppSD are both
                // present.
                if (s != null && response.getAppSD() != null) {
                    SessionBiz.insertOrUpdate(response.getAppSD());
                }
                callBack.onSuccess(null, s, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyError is an Exception, so it reaches the same error message path.
                callBack.onError(error);
            }
        }));
    }

    /** A private session (type 0) chats with the other user, any other with the session's group. */
    private void openSession(PMSessionResult s, int initType) {
        session = s;
        // A null target id becomes empty, the same as before any chat was opened.
        toChatUserID = s.getExtTargetID() == null ? "" : s.getExtTargetID();
        // Any type other than 0 is a group, so it also gets the group view setup below.
        boolean group = s.getType() != 0;
        chat = new HxChatClass(this, group ? HxChatClass.CHATTYPE_GROUP : HxChatClass.CHATTYPE_SINGLE,
                toChatUserID, s.getName(), initType, s);
        // This screen receives the chat's events through onSuccess(int).
        chat.setmListener(this);
        chat.initControls();
        if (group) {
            chat.onGroupViewCreation();
        }
        chat.onConversationInit(true, 0);
        titleText.setText(s.getName());
        chatViewPage.initViewPageContent(group ? ChatCommentState.GROUP : ChatCommentState.CHAT, this);
        // startChat runs the remaining steps in the same order for sessions and accounts.
        startChat();
    }

    private void openAccount(long id) {
        mpAccountID = id;
        // The account id doubles as the chat user id, which the adapter and the voice file naming
        // receive.
        toChatUserID = String.valueOf(id);
        account = MPBiz.getMpAccount(id);
        // Type 0 and init type 4; the name stays empty until the account is known.
        chat = new XgChatClass(this, 0, toChatUserID, account == null ? "" : account.getName(), 4);
        chatViewPage.initViewPageContent(ChatCommentState.MPCHAT, this);
        showAccount();
        // With no stored account, the title and menus are drawn empty first and redrawn when the
        // lookup returns, unless the screen is closing.
        if (account == null) {
            ChatUtilBiz.getMPAccountSD(id, new MPBiz.IFollowMPAccountCallBack() {
                @Override
                public void onSuccess(Object obj, boolean isNet) {
                    if (obj instanceof MPAccount && !isFinishing()) {
                        account = (MPAccount) obj;
                        showAccount();
                    }
                }

                // Lookup failures keep the empty title and menus and show no message.
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onResultError(Exception e) {
                }
            });
        }
        startChat();
    }

    /** Loads the newest page, marks the chat read and sends the content passed in, if any. */
    private void startChat() {
        // A new adapter is made on each call, bound to the current chat user id.
        adapter = new MessageAdapter(this, toChatUserID, this);
        listView.setAdapter(adapter);
        // Mode 1 runs before the first refresh, which reads the list with mode 2.
        chat.onConversationInit(false, 1);
        refresh(true);
        notifySession();
        // Sent after the first refresh, so the list already shows the history when the passed-in
        // content goes out.
        if (pendingContent != null) {
            chat.transtale(pendingContent, chatId(), toChatUserID);
            pendingContent = null;
        }
    }

    /** The id the chat classes send with: the session's PMSID or the account id. */
    private long chatId() {
        // A session wins whenever one is open; an account chat has session null and sends with
        // mpAccountID.
        return session != null ? session.getPMSID() : mpAccountID;
    }

    /** Title and menus of the account; a menu with sub-menus opens them in a pop-up. */
    private void showAccount() {
        titleText.setText(account == null ? "" : account.getName());
        menuLayout.removeAllViews();
        // The menus come as one flat list; parent links decide which appear in the bar and which
        // in pop-ups.
        final List<MPApiMenu> menus = ChatUtilBiz.crateMenuData(null, account);
        List<MPApiMenu> top = subMenus(menus, null);
        // One false flag per top-level menu, matched to top by index.
        List<Boolean> flags = new ArrayList<Boolean>();
        for (int i = 0; i < top.size(); i++) {
            flags.add(false);
        }
        // The bar hides when the account has no top-level menus.
        menuLayout.setVisibility(top.isEmpty() ? View.GONE : View.VISIBLE);
        ChatUtilBiz.createButtonTabItems(this, menuLayout, top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag is read as the MPApiMenu it stands for.
                final List<MPApiMenu> subs = subMenus(menus, (MPApiMenu) v.getTag());
                if (subs.isEmpty()) {
                    runMenu((MPApiMenu) v.getTag());
                    return;
                }
                PopupMenu pop = new PopupMenu(UXchatActivity.this, v);
                for (int i = 0; i < subs.size(); i++) {
                    // Item id i is the index into subs, which onMenuItemClick uses to find the
                    // chosen menu.
                    pop.getMenu().add(0, i, i, subs.get(i).getName());
                }
                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        runMenu(subs.get(item.getItemId()));
                        return true;
                    }
                });
                pop.show();
            }
        }, flags);
    }

    /** The menus under parent; with no parent, those whose parent is not in the list. */
    private static List<MPApiMenu> subMenus(List<MPApiMenu> menus, MPApiMenu parent) {
        List<MPApiMenu> result = new ArrayList<MPApiMenu>();
        // Menu ids are collected first, so a top menu is one whose parent id matches no menu in
        // the list. For example, menu 1, menu 2 with parent 1, and menu 3 with parent 0 give top
        // menus 1 and 3.
        Set<Long> ids = new HashSet<Long>();
        if (menus == null) {
            return result;
        }
        for (MPApiMenu m : menus) {
            ids.add(m.getMenuID());
        }
        for (MPApiMenu m : menus) {
            if (parent != null ? m.getPMenuID() == parent.getMenuID() : !ids.contains(m.getPMenuID())) {
                result.add(m);
            }
        }
        return result;
    }

    private void runMenu(MPApiMenu menu) {
        ChatUtilBiz.dealWithData(this, menu, new MPBiz.IFollowMPAccountCallBack() {
            @Override
            public void onSuccess(Object obj, boolean isNet) {
                // A successful menu action reloads the list and scrolls to its end.
                refresh(true);
            }

            @Override
            public void onError(Exception e) {
                AppUtil.showTostMsg(UXchatActivity.this, e);
            }

            @Override
            public void onResultError(Exception e) {
                AppUtil.showTostMsg(UXchatActivity.this, e);
            }
        });
    }

    /** Reads the loaded messages again, then sends those still waiting to go. */
    private void refresh(boolean toEnd) {
        if (chat == null) {
            return;
        }
        // The list is copied, so the adapter and sendPending work on this snapshot until the next
        // refresh.
        List<IPM> list = chat.onConversationInit(false, 2);
        messages = list == null ? new ArrayList<IPM>() : new ArrayList<IPM>(list);
        adapter.setMessages(messages);
        if (toEnd) {
            listView.setSelection(messages.size() - 1);
        }
        // Every refresh ends here; repeated sends are filtered out by sendingIds.
        sendPending();
    }

    /** The page before the first loaded message, kept in place on the screen. */
    private void loadMore() {
        if (chat == null || loadingMore || noMore || messages.isEmpty()) {
            return;
        }
        // Blocks nested loads while this one runs, and the bar shows meanwhile.
        loadingMore = true;
        loadMoreBar.setVisibility(View.VISIBLE);
        int before = messages.size();
        // Mode 3 loads the older page into the chat; the refresh below then picks it up.
        chat.onConversationInit(false, 3);
        refresh(false);
        int added = messages.size() - before;
        // A load that adds nothing ends paging for this screen; for example, 40 messages before
        // and 40 after sets noMore.
        noMore = added <= 0;
        if (added > 0) {
            // Selecting index added keeps the row that was first at the top; with 20 new rows, old
            // row 0 is now at 20.
            listView.setSelection(added);
        }
        loadMoreBar.setVisibility(View.GONE);
        loadingMore = false;
    }

    private void sendPending() {
        for (final IPM m : new ArrayList<IPM>(messages)) {
            boolean hx = m.getInitType() == IPM.CHAT.HXCHAT;
            // Waiting means status 4 for a session message and status 0 for an account message.
            boolean waiting = hx ? m.status() == 4 : m.status() == 0;
            // Skipped when direct() is true, when it is not waiting, or when its id is already in
            // the set. add returns false for a duplicate id, so each id is sent at most once until
            // onResend removes it.
            if (m.direct() || !waiting || !sendingIds.add(m.getMsgId())) {
                continue;
            }
            // Success and error both lead to the same refresh, which shows the new status.
            final IPM.ISendMessageListener listener = new IPM.ISendMessageListener() {
                @Override
                public void onSuccess(String messageId) {
                    onSent();
                }

                @Override
                public void onprogress(int progress, String status) {
                }

                @Override
                public void onError(int code, String err) {
                    onSent();
                }
            };
            // Session messages, and account messages other than pictures and voice, go through
            // sendMsgInBackground. Account pictures go through sendMessage, and account voice
            // through MPSendVoiceThread on the thread pool.
            if (hx || m.getType() != ContentType.Image.getValue() && m.getType() != ContentType.Voice.getValue()) {
                m.sendMsgInBackground(listener);
            } else if (m.getType() == ContentType.Image.getValue()) {
                m.sendMessage(listener);
            } else {
                // The voice thread needs the account id and the raw MPMsg held by the XGMP
                // message.
                TheadPoolManager.getInstance().start(new MPSendVoiceThread(mpAccountID, ((XGMP) m).mXgMesage,
                        new MPSendPicThread.IFollowMPMsgCallBack() {
                            @Override
                            public void onSuccess(Object msg, boolean requestNet) {
                                listener.onSuccess(null);
                            }

                            @Override
                            public void onResultError(Object msg) {
                                // A failed voice send is stored back in the conversation before
                                // the error refresh.
                                XgConversation.addMessage((MPMsg) msg);
                                listener.onError(2, null);
                            }

                            @Override
                            public void onError(Object msg) {
                                // Both failure kinds are handled alike.
                                onResultError(msg);
                            }
                        }));
            }
        }
    }

    private void onSent() {
        // Callers include send listeners and thread-pool callbacks, so the refresh is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Send results can arrive after the screen closes; then nothing is redrawn.
                if (!isFinishing()) {
                    refresh(false);
                    notifySession();
                }
            }
        });
    }

    /** The session list line of this chat: last message, time, and no unread count. */
    private void notifySession() {
        if (session != null) {
            // Session chats update their line through PMBiz with this screen; account chats go
            // through ChatUtilBiz with the account, which may still be null.
            PMBiz.notifyConversation(session, this);
        } else {
            ChatUtilBiz.notifyConversation(account, true);
        }
    }

    /** From HxChatClass: 2 = a message for this chat arrived, 1 = receipts or offline messages. */
    @Override
    public void onSuccess(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only code 2 changes the list; any other code just redraws the current rows.
                if (code == 2) {
                    refresh(true);
                    notifySession();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResend(int position) {
        // position indexes the current snapshot, as the adapter shows it.
        IPM m = messages.get(position);
        // The id leaves sendingIds before the resend, so a later sendPending pass may pick it up
        // again.
        sendingIds.remove(m.getMsgId());
        m.setStatus(0);
        chat.resendMessage(position, new ChatTransmission.IOnEventMsgListener() {
            @Override
            public void onSuccess(int p) {
                refresh(false);
            }
        });
    }

    private void showMessageMenu(int position) {
        final IPM m = messages.get(position);
        // Text messages offer copy and delete, others only delete; which is the index into items.
        final boolean text = m.getType() == ContentType.TEXT;
        String[] items = text ? new String[]{"复制", "删除"} : new String[]{"删除"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (text && which == 0) {
                    // Copies the content's description when present, else the displayed text.
                    String s = m.getBaseContent() != null && m.getBaseContent().getDesc() != null
                            ? m.getBaseContent().getDesc() : m.getDisplayText();
                    CommonUtil.copyToClipboard(UXchatActivity.this, s);
                    return;
                }
                // Deletion goes through the chat class by id, then the list reloads and the
                // session line updates.
                chat.removeMessage(m.getMsgId(), new ChatTransmission.IOnEventMsgListener() {
                    @Override
                    public void onSuccess(int p) {
                        refresh(false);
                        notifySession();
                    }
                });
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.backRLot:
                    finish();
                    break;
                case R.id.right_imgbtn:
                    openSettings();
                    break;
                case R.id.btn_send:
                    if (chat != null) {
                        // Nothing here clears the field; onNotifyChatView does that when its map
                        // asks for it.
                        chat.sendText(editText.getText().toString(), chatId());
                    }
                    break;
                case R.id.btn_set_mode_voice:
                    setVoiceMode(true);
                    break;
                case R.id.btn_set_mode_keyboard:
                    setVoiceMode(false);
                    break;
                case R.id.btn_more:
                    showPanel(chatViewPage);
                    break;
                case R.id.iv_emoticons_normal:
                    // The emoji view is created on the first tap only, and later taps reuse it.
                    if (faceContainer instanceof LinearLayout && ((LinearLayout) faceContainer).getChildCount() == 0) {
                        EmojiView emojiView = new EmojiView(this);
                        emojiView.setTargetEditText(editText);
                        ((LinearLayout) faceContainer).addView(emojiView);
                    }
                    showPanel(faceContainer);
                    break;
                case R.id.et_sendmessage:
                    moreLayout.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /** Shows the action or emoji panel below the input bar, or hides it when it is showing. */
    private void showPanel(View panel) {
        CommonUtil.closeKeyboard(this);
        // Tapping the button of the panel already showing closes the area; the other button
        // switches panels.
        if (moreLayout.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            return;
        }
        // Leaves voice mode so the text field is back above the panel.
        setVoiceMode(false);
        moreLayout.setVisibility(View.VISIBLE);
        // Only one of the two panels is visible inside the area at a time.
        chatViewPage.setVisibility(panel == chatViewPage ? View.VISIBLE : View.GONE);
        faceContainer.setVisibility(panel == faceContainer ? View.VISIBLE : View.GONE);
    }

    private void setVoiceMode(boolean voice) {
        if (voice) {
            CommonUtil.closeKeyboard(this);
            moreLayout.setVisibility(View.GONE);
        }
        editLayout.setVisibility(voice ? View.GONE : View.VISIBLE);
        pressToSpeak.setVisibility(voice ? View.VISIBLE : View.GONE);
        btnVoice.setVisibility(voice ? View.GONE : View.VISIBLE);
        btnKeyboard.setVisibility(voice ? View.VISIBLE : View.GONE);
        // Send shows only in text mode with text in the field; in voice mode, more always shows.
        boolean hasText = !voice && editText.getText().length() > 0;
        btnSend.setVisibility(hasText ? View.VISIBLE : View.GONE);
        btnMore.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    private void openSettings() {
        if (session != null) {
            // Type 0 is a private session, the same rule openSession uses.
            if (session.getType() == 0) {
                startActivity(new Intent(this, ChatPersonsSettingDetail.class).putExtra("PMSID", session.getPMSID()));
            } else {
                IntentUtil.runGroupAtributeActy(this, session.getPMSID(), 1);
            }
        } else if (chat != null) {
            IntentUtil.runSubscriAttribute(this, mpAccountID, account);
        }
    }

    /** Press to speak: slide up to cancel, release to send (one second at least). */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!CommonUtils.isExitsSdcard()) {
                    Toast.makeText(this, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Stops any voice playback before recording starts.
                AudioPlayer.instance(null, 0, 0, false, "").stopPlay();
                v.setPressed(true);
                recordingContainer.setVisibility(View.VISIBLE);
                recordingHint.setText(R.string.move_up_to_cancel);
                recordStart = System.currentTimeMillis();
                recorder.startRecording(null, toChatUserID, this);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger above the button's top edge, where y is negative, means that releasing
                // will cancel.
                recordingHint.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                recordingContainer.setVisibility(View.GONE);
                // Whether recording actually started is read before discardRecording is called.
                boolean recorded = recorder.isRecording();
                recorder.discardRecording();
                String path = recorder.getVoiceFilePath();
                // Whole seconds, rounded down: a 1.9 s press counts as 1, and a 0.8 s press as 0,
                // which is dropped.
                int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
                // Dropped when the recorder never started, the touch was cancelled, the finger
                // ended above the button, or less than one second passed.
                if (!recorded || event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0 || seconds < 1) {
                    // The too-short hint shows only for a real recording released on the button;
                    // cancels and slide-ups drop the file silently.
                    if (recorded && seconds < 1 && event.getY() >= 0) {
                        Toast.makeText(this, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                    }
                    new File(path).delete();
                } else if (chat != null) {
                    // The length goes as text, for example "3" for a 3.4 s press.
                    chat.sendVoice(path, recorder.getVoiceFileName(toChatUserID), String.valueOf(seconds), false);
                }
                return true;
            default:
                return false;
        }
    }

    /** A button of the action panel. */
    @Override
    public void onSuccess(ChatCommentState type, int index) {
        // The panel closes before the action runs, whether or not the action succeeds.
        moreLayout.setVisibility(View.GONE);
        try {
            onAction(type);
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    private void onAction(ChatCommentState type) {
        switch (type) {
            case TAKEPHOTO:
                // Named by the current time in milliseconds, so each photo gets a new file.
                cameraFile = new File(Util.getImageDir(this), System.currentTimeMillis() + ".jpg");
                // Creates the image folder if needed so the camera can write there.
                cameraFile.getParentFile().mkdirs();
                PBIntentUtl.runTakePhoto(this, Uri.fromFile(cameraFile), REQUEST_CAMERA);
                break;
            case PIC:
                PBIntentUtl.runSelectAlbums(this, REQUEST_ALBUM);
                break;
            case FILE:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FILE);
                break;
            case VIDOE:
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
                break;
            case VCARD:
                ContactScene scene = new ContactScene();
                scene.setClearSelected(true);
                scene.setCloneSelected(false);
                scene.setMultiSelection(false);
                scene.setSceneType(ContactSceneDataType.All);
                scene.setActionType(ContactSceneActionType.GetContactVCard);
                PBIntentUtl.runSelectContact(this, scene, REQUEST_VCARD);
                break;
            case VOICECALL:
                // toChatUserID must hold a numeric user id; for an empty id, parseLong throws and
                // onSuccess shows the message.
                PMBiz.OKLineVoice(Long.parseLong(toChatUserID), callCheck("语音"));
                break;
            case VIDOECALL:
                PMBiz.OKLineOnLineVideo(Long.parseLong(toChatUserID), callCheck("视频"));
                break;
            default:
                break;
        }
    }

    /** Tells whether the other user's app version supports the call asked. */
    private PMBiz.IGetPMSByIDApiCallBack callCheck(final String kind) {
        return new PMBiz.IGetPMSByIDApiCallBack() {
            @Override
            public void onSuccess(PMSessionResult s, boolean supported) {
                // Only reports whether the call is supported; no call is placed from here.
                AppUtil.showTostMsg(UXchatActivity.this,
                        supported ? "对方支持" + kind + "通话" : "对方的版本暂不支持" + kind + "通话");
            }

            @Override
            public void onError(Exception e) {
                AppUtil.showTostMsg(UXchatActivity.this, e);
            }

            @Override
            public void onResultError(Exception e) {
                AppUtil.showTostMsg(UXchatActivity.this, e);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results that arrive before a chat exists, are ignored.
        if (resultCode != RESULT_OK || chat == null) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        chat.sendPicture(cameraFile.getAbsolutePath());
                    }
                    break;
                case REQUEST_ALBUM:
                    chat.sendPicByUri(data.getData());
                    break;
                case REQUEST_FILE:
                    chat.sendFile(data.getData());
                    break;
                case REQUEST_VIDEO:
                    sendVideo(UriUtil.getPath(this, data.getData()));
                    break;
                case REQUEST_VCARD:
                    // The picked contact card comes back serialized in EXTRA_DATA and is sent as
                    // JSON through the same path as passed-in content.
                    VCardContent card = (VCardContent) data.getSerializableExtra("EXTRA_DATA");
                    chat.transtale(FastJsonUtil.toJson(card), chatId(), toChatUserID);
                    break;
            }
        } catch (Exception e) {
            AppUtil.showExceptionMsg(this, e);
        }
    }

    /** A recorded video goes with a thumbnail taken from it. */
    private void sendVideo(String path) throws Exception {
        File thumb = new File(Util.getImageDir(this), "th" + System.currentTimeMillis() + ".jpg");
        // If no thumbnail is produced, no file is written, but the thumbnail path is still passed
        // along.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            FileOutputStream out = new FileOutputStream(thumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        }
        chat.sendVideo(path, thumb.getAbsolutePath(), 0);
    }

    @Subscriber(tag = "NOTIFY_CHAT_VIEW")
    public void onNotifyChatView(HashMap<String, Object> map) {
        // Boolean.TRUE.equals treats a missing or non-Boolean value as false.
        if (Boolean.TRUE.equals(map.get("NOTIFY_EDITTEXT_NULL"))) {
            editText.setText("");
        }
        refresh(true);
    }

    /** From the chat settings screens: clear the chat's messages. */
    @Subscriber(tag = "CHATCLEAN")
    public void onChatClean(String[] tags) {
        if (chat == null) {
            return;
        }
        if (session != null) {
            // Session chats clear through the chat class with stop mode 3; account chats delete
            // their stored messages and reload the conversation.
            chat.stopControls(3);
        } else {
            XgConversation.deleteMsyByAccountID(mpAccountID);
            XgConversation.initMessages();
        }
        refresh(false);
        notifySession();
    }

    /** The session or account is gone (dissolved, left, removed, unfollowed): close, saying why. */
    @Subscriber(tag = EventCenter.MPorPM.FINISH_VIEW)
    public void onFinishView(String reason) {
        // Reasons ending in .IsAdmin close the screen without a message.
        if (!TextUtils.isEmpty(reason) && !reason.endsWith(".IsAdmin")) {
            AppUtil.showTostMsg(this, reason);
        }
        finish();
    }

    @Subscriber(tag = EventCenter.MPorPM.UPDATE_PMSESSIONRES)
    public void onSessionUpdate(PMSessionResult s) {
        // Only an update for the open session is applied; s must not be null.
        if (session != null && s.getPMSID() == session.getPMSID()) {
            session = s;
            chat.converContain(s);
            titleText.setText(s.getName());
        }
    }

    @Subscriber(tag = EventCenter.MPorPM.UPDATE_MPACCOUNT)
    public void onAccountUpdate(MPAccount a) {
        if (session == null && chat != null && a.getAccountID() == mpAccountID) {
            // Replaces the account and redraws the title and menus; ignored while a session chat
            // is open.
            account = a;
            showAccount();
        }
    }

    /** New account messages were stored; the payload is the JSON list of the accounts' ids. */
    @Subscriber(tag = EventCenter.MPorPM.UPDATE_MPCHAT)
    public void onAccountMessages(String accountIds) {
        // A payload such as [12,34] refreshes only the screen whose mpAccountID is in the list.
        if (session == null && chat != null && JSON.parseArray(accountIds, Long.class).contains(mpAccountID)) {
            refresh(true);
        }
    }

    /** A picture sent to the account in the background finished (MPSendPicService). */
    @Subscriber(tag = "NOTIFY_VIEW")
    public void onAccountMessageSent(MPMsg msg) {
        // The MPMsg payload is not read; any finished send refreshes an open account chat.
        if (session == null && chat != null) {
            refresh(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            // Back first closes the panel area, and only then leaves the screen.
            moreLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        AppUtil.unregistEventBus(this);
        if (recorder.isRecording()) {
            recorder.discardRecording();
        }
        // Stops any voice playback as the screen goes.
        AudioPlayer.instance(null, 0, 0, false, "").stopPlay();
        if (chat != null) {
            // The session line is updated once more on close, before the chat is stopped.
            notifySession();
            if (session != null) {
                // Session chats run stop modes 0 then 1; account chats reload the stored
                // conversation instead.
                chat.stopControls(0);
                chat.stopControls(1);
            } else {
                XgConversation.initMessages();
            }
        }
        super.onDestroy();
    }
}
