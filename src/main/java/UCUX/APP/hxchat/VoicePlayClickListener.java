/*
 * Handles a tap on a voice bubble. It checks that the downloaded file exists and starts playback
 * through AudioPlayer, using the icon animation for the message's direction. For a received voice
 * it then sends a read acknowledgement and marks the message listened. If playback throws, the tap
 * ends before any read marking, so a voice that could not play stays unread.
 */
package UCUX.APP.hxchat;

import UCUX.APP.R;
import UCUX.APP.managers.AudioPlayer;
import UCUX.APP.utils.AppUtil;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * Plays a voice message when its bubble is tapped (a second tap stops it), animating the voice
 * icon. A received voice is then acknowledged as read (single chat) and marked listened, which
 * hides its unread dot.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    private final EMMessage message;
    private final ImageView voiceIconView;
    private final ImageView iv_read_status;
    private final BaseAdapter adapter;
    private final Activity activity;

    public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status,
            BaseAdapter adapter, Activity activity, String username) {
        this.message = message;
        this.voiceIconView = v;
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        // A null path or a missing file means the voice is not downloaded yet; the user is told to
        // tap later and nothing plays.
        if (path == null || !new File(path).exists()) {
            Toast.makeText(activity, R.string.Is_download_voice_click_later, Toast.LENGTH_SHORT).show();
            return;
        }
        // The direction picks both the animation and the drawable: the "from" pair for a received
        // voice, the "to" pair for a sent one.
        boolean received = message.direct == EMMessage.Direct.RECEIVE;
        try {
            AudioPlayer.instance(voiceIconView, received ? R.anim.voice_from_icon : R.anim.voice_to_icon,
                    received ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing, false, path)
                    .playRecFile(path);
        } catch (Exception e) {
            AppUtil.showTostMsg(activity, e);
            return;
        }
        if (received) {
            // Read acks go only for single chats and only once. isAcked is set only after the call
            // returns, so a failed ack is tried again on the next tap.
            if (!message.isAcked && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    message.isAcked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!message.isListened()) {
                EMChatManager.getInstance().setMessageListened(message);
                if (iv_read_status != null) {
                    iv_read_status.setVisibility(View.INVISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
