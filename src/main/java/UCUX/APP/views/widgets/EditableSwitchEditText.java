/*
 * Edit text that can be switched between editable and locked. Locking hides the soft keyboard,
 * drops focus and installs a touch listener that consumes every touch. Unlocking restores
 * focusability and a listener that passes touches through.
 */
package UCUX.APP.views.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditableSwitchEditText extends EditText {
	public EditableSwitchEditText(Context context) {
		super(context);
	}

	public EditableSwitchEditText(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public EditableSwitchEditText(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void switchEditable(boolean isEditable) {

		if (isEditable) {
			EditableInputFilter filter = new EditableInputFilter();
			setFocusable(true);
			setFocusableInTouchMode(true);
			setOnTouchListener(filter);
		} else {

			InputMethodManager inputManager = (InputMethodManager) getContext()
					.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getWindowToken(), 0);

			UnEditableInputFilter filter = new UnEditableInputFilter();
			clearFocus();

			setFocusable(false);
			setFocusableInTouchMode(false);
			setOnTouchListener(filter);
		}

	}


	private static class EditableInputFilter implements InputFilter,
			android.view.View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the normal EditText handling.
			return false;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			return null;
		}

	}

	private static class UnEditableInputFilter implements InputFilter,
			android.view.View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the touch, so EditText's own cursor and selection handling
			// never receives it.
			return true;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source means a deletion, and returning the replaced part of dest keeps the
			// existing text. Any insertion is replaced by an empty string, so the text never
			// changes.
			if (source.length() < 1)
				return dest.subSequence(dstart, dend);
			return "";

		}

	}

}
