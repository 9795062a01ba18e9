/*
 * Builds a bottom action sheet as a DialogFragment and reports which button closed it.
 * Builder.show packs the titles and the outside-tap flag into the fragment arguments, creates the
 * fragment, hands it the listener directly and shows it. onCreateDialog reads those arguments and
 * the theme attributes to build a full-window backdrop with the button panel pinned to its bottom.
 * Every close goes through dismiss: a click reports its index first, while cancel, back and
 * outside taps set mCancelled, and onDismiss then reports once with that flag.
 */
package self.lucio.component.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import self.lucio.component.R;

/**
 * Menu sliding up from the bottom of the screen: a column of buttons and a cancel button below
 * them. Tapping a button reports its index and closes the sheet; cancel, back and (if allowed) a
 * tap above the sheet close it as cancelled. Looks come from the ActionSheet attributes of the
 * activity's theme (see the ActionSheetStyleIOS7 style that callers apply).
 */
public class ActionSheet extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys are written by Builder.show and read back in onCreateDialog, so a key renamed
     * in one place must change in the other.
     */
    private static final String ARG_CANCEL_TITLE   = "cancel_title";
    private static final String ARG_OTHER_TITLES   = "other_titles";
    private static final String ARG_CANCEL_OUTSIDE = "cancelable_outside";

    /**
     * Set only by Builder.show right after the fragment is created and never put into the
     * arguments; while null, clicks and dismissal go unreported.
     */
    private ActionSheetListener mListener;
    /**
     * True once the cancel button, back or an outside tap closed the sheet; it stays false after
     * an other-button click, which lets onDismiss tell the two apart.
     */
    private boolean             mCancelled;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        final boolean cancelableOutside = args.getBoolean(ARG_CANCEL_OUTSIDE);
        // The translucent theme lets the dialog window cover the screen, so the root below can
        // serve as the backdrop that catches taps above the panel.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        // The root fills the window, but the panel consumes its own clicks, so only taps outside
        // the panel reach here; dialog.cancel leads to onCancel, which sets mCancelled.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOutside) {
                    dialog.cancel();
                }
            }
        });

        // Values come from the theme's actionSheetStyle, falling back to the ActionSheetStyleIOS7
        // defaults; the array must stay open until every button is built, because createButton
        // reads drawables and colours from it.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle,
                R.style.ActionSheetStyleIOS7);
        int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
        int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0);
        int cancelMarginTop = a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0);
        // A missing text size gives 0, which createButton takes to mean the button keeps its
        // default size.
        float textSize = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetTextSize, 0);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Without this, a tap in the panel's padding or in the gaps between buttons would fall
        // through to the root and could cancel the sheet.
        panel.setClickable(true);
        panel.setBackgroundDrawable(a.getDrawable(R.styleable.ActionSheet_actionSheetBackground));
        panel.setPadding(padding, padding, padding, padding);

        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        // Null titles give no other buttons, so the panel holds only the cancel button.
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            // A lone button gets the single background; otherwise the first gets top, the last
            // bottom and the rest middle, e.g. count 3 gives top, middle, bottom.
            int background = count == 1 ? R.styleable.ActionSheet_otherButtonSingleBackground
                    : i == 0 ? R.styleable.ActionSheet_otherButtonTopBackground
                    : i == count - 1 ? R.styleable.ActionSheet_otherButtonBottomBackground
                    : R.styleable.ActionSheet_otherButtonMiddleBackground;
            // The boxed index becomes the tag, which onClick uses to tell these buttons from
            // cancel, whose tag is null.
            Button button = createButton(context, titles[i], Integer.valueOf(i), a, background, R.styleable.ActionSheet_otherButtonTextColor, textSize);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Spacing goes only between buttons, never above the first one.
            lp.topMargin = i > 0 ? spacing : 0;
            panel.addView(button, lp);
        }
        Button cancel = createButton(context, args.getString(ARG_CANCEL_TITLE), null, a,
                R.styleable.ActionSheet_cancelButtonBackground, R.styleable.ActionSheet_cancelButtonTextColor, textSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin separates cancel from the buttons above it; with no other buttons it sits at
        // the panel's top with no margin.
        lp.topMargin = count > 0 ? cancelMarginTop : 0;
        panel.addView(cancel, lp);
        a.recycle();

        // Gravity.BOTTOM and wrap-content height pin the panel to the bottom and leave the area
        // above it free for outside taps.
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * index is null for the cancel button; background and textColor are styleable indexes into a,
     * and textSize is in pixels.
     */
    private Button createButton(Context context, String title, Integer index, TypedArray a, int background, int textColor,
                                float textSize) {
        Button button = new Button(context);
        button.setTag(index);
        button.setText(title);
        button.setBackgroundDrawable(a.getDrawable(background));
        if (a.hasValue(textColor)) {
            button.setTextColor(a.getColorStateList(textColor));
        }
        if (textSize > 0) {
            // The size was read with getDimensionPixelSize, so it is already in pixels; setting it
            // in sp would scale it a second time.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The other buttons carry their index as tag, the cancel button none.
        if (v.getTag() == null) {
            mCancelled = true;
        } else if (mListener != null) {
            // The listener hears the index before dismiss runs, so onOtherButtonClick always comes
            // before onDismiss.
            mListener.onOtherButtonClick(this, (Integer) v.getTag());
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back and outside taps arrive here through Dialog.cancel; the flag is set before super so
        // the onDismiss that follows already sees it.
        mCancelled = true;
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, mCancelled);
        }
    }

    /**
     * onOtherButtonClick gets the zero-based index in title order; onDismiss comes last on every
     * close, with isCancel true for a cancellation.
     */
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * Defaults are a null cancel title, no other buttons and outside taps ignored; show() is the
     * only place the sheet receives its listener.
     */
    public static class Builder {
        private final Context         mContext;
        private final FragmentManager mFragmentManager;
        private String                mCancelButtonTitle;
        private String[]              mOtherButtonTitles;
        private boolean               mCancelableOnTouchOutside;
        private ActionSheetListener   mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCEL_OUTSIDE, mCancelableOnTouchOutside);
            // Fragment.instantiate creates the fragment through its no-argument constructor and
            // attaches args, which is where onCreateDialog reads them.
            ActionSheet sheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), args);
            sheet.mListener = mListener;
            // The sheet is returned so the caller can dismiss it later.
            sheet.show(mFragmentManager, "actionSheet");
            return sheet;
        }
    }
}
