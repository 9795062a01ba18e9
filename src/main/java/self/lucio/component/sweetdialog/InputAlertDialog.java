/*
 * Shows a dialog with a title, a message, a clearable input field and confirm and cancel buttons,
 * configured through chainable setters. Each setter stores its value in a field and pushes it to
 * the view only when the view already exists. After finding the views, onCreate replays every
 * stored value through the same setters, so the setters work both before and after the dialog is
 * first shown. Button clicks go to the matching OnInputClickListener, or dismiss the dialog when
 * none is set.
 */
package self.lucio.component.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import self.lucio.component.R;
import self.lucio.component.ui.widgets.ClearEditText;

public class InputAlertDialog extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    ClearEditText mInputEdit;
    private Button mConfirmButton;
    private Button mCancelButton;

    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private String mInputText;
    private String mHintText;
    private int    mInputType = InputType.TYPE_CLASS_TEXT;
    private int    ems        = -1;
    private int    maxEms     = -1;
    OnInputClickListener mConfirmClickListener;
    OnInputClickListener mCancelClickListener;
    TextWatcher          watcher;

    /**
     * Both the back key and a touch outside the window cancel the dialog.
     */
    public InputAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views exist only from here on, so setter calls made before this point only filled the
        // fields that the calls below read back.
        setContentView(R.layout.alert_dialog_input);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mInputEdit = (ClearEditText) findViewById(R.id.ce_input);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        setInputType(mInputType);
        setEms(ems);
        setMaxEms(maxEms);
        setHintText(mHintText);
        setEditContentText(mInputText);
        // Attaches the watcher from the latest addTextChangedListener call made before creation,
        // if there was one.
        addTextChangedListener(watcher);
    }

    public InputAlertDialog setTitleText(String text) {
        mTitleText = text;
        // A null text leaves the view unchanged, while an empty text hides the title;
        // setContentText and setConfirmText follow the same rule.
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
            if (TextUtils.isEmpty(mTitleText)) {
                mTitleTextView.setVisibility(View.GONE);
            } else {
                mTitleTextView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public InputAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && mContentText != null) {
            mContentTextView.setText(mContentText);
            if (TextUtils.isEmpty(mContentText)) {
                mContentTextView.setVisibility(View.GONE);
            } else {
                mContentTextView.setVisibility(View.VISIBLE);
            }

        }
        return this;
    }

    public InputAlertDialog setEditContentText(String text) {
        mInputText = text;
        if (mInputEdit != null) {
            mInputEdit.setText(text);
            // Moves the cursor to the end of the new text so typing continues after it; this is
            // skipped for empty text, where there is nothing to move past.
            if (!TextUtils.isEmpty(text)) {
                mInputEdit.setSelection(text.length());
            }
        }
        return this;
    }

    public InputAlertDialog setCancelText(String text) {
        mCancelText = text;
        // Unlike the other text setters, both null and empty text leave the button as it is, so
        // only a non-empty text reaches the button and makes it visible.
        if (mCancelButton != null && !TextUtils.isEmpty(mCancelText)) {
            mCancelButton.setText(mCancelText);
            if (TextUtils.isEmpty(mCancelText)) {
                mCancelButton.setVisibility(View.GONE);
            } else {
                mCancelButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public InputAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
            if (TextUtils.isEmpty(mConfirmText)) {
                mConfirmButton.setVisibility(View.GONE);
            } else {
                mConfirmButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public InputAlertDialog setHintText(String text) {
        mHintText = text;
        if (mInputEdit != null && mHintText != null) {
            mInputEdit.setHint(mHintText);
        }
        return this;
    }

    public InputAlertDialog setInputType(int inputType) {
        mInputType = inputType;
        if (mInputEdit != null) {
            mInputEdit.setInputType(mInputType);
        }
        return this;
    }

    public InputAlertDialog setEms(int ems) {
        this.ems = ems;
        if (mInputEdit != null) {
            // Only positive values are applied, so the default of -1 keeps the width set by the
            // layout; setMaxEms uses the same rule.
            if (this.ems > 0) {
                mInputEdit.setEms(this.ems);
            }
        }
        return this;
    }

    public InputAlertDialog setMaxEms(int ems) {
        maxEms = ems;
        if (mInputEdit != null) {
            if (maxEms > 0) {
                mInputEdit.setMaxEms(maxEms);
            }
        }
        return this;
    }

    public InputAlertDialog setCancelClickListener(OnInputClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public InputAlertDialog setConfirmClickListener(OnInputClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /**
     * Must be called after the dialog is created, since mInputEdit is null until onCreate runs.
     */
    public String getEditText() {
        return mInputEdit.getText().toString();
    }

    public EditText getEditTextView() {
        return mInputEdit;
    }

    /**
     * Before creation the watcher is only stored, and a later call replaces it; after creation
     * each call adds the watcher straight to the view, alongside any watchers added there before.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        this.watcher = watcher;
        if (mInputEdit != null && watcher != null) {
            mInputEdit.addTextChangedListener(watcher);
        }
    }

    public interface OnInputClickListener {
        public void onClick(InputAlertDialog dialog);
    }

    @Override
    public void onClick(View v) {
        // A set listener replaces the default dismiss, so the listener must close the dialog
        // itself when that is wanted.
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }
}
