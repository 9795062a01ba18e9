/*
 * Full-screen translucent dialog that shows a single help image. Tapping the image dismisses it,
 * stores the show key as true through HelpDialogHelper so the same help is not offered again, then
 * tells the listener. setShowKey must be called before the tap, because onClick reads the key at
 * that moment.
 */
package UCUX.APP.views.alerts;

import UCUX.APP.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HelpDialog extends Dialog implements
        View.OnClickListener {
    int imgRes;
    String key;
    OnHelpDialogListener listener;

    public HelpDialog(Context context, int imgRes, OnHelpDialogListener listener) {
        super(context, R.style.TranslucentDialog);
        this.imgRes = imgRes;
        this.listener = listener;

    }

    /**
     * Returns this so it can be chained between the constructor and show().
     */
    public HelpDialog setShowKey(String key){
        this.key = key;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(getContext());
        // FIT_XY stretches the image to the whole window, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(imageView, lp);
        imageView.setImageResource(imgRes);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        //判断不为空，则置值
        try {
            dismiss();
            // With a null or empty key nothing is stored, so the same help can appear again later.
            if (!TextUtils.isEmpty(key)) {
                HelpDialogHelper.setValue(key, true);
            }
            if (listener != null) {
                listener.onHelpDialogDissmiss();
            }
        } catch (Exception e) {
        }
    }


    public interface OnHelpDialogListener {
        void onHelpDialogDissmiss();
    }
}
