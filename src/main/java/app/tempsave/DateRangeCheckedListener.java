/*
 * Reacts to a toggle. Checking it sets the fragment's dateFilterEnabled flag, disables the date
 * text and shows the "[전체기간]" label there. Unchecking clears the flag, re-enables the field and
 * restores the "날짜 선택" prompt.
 */
package app.tempsave;

import android.widget.CompoundButton;

public final class DateRangeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final TempSaveFragment screen;

    public DateRangeCheckedListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        TempSaveFragment fragment = this.screen;
        fragment.dateFilterEnabled = b;
        fragment.binding.textDate.setEnabled(!b);
        if (b) {
            fragment.binding.textDate.setText("[전체기간]");
        } else {
            fragment.binding.textDate.setText("날짜 선택");
        }
    }

}
