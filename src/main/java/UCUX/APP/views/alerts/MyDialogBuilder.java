/*
 * Builds a custom alert dialog from one inflated layout with a title, a message and up to three
 * buttons. The constructor inflates the views, the setters fill them and return this for chaining,
 * and create wraps the view in a Dialog. All three buttons route to onClick, which calls the
 * matching listener or just dismisses. create must run before any button is tapped, because
 * onClick uses mDialog.
 */
package UCUX.APP.views.alerts;

import UCUX.APP.R;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MyDialogBuilder implements View.OnClickListener {
    Context context;
    View view;
    TextView title, content;
    Button leftBtn, rightBtn, midButton;
    boolean cancelable;
    Dialog mDialog;
    /**
     * A null listener means its button only dismisses the dialog.
     */
    MyDialogClickListener positiveListener,
            negativeListener, neturalListener;

    public MyDialogBuilder(Context context) {
        this.context = context;
        InitView();
    }

    private void InitView() {
        // Inflated once here, so every setter works on the same view that create later puts in the
        // Dialog.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_my_define_layout, null);
        title = (TextView) view.findViewById(R.id.my_dialog_title);
        content = (TextView) view.findViewById(R.id.my_dialog_content);
        leftBtn = (Button) view.findViewById(R.id.my_dialog_left_btn);
        rightBtn = (Button) view.findViewById(R.id.my_dialog_right_btn);
        midButton = (Button) view.findViewById(R.id.my_dialog_mid_btn);

        midButton.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    public MyDialogBuilder setTitle(String titleStr) {
        title.setText(titleStr);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Both arguments are color resource ids: the first colors the right (negative) button, the
     * second the left (positive) one.
     */
    public void notifyButtonColor(int lRight,int lLeft){
        rightBtn.setTextColor(content.getResources().getColor(lRight));
        leftBtn.setTextColor(content.getResources().getColor(lLeft));
    }

    public MyDialogBuilder setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
        return this;
    }

    public MyDialogBuilder setMessage(String message) {
        content.setText(message);
        return this;
    }

    /**
     * The positive button is the left one. Backgrounds depend on call order: setting it alone
     * gives the single-button selector; when setNegativeButton follows, that call sees the left
     * button visible and switches both to the paired left/right selectors.
     */
    public MyDialogBuilder setPositiveButton(String title) {
        leftBtn.setText(title);
        leftBtn.setVisibility(View.VISIBLE);

        if(rightBtn.getVisibility() != View.VISIBLE){
            leftBtn.setBackgroundResource(R.drawable.dialog_btn_selector);
        }else{
            rightBtn.setBackgroundResource(R.drawable.dialog_rightbtn_selector);
            leftBtn.setBackgroundResource(R.drawable.dialog_leftbtn_selector);
        }

        return this;
    }

    public MyDialogBuilder setPositiveButton(String title, MyDialogClickListener listener) {
        this.positiveListener = listener;
        return setPositiveButton(title);
    }

    public MyDialogBuilder setNegativeButton(String title) {
        rightBtn.setText(title);
        rightBtn.setVisibility(View.VISIBLE);

        if(leftBtn.getVisibility() != View.VISIBLE){
            rightBtn.setBackgroundResource(R.drawable.dialog_btn_selector);
        }else{
            rightBtn.setBackgroundResource(R.drawable.dialog_rightbtn_selector);
            leftBtn.setBackgroundResource(R.drawable.dialog_leftbtn_selector);
        }
        return this;
    }

    public MyDialogBuilder setNegativeButton(String title, MyDialogClickListener listener) {
        this.negativeListener = listener;
        return setNegativeButton(title);
    }

    /**
     * An empty title keeps the middle button hidden, though its listener is still stored.
     */
    public MyDialogBuilder setNeturalButton(String title, MyDialogClickListener listener) {
        this.neturalListener = listener;
        if (!TextUtils.isEmpty(title)) {
            midButton.setText(title);
            midButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MyDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * cal controls both back-key cancel and cancel on a touch outside. Each call builds a new
     * Dialog and points mDialog at it, so button taps act on the latest one.
     */
    public Dialog create(boolean cal) {
        mDialog = new Dialog(context, R.style.TranslucentDialog);
        mDialog.getWindow().setContentView(view);
        mDialog.setCancelable(cal);
        mDialog.setCanceledOnTouchOutside(cal);
        return mDialog;
    }

    /**
     * Defaults to a dialog that cannot be cancelled by back key or outside touch.
     */
    public Dialog create() {
        return create(false);
    }


    @Override
    public void onClick(View v) {
        // When a listener is set it is not dismissed automatically; the listener gets the dialog
        // and must dismiss it itself.
        try {
            if (v.getId() == R.id.my_dialog_left_btn) {
                if (null != positiveListener) {
                    positiveListener.onClick(mDialog, v);
                } else mDialog.dismiss();
            } else if (v.getId() == R.id.my_dialog_right_btn) {
                if (null != negativeListener) {
                    negativeListener.onClick(mDialog, v);
                } else mDialog.dismiss();
            } else if (v.getId() == R.id.my_dialog_mid_btn) {
                if (null != neturalListener) {
                    neturalListener.onClick(mDialog, v);
                } else mDialog.dismiss();
            }

        } catch (Exception e) {
        }
    }

    public interface MyDialogClickListener {
        public void onClick(Dialog dialog, View view);
    }


}
