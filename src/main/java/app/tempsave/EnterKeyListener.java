package app.tempsave;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Turns the keyboard Done action or the Enter key into a search button click.
 */
public final class EnterKeyListener implements TextView.OnEditorActionListener {
	public final TempSaveFragment fragment;


	public EnterKeyListener(TempSaveFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// 6 is IME_ACTION_DONE, 66 is KEYCODE_ENTER and action 0 is ACTION_DOWN. Enter's key-up is
		// ignored, so one press searches once.
		if (actionId == 6 || (event != null && event.getKeyCode() == 66 && event.getAction() == 0)) {
			fragment.binding.buttonSearch.performClick();
			return true;
		}
		return false;
	}
}
