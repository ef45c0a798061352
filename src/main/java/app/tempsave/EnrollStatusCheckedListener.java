/*
 * Handles a toggle the same way as DateRangeCheckedListener but with the "[입원중]" label. Both
 * listeners write the same dateFilterEnabled flag. Checking sets the flag and disables the date
 * text; unchecking clears it, re-enables the field and restores "날짜 선택".
 */
package app.tempsave;

import android.widget.CompoundButton;

public final class EnrollStatusCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final TempSaveFragment screen;

    public EnrollStatusCheckedListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        TempSaveFragment fragment = this.screen;
        fragment.dateFilterEnabled = b;
        fragment.binding.textDate.setEnabled(!b);
        if (b) {
            fragment.binding.textDate.setText("[입원중]");
        } else {
            fragment.binding.textDate.setText("날짜 선택");
        }

    }
}
