/*
 * Toggles one category row of a CategoryAdapter: it collapses the row if open, otherwise closes
 * the previously tapped row and opens this one, then rebinds both rows and remembers the position.
 */
package app.list;

import android.util.SparseBooleanArray;
import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {
    public final int position;
    public final CategoryAdapter owner;

    public ExpandClickListener(CategoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        CategoryAdapter thisObj = owner;
        SparseBooleanArray expanded = thisObj.expanded;
        if (expanded.get(position)) {
            thisObj.expanded.delete(position);
        } else {
            thisObj.expanded.delete(thisObj.expandedPosition);
            thisObj.expanded.put(position, true);
        }
        // With expandedPosition 2, tapping 5 closes 2, rebinds both and remembers 5; tapping 5
        // again closes it but keeps 5.
        if (thisObj.expandedPosition != -1)
            thisObj.notifyItemChanged(thisObj.expandedPosition);
        thisObj.notifyItemChanged(position);
        owner.expandedPosition = position;
    }

}
