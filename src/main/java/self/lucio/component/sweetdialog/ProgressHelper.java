/*
 * Holds visibility, progress-style and percent state and pushes it to the dialog's progress frame
 * through update(), which does nothing until attach has given it the frame. Every setter stores
 * its value first and then calls update.
 */
package self.lucio.component.sweetdialog;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The progress part of a SweetAlertDialog: the wheel and, when the progress style is on, the
 * percentage in its middle. Values set before the dialog is created are applied when it attaches.
 */
public class ProgressHelper {
    private View     mProgressFrame;
    private TextView mProgressTextView;
    private boolean  mVisible;
    private boolean  mShowProgress;
    private int      mProgress;

    /**
     * Adds a centered text view filling the frame, on top of the wheel, then applies whatever
     * state was set before attaching.
     */
    void attach(FrameLayout progressFrame) {
        mProgressFrame = progressFrame;
        mProgressTextView = new TextView(progressFrame.getContext());
        mProgressTextView.setGravity(Gravity.CENTER);
        progressFrame.addView(mProgressTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        update();
    }

    void setVisible(boolean visible) {
        mVisible = visible;
        update();
    }

    void setShowProgress(boolean show) {
        mShowProgress = show;
        update();
    }

    /** @param progress percent done, 0 to 100 */
    public void setProgressText(int progress) {
        mProgress = progress;
        update();
    }

    /**
     * The frame and the text hide independently; with the frame gone the text is gone too,
     * whatever mShowProgress is.
     */
    private void update() {
        if (mProgressFrame == null) {
            return;
        }
        mProgressFrame.setVisibility(mVisible ? View.VISIBLE : View.GONE);
        mProgressTextView.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
        // The number is shown as stored, e.g. 42 becomes "42%".
        mProgressTextView.setText(mProgress + "%");
    }
}
