/*
 * A Runnable that dismisses the given AlertDialog when run, so it can be posted to a Handler to
 * close the dialog later.
 */
package app.ui2;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissTask implements Runnable {
    public final AlertDialog dialog;

    public DialogDismissTask(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
