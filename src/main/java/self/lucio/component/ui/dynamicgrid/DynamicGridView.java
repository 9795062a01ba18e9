/*
 * Turns finger movement into adapter reorders: startEditMode records the dragged position, and
 * onTouchEvent maps each move to the cell under the finger and asks the BaseDynamicGridAdapter to
 * move the item there. The listener is told at the start and after each move. Dragging needs a
 * BaseDynamicGridAdapter, since onTouchEvent casts the adapter to it.
 */
package self.lucio.component.ui.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be reordered by dragging. startEditMode(position) starts dragging the
 * item at position; while the finger moves over another cell the item moves there in the
 * BaseDynamicGridAdapter and the drag listener hears the old and new position. Lifting the finger
 * ends the drag; stopEditMode leaves edit mode.
 */
public class DynamicGridView extends GridView {
    private boolean        mEditMode;
    /**
     * INVALID_POSITION means no item is being dragged, even while edit mode is on.
     */
    private int            mDragPosition = INVALID_POSITION;
    private OnDragListener mDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the column count of a BaseDynamicGridAdapter. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    /** Enters edit mode and, for a valid position, starts dragging that item. */
    public void startEditMode(int position) {
        mEditMode = true;
        // With INVALID_POSITION the grid is in edit mode, but nothing moves until a later call
        // gives a position.
        if (position != INVALID_POSITION) {
            mDragPosition = position;
            if (mDragListener != null) {
                mDragListener.onDragStarted(position);
            }
        }
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEditMode && mDragPosition != INVALID_POSITION) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving item 2 over cell 5 reorders 2 to 5 and makes 5 the dragged position, so
                // the next move is measured from there.
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != mDragPosition) {
                    int old = mDragPosition;
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(old, target);
                    mDragPosition = target;
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(old, target);
                    }
                }
                // Moves are consumed while dragging, even over the same cell or no cell, so the
                // grid does not scroll under the finger.
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Ends the drag but stays in edit mode; the event still reaches the grid below.
                mDragPosition = INVALID_POSITION;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }
}
