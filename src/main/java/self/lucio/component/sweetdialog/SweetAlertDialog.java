/*
 * Keeps every setting in fields and writes it to views only once onCreate has inflated them; until
 * then each setter only stores, and applyType and the text setters return early while their views
 * are null. onCreate replays the stored texts, then applyType decides which icon frame and buttons
 * are visible. changeAlertType, showCancelButton and showConfirmButton rerun applyType, and a
 * button click goes to its listener or dismisses the dialog. The ProgressHelper is owned here and
 * attached to the progress frame in onCreate.
 */
package self.lucio.component.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import self.lucio.component.R;

/**
 * Alert dialog with a state icon (error, success, warning or a progress wheel), title, content and
 * confirm/cancel buttons. One instance can change its type while showing, e.g. from progress to
 * success. Setters may be called before or after show; values are stored and reapplied in onCreate.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Only these values are matched in applyType; NORMAL_TYPE or any other number shows no icon
     * frame and no wheel.
     */
    public static final int NORMAL_TYPE   = 0;
    public static final int ERROR_TYPE    = 1;
    public static final int SUCCESS_TYPE  = 2;
    public static final int WARNING_TYPE  = 3;
    public static final int PROGRESS_TYPE = 5;

    private View     mErrorFrame;
    private View     mSuccessFrame;
    private View     mWarningFrame;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button   mConfirmButton;
    private Button   mCancelButton;

    private int     mAlertType;
    private String  mTitleText;
    private String  mContentText;
    private String  mConfirmText;
    private String  mCancelText;
    private boolean mShowCancel;
    private boolean mShowConfirm;
    private boolean mDismissed;
    private final ProgressHelper mProgressHelper = new ProgressHelper();
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * The dialog can be closed by back or by touching outside; a progress dialog starts without
     * the confirm button.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mAlertType = alertType;
        mShowConfirm = alertType != PROGRESS_TYPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        mErrorFrame = findViewById(R.id.error_frame);
        mSuccessFrame = findViewById(R.id.success_frame);
        mWarningFrame = findViewById(R.id.warning_frame);
        // Attaching applies any progress state set before the dialog was created.
        mProgressHelper.attach((FrameLayout) findViewById(R.id.progress_dialog));
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // The stored texts are replayed now that the views exist; a null text leaves the layout's
        // own text in place.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        // Runs last so the icon and button visibility set by the type, showCancelButton or
        // setCancelText is what shows.
        applyType();
    }

    /** Shows the icon of the type; progress hides the confirm button, the other types show it again. */
    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        mShowConfirm = alertType != PROGRESS_TYPE;
        applyType();
    }

    private void applyType() {
        // The confirm button stands for all views: it is null only before onCreate, while the
        // stored state waits to be replayed.
        if (mConfirmButton == null) {
            return;
        }
        mErrorFrame.setVisibility(mAlertType == ERROR_TYPE ? View.VISIBLE : View.GONE);
        mSuccessFrame.setVisibility(mAlertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
        mWarningFrame.setVisibility(mAlertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
        mProgressHelper.setVisible(mAlertType == PROGRESS_TYPE);
        mConfirmButton.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
    }

    /** A null title leaves the view as it is, an empty one hides it. */
    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
            mTitleTextView.setVisibility(TextUtils.isEmpty(mTitleText) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * Same rule as the title: null keeps the view as it is, empty hides the content text.
     */
    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && mContentText != null) {
            mContentTextView.setText(mContentText);
            mContentTextView.setVisibility(TextUtils.isEmpty(mContentText) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * Only changes the label; whether the button shows depends on the type and showConfirmButton.
     */
    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    /** A non-empty cancel text also shows the cancel button. */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        // Null or empty text changes nothing: the button keeps its visibility and old label, so
        // hiding it needs showCancelButton(false).
        if (!TextUtils.isEmpty(mCancelText)) {
            mShowCancel = true;
            if (mCancelButton != null) {
                mCancelButton.setText(mCancelText);
            }
            applyType();
        }
        return this;
    }

    /**
     * Overrides the cancel-text rule either way, e.g. false hides the button even after
     * setCancelText.
     */
    public void showCancelButton(boolean show) {
        mShowCancel = show;
        applyType();
    }

    /**
     * Lasts until the next changeAlertType, which resets it from the type.
     */
    public void showConfirmButton(boolean show) {
        mShowConfirm = show;
        applyType();
    }

    /** Shows the percentage set through the progress helper beside the wheel. */
    public void setShowProgressStyle(boolean show) {
        mProgressHelper.setShowProgress(show);
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /** Null until the dialog has been shown once. */
    public TextView getContenTextView() {
        return mContentTextView;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /** True once dismissed (or cancelled) until shown again. */
    public boolean isDissmissed() {
        return mDismissed;
    }

    @Override
    public void show() {
        // The flag is cleared before showing, so isDissmissed is false while the dialog is up.
        mDismissed = false;
        super.show();
    }

    @Override
    public void dismiss() {
        mDismissed = true;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the cancel button counts as confirm. A set listener replaces
        // the default dismiss, so it must dismiss the dialog itself if the dialog should close.
        OnSweetClickListener listener = v.getId() == R.id.cancel_button ? mCancelClickListener : mConfirmClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public interface OnSweetClickListener {
        public void onClick(SweetAlertDialog sweetAlertDialog);
    }
}
