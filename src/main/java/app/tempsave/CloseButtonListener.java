/*
 * Dismisses the dialog it belongs to on any button click, whichever button index arrives.
 */
package app.tempsave;

import android.content.DialogInterface;

public final class CloseButtonListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Close 버튼 클릭 이벤트 처리
        dialog.dismiss();
    }
}
