/*
 * Shows a bottom-anchored input dialog for writing a comment on an info item, either as a new
 * comment or as a reply to an existing one, and posts it to the server. The constructor builds the
 * dialog. A caller may pick a reply target with setComment before calling show, which puts a reply
 * span in the input and raises the keyboard. Both the keyboard send action and the send button go
 * through onEditorAction. It builds a Comment from the trimmed text and the listener's Info, posts
 * it as JSON, and hands the Comment returned by the server back to the listener. The input dialog
 * closes only after the success handler runs without error.
 */
package UCUX.APP.info;

import UCUX.APP.R;
import UCUX.APP.biz.InfoBiz;
import UCUX.APP.components.CommentManager;
import UCUX.APP.components.CommentReplySpan;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import self.lucio.component.sweetdialog.SweetAlertDialog;

/**
 * Acts as the editor-action listener for its own input field, so keyboard sends and button sends
 * share one handler.
 */
public class InfoDetailQuickReplyPop implements TextView.OnEditorActionListener {
    EditText contentInput;
    Dialog   inputDialog;
    /**
     * The comment being replied to, or null for a new comment. It is read at show time and again
     * on send.
     */
    Comment  mComment;
    /**
     * Held as a plain Context, so error messages in onEditorAction appear only when it is actually
     * an Activity.
     */
    Context activity;

    IOnInfoQuickReplyListener mListener;

    public InfoDetailQuickReplyPop(Context context,IOnInfoQuickReplyListener listener) {
        this.mListener = listener;
        this.activity = context;
        initViews();
    }

    private void initViews() {

        // This guard stops the views from being rebuilt; the constructor is the only caller shown,
        // so they are built once per instance.
        if (inputDialog == null) {
            inputDialog = new Dialog(activity, R.style.TransparentDialog);
            inputDialog.setContentView(R.layout.layout_quick_reply);
            contentInput = (EditText) inputDialog.findViewById(R.id.reply_edit);
            contentInput.setOnEditorActionListener(this);
            inputDialog.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button reuses the keyboard path by passing IME_ACTION_SEND with an
                    // ACTION_UP event, so the send check passes. The view passed in is not used,
                    // because the text is read from contentInput.
                    onEditorAction((TextView) v,EditorInfo.IME_ACTION_SEND,new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK));
                }
            });
            Window window = inputDialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            window.setWindowAnimations(R.style.PushUpAnim); // 添加动画
            window.setGravity(Gravity.BOTTOM); // 改为底部，默认是Gravity.CENTER
            WindowManager.LayoutParams wl = window.getAttributes();
            // Set to the full screen width in pixels so that, with bottom gravity, the dialog
            // spans the bottom edge.
            wl.width = activity.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(wl);

            inputDialog.setCancelable(true);
            inputDialog.setCanceledOnTouchOutside(true);
        }
    }

    public Comment getComment() {
        return mComment;
    }

    public void setComment(Comment mComment) {
        this.mComment = mComment;
    }

    public void show() {
        inputDialog.show();
        // When a reply target is set, a reply span for it goes into the input before the keyboard
        // appears.
        if (null != mComment)
            CommentManager.createCommonReplySpan(contentInput, mComment);

        // Posting with zero delay runs the keyboard request after the current message, once the
        // dialog has been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentInput, 300);
            }
        }, 0);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        try {
            // A null event counts as a release. Any other action id falls through to return false,
            // leaving the action to the system.
            if ((event == null || event.getAction() ==  KeyEvent.ACTION_UP) && (EditorInfo.IME_ACTION_SEND ==  actionId)) {// 判定是否是“发送”操作
                String content = contentInput.getText().toString().trim();

                // Empty or whitespace-only input is consumed by returning true, and nothing is
                // sent.
                if (TextUtils.isEmpty(content)) {
                    return true;
                }

                final String url = InfoBiz.getAddCommentUrl();

                Comment comment = null;
                InfoCmtContent cmtContent = new InfoCmtContent();
                cmtContent.setDesc(content);
                if (null != mComment) {
                    Editable editabble = contentInput.getEditableText();
                    if (null != editabble) {
                        // The span decides the kind of comment. If mComment is set but the user
                        // deleted its span from the text, a plain comment is posted instead of a
                        // reply.
                        CommentReplySpan[] replySpans = editabble.getSpans(0, contentInput.getText().length(), CommentReplySpan.class);
                        if (null != replySpans && replySpans.length > 0)
                            comment = InfoBiz.createComment(mListener.getInfo(), mComment,cmtContent );
                        else
                            comment = InfoBiz.createComment(mListener.getInfo(), cmtContent );
                    }else {

                        comment = InfoBiz.createComment(mListener.getInfo(), cmtContent );
                    }
                } else {
                    comment = InfoBiz.createComment(mListener.getInfo(), cmtContent );
                }

                // This loading dialog is dismissed in both the success callback and the error
                // callback.
                final SweetAlertDialog dialog =  AppUtil.showLoading(activity ,"正在发送...");

                Request<?> request = new APITRequest<Comment>(Request.Method.POST, url, JSON.toJSONString(comment), Comment.class,
                        new Response.Listener<Comment>() {
                            @Override
                            public void onResponse(Comment response) {
                                // If handling the response throws, a failure toast appears and the
                                // input dialog stays open, even though a response arrived.
                                try {
                                    dialog.dismiss();
                                    mListener.sendQuickCommentSuccess(response);
                                    AppUtil.showTostMsg(activity, "发送成功");
                                    inputDialog.dismiss();
                                } catch (Exception e) {
                                    AppUtil.showTostMsg(activity, "发送失败");
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On an error the input dialog stays open, so the typed text is kept for
                        // another try.
                        dialog.dismiss();
                        AppUtil.showTostMsg(activity, "发送失败");

                    }
                });

                VolleyUtil.start(activity, request);

                // Returning true marks the action as handled now; the outcome arrives later in the
                // callbacks.
                return true;
            }
        } catch (Exception ex) {
            // The error is shown through the Activity that created this dialog, when there is one.
            if (activity instanceof Activity)
                AppUtil.showExceptionMsg(activity, ex);
        }
        return false;
    }

    /**
     * The host supplies the Info the comment attaches to and receives the Comment returned by the
     * server.
     */
    public interface IOnInfoQuickReplyListener {
        Info getInfo();
        void sendQuickCommentSuccess(Comment comment);
    }

}
