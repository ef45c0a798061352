/*
 * Editor action listener that lets the keyboard trigger the fragment's search button.
 */
package app.tempsave;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EnterKeyListener implements TextView.OnEditorActionListener {
	public final TempSaveFragment fragment;


	public EnterKeyListener(TempSaveFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Enter's key-up is ignored, so one press searches once.
		if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			fragment.binding.buttonSearch.performClick();
			// Returning true consumes the event, so the editor does not also apply its default
			// action.
			return true;
		}
		return false;
	}
}
