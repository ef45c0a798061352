/*
 * Click handler for the AutoSet add and edit buttons that forwards a fixed action string to
 * AutoSetFragment.handleAction.
 */
package app.tempsave;

import android.view.View;

public final class AutoSetButtonListener implements View.OnClickListener {
    public final int action;
    public final AutoSetFragment fragment;

    public AutoSetButtonListener(AutoSetFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        AutoSetFragment fragment = this.fragment;
        // Action 0 maps to "plus"; every other value, including the 1 used by the edit button,
        // maps to "edit".
        switch (n) {
            case 0: {
                fragment.handleAction("plus");
                return;
            }
            default: {
                fragment.handleAction("edit");
                return;
            }
        }
    }
}
