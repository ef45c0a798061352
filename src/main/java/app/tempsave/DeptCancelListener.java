/*
 * Negative-button handler for the DEPT change dialog in DeptChangeClickListener; it only dismisses
 * the dialog.
 */
package app.tempsave;

import android.content.DialogInterface;

public final class DeptCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
