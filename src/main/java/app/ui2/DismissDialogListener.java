/*
 * Dialog button listener that does nothing but dismiss the dialog it belongs to.
 */
package app.ui2;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
