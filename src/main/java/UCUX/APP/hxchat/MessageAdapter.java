/*
 * Turns a list of IPM messages into ListView rows. getItemViewType maps each message's content
 * type to one of eleven layouts, and getView inflates or reuses a row of that layout, sets its
 * timestamp and passes it to one bind method per kind. HX-backed messages take content from the
 * IPM and load pictures and voice through IPM helpers; other messages have their content
 * translated by MessageTranslateUtil and bound here. Resend taps go back to the screen through
 * OnMessageActionListener.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.AudioPlayer;
import UCUX.APP.managers.ImageLoadManager;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.DateUtils;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.MessageTranslateUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.VoiceContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of the chat screen, for both chat backends (IPM). Each kind of message (text, picture
 * or video, voice, file, card) has a sent and a received layout; system notices are a centred
 * line. The time shows over a message more than five minutes after the one before. A sent
 * message shows a spinner while it is sending and a resend mark when it failed.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * The kinds double as layout pairs: kind*2 is the sent layout's index in LAYOUTS and kind*2+1
     * the received one; NOTICE, 10, is the index of the single notice layout.
     */
    private static final int TEXT = 0, PICTURE = 1, VOICE = 2, FILE = 3, CARD = 4, NOTICE = 10;
    /**
     * Order matters: sent then received for each kind in TEXT to CARD order, with the notice
     * layout last at index 10; getViewTypeCount returns this array's length.
     */
    private static final int[] LAYOUTS = {R.layout.row_sent_message, R.layout.row_received_message,
            R.layout.row_sent_picture, R.layout.row_received_picture, R.layout.row_sent_voice,
            R.layout.row_received_voice, R.layout.row_sent_file, R.layout.row_received_file,
            R.layout.view_send_thumb_content, R.layout.view_received_thumb_content, R.layout.row_mpnotify_content};
    private static final long TIME_GAP = 5 * 60 * 1000;

    /** What the chat screen does for a tap on the resend mark of a failed message. */
    public interface OnMessageActionListener {
        void onResend(int position);
    }

    private final Activity activity;
    private final String username;
    private final OnMessageActionListener listener;
    /**
     * Starts empty so getCount works before setMessages; afterwards it is the caller's list
     * itself, so later changes to that list need notifyDataSetChanged.
     */
    private List<IPM> messages = new ArrayList<IPM>();

    public MessageAdapter(Activity activity, String username, OnMessageActionListener listener) {
        this.activity = activity;
        this.username = username;
        this.listener = listener;
    }

    public void setMessages(List<IPM> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IPM getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        IPM m = messages.get(position);
        int kind = kind(m.getType());
        // For example, a received voice message is kind VOICE (2), so 2*2+1 = 5 gives
        // row_received_voice; a sent file gives 3*2 = 6, row_sent_file; a notice gives 10 whatever
        // its direction.
        return kind == NOTICE ? NOTICE : kind * 2 + (m.direct() ? 1 : 0);
    }

    /**
     * Images and videos share the picture layouts and seven content types share the card layout.
     * Every type not listed falls to TEXT, including 200 and 201, which bindText handles
     * separately.
     */
    private static int kind(int type) {
        switch (type) {
            case ContentType.IAMGE:
            case ContentType.VIDEO:
                return PICTURE;
            case ContentType.VOICE:
                return VOICE;
            case ContentType.FILE:
                return FILE;
            case ContentType.WEB_PAGE:
            case ContentType.MULTI_WEB_PAGE:
            case ContentType.VCARD:
            case ContentType.SINGLE_WEB_PAGE:
            case ContentType.WEB_HTML:
            case ContentType.INFO:
            case ContentType.INFO_CMT:
                return CARD;
            case ContentType.PM_NOTIFY:
                return NOTICE;
            default:
                return TEXT;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IPM m = messages.get(position);
        int viewType = getItemViewType(position);
        // A recycled convertView always has the right layout, because ListView only hands back
        // rows of the same view type.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(LAYOUTS[viewType], parent, false);
        }
        TextView time = (TextView) convertView.findViewById(R.id.timestamp);
        long msgTime = m.getMsgTime();
        // The gap must be strictly more than TIME_GAP: a message 300,000 ms after the previous one
        // shows no time, while one at 300,001 ms does. The first row always shows it.
        boolean showTime = position == 0 || msgTime - messages.get(position - 1).getMsgTime() > TIME_GAP;
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Set even when hidden, so a recycled row never keeps another message's time.
        time.setText(DateUtils.getTimestampString(new Date(msgTime)));
        boolean hx = m.getInitType() == IPM.CHAT.HXCHAT;
        // Non-HX content is parsed again on every bind and may be null; every binder below accepts
        // a null content.
        BaseContent content = hx ? m.getBaseContent() : MessageTranslateUtil.fastJsonToBc(m, -1);
        // Notices show only the content description (empty when there is none) and skip the sender
        // and kind binders.
        if (viewType == NOTICE) {
            ((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(content == null ? "" : content.getDesc());
            return convertView;
        }
        bindSender(convertView, m, hx, position);
        switch (kind(m.getType())) {
            case PICTURE:
                bindPicture((ImageView) convertView.findViewById(R.id.iv_sendPicture), m, hx);
                break;
            case VOICE:
                bindVoice(convertView, m, hx, content);
                break;
            case FILE:
                m.handleFileMessage((TextView) convertView.findViewById(R.id.tv_file_size),
                        (TextView) convertView.findViewById(R.id.tv_file_name),
                        (LinearLayout) convertView.findViewById(R.id.ll_file_container));
                break;
            case CARD:
                bindCard(convertView, content);
                break;
            default:
                bindText((TextView) convertView.findViewById(R.id.tv_chatcontent), m, hx, content);
                break;
        }
        return convertView;
    }

    /** Head picture, the sender's name in a group chat, and the sending state. */
    private void bindSender(View row, final IPM m, boolean hx, final int position) {
        String head;
        // direct() false means a message this user sent: their own head picture, spinner and
        // resend mark. True means received: the sender's picture and, for HX group chats, the
        // sender's name.
        if (!m.direct()) {
            head = AppDataManager.instance().getUser() == null ? null : AppDataManager.instance().getUser().getPic();
            boolean failed = m.status() == 2;
            // The two backends number states differently: HX counts 3 and above as sending, the
            // other backend 0 or 3, and both treat 2 as failed. For example, status 0 shows the
            // spinner only for the non-HX backend.
            boolean sending = hx ? m.status() >= 3 : m.status() == 0 || m.status() == 3;
            row.findViewById(R.id.pb_sending).setVisibility(sending ? View.VISIBLE : View.GONE);
            View resend = row.findViewById(R.id.msg_status);
            resend.setVisibility(failed ? View.VISIBLE : View.GONE);
            // Set on every bind so a recycled row resends the message now at this position;
            // listener must be non-null, or the tap throws.
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResend(position);
                }
            });
        } else {
            // The cast means every received HX message here must be an EMPM.
            head = hx ? MessageTranslateUtil.getUPic(((EMPM) m).mEmMesage) : m.getHead();
            TextView name = (TextView) row.findViewById(R.id.tv_userid);
            name.setVisibility(hx && m.getChatTypeState() ? View.VISIBLE : View.GONE);
            if (hx) {
                name.setText(MessageTranslateUtil.getUName(((EMPM) m).mEmMesage));
            }
        }
        ImageLoader.getInstance().displayImage(head, (ImageView) row.findViewById(R.id.iv_userhead),
                ImageLoadManager.instance().getHeadOptions());
    }

    private void bindText(TextView tv, IPM m, boolean hx, BaseContent content) {
        // Cleared first so a recycled row shows nothing when no branch below sets text, for
        // example a non-HX message with null content.
        tv.setText("");
        int type = m.getType();
        if (type == 200 || type == 201) {
            m.handleCallMessage(tv);
        } else if (type == ContentType.TEXT) {
            m.handleTextMessage(tv);
        } else if (content != null) {
            tv.setText(content.getDesc());
        } else if (hx) {
            try {
                tv.setText(CommonUtils.getMessageDigest(((EMPM) m).mEmMesage, activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindPicture(final ImageView iv, final IPM m, final boolean hx) {
        // Reset because rows are recycled; without this, a row could briefly show the previous
        // message's picture and open it on tap.
        iv.setImageResource(R.drawable.default_image);
        iv.setOnClickListener(null);
        if (m.getType() == ContentType.VIDEO) {
            // Videos stop here: once the IPM reports the local thumbnail and thumbnail URL, it
            // starts the video thumbnail task with this adapter.
            m.handleVideoMessage(new IPM.IhandleVideoMessageLner() {
                @Override
                public void onSuccess(String localThumb, String thumbnailUrl, String localUrl, long size, int length) {
                    m.LoadVideoImageTask(localThumb, thumbnailUrl, iv, activity, MessageAdapter.this);
                }
            });
            return;
        }
        m.handleImageMessage(null, new IPM.IHandleMessageListener() {
            @Override
            public void onSuccess(String thumbnailPath, final String fullPath, String remotePath) {
                // HX images are loaded and made tappable by the IPM's image task, so the non-HX
                // handling below is skipped.
                if (hx) {
                    m.LoadImageTask(thumbnailPath, fullPath, remotePath, m.getChatType(), iv, activity);
                    return;
                }
                if (fullPath != null) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fullPath.startsWith("http")) {
                                CommonUtils.showBitMap(fullPath, activity);
                            } else {
                                CommonUtils.showLocalBitMap(Uri.fromFile(new File(fullPath)).toString(), activity);
                            }
                        }
                    });
                }
                CommonUtils.showImageView(activity, thumbnailPath, iv, fullPath, remotePath, m);
            }
        });
    }

    private void bindVoice(View row, IPM m, boolean hx, BaseContent content) {
        final ImageView voice = (ImageView) row.findViewById(R.id.iv_voice);
        // Only received rows look up an unread mark; sent rows pass null on to the IPM.
        ImageView unread = m.direct() ? (ImageView) row.findViewById(R.id.iv_unread_voice) : null;
        if (unread != null) {
            // Non-HX messages always hide the unread mark; INVISIBLE keeps its space in the
            // layout.
            unread.setVisibility(hx && !m.isListened() ? View.VISIBLE : View.INVISIBLE);
        }
        TextView length = (TextView) row.findViewById(R.id.tv_length);
        if (hx) {
            m.handleVoiceMessage(length, voice, unread, activity, this, username);
            return;
        }
        // Non-HX voice rows show no length and play on tap only when the content is a VoiceContent
        // with a file path.
        length.setText("");
        if (content instanceof VoiceContent) {
            final String path = ((VoiceContent) content).getFilePath();
            final boolean received = m.direct();
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The animation and playing drawable follow the message's side: from-icons
                        // for received, to-icons for sent. A playback error is shown as a toast.
                        AudioPlayer.instance(voice, received ? R.anim.voice_from_icon : R.anim.voice_to_icon,
                                received ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing,
                                false, path).playRecFile(path);
                    } catch (Exception e) {
                        AppUtil.showTostMsg(activity, e);
                    }
                }
            });
        }
    }

    /** Shared content: title, picture and text; a tap opens the page, card or notice. */
    private void bindCard(View row, final BaseContent content) {
        TextView title = (TextView) row.findViewById(R.id.thumb_title);
        TextView desc = (TextView) row.findViewById(R.id.thumb_desc);
        // A null content gives empty texts and a null image URI rather than an exception.
        title.setText(content == null ? "" : content.getTitle());
        desc.setText(content == null ? "" : content.getDesc());
        ImageLoader.getInstance().displayImage(content == null ? null : content.getThumbImg(),
                (ImageView) row.findViewById(R.id.thumb_img), ImageLoadManager.instance().getImgOptions());
        row.findViewById(R.id.thumb_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Web pages open in the in-app browser, card URLs go to the QR code handler and
                // info content opens its detail screen; any other content type ignores the tap.
                if (content instanceof WebPageContent) {
                    PBIntentUtl.runInnerBrowser(activity, (WebPageContent) content);
                } else if (content instanceof VCardContent) {
                    QRCodeManager.handleQRResult(activity, ((VCardContent) content).getUrl());
                } else if (content instanceof InfoContent) {
                    IntentUtil.runInfoDetailActy(activity, ((InfoContent) content).getInfoID(), 0);
                }
            }
        });
    }
}
