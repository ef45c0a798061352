/*
 * Negative-button handler for the temporary-share delete dialog from DeleteSelectedClickListener's
 * section 5. It hides MainActivity's loading overlay and dismisses the dialog without touching the
 * list.
 */
package app.tempsave;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

public final class TempShareCancelListener implements DialogInterface.OnClickListener {

    public final TempSaveFragment screen;

    public TempShareCancelListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TempSaveFragment fragment = this.screen;
        ((MainActivity) fragment.getActivity()).hideLoadingOverlay();
        dialogInterface.dismiss();
    }

}
