/*
 * Click handler that closes the soft keyboard for the clicked view's window and then runs the
 * fragment's static search. Any exception from these steps is swallowed after hiding
 * MainActivity's loading overlay, so nothing propagates to the click dispatch.
 */
package app.tempsave;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.jaitsign.MainActivity;

public final class HideKeyboardClickListener implements View.OnClickListener {

    public final TempSaveFragment screen;

    public HideKeyboardClickListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(View v) {
        TempSaveFragment fragment = this.screen;
        try {
            Context context = v.getContext();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = v.getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            TempSaveFragment.search(fragment);
        } catch (Exception e) {
            MainActivity activity = (MainActivity) fragment.getActivity();
            activity.hideLoadingOverlay();
        }

    }
}
