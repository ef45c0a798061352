/*
 * Negative-button handler for the form-delete dialog from DeleteSelectedClickListener's section 4.
 * It hides MainActivity's loading overlay and dismisses the dialog, leaving the list unchanged.
 */
package app.tempsave;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

public final class DocDeleteCancelListener implements DialogInterface.OnClickListener {

    public final TempSaveFragment screen;

    public DocDeleteCancelListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TempSaveFragment fragment = this.screen;
        ((MainActivity) fragment.getActivity()).hideLoadingOverlay();
        dialogInterface.dismiss();
    }

}
