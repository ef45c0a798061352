/*
 * Drives drag-to-reorder for a RecyclerView: vertical drags are forwarded to a TouchCallbacks
 * listener, and when a drag ends the row's elevation, offset and background are restored before
 * the listener is told.
 */
package filesync;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;

public final class ItemClearCallback extends ItemTouchHelper.Callback {
    /**
     * Set from outside this class; clearView cancels it if it is still running, so it cannot
     * recolor the row after the reset.
     */
    public ValueAnimator animator;
    public final TouchCallbacks callback;

    public ItemClearCallback(TouchCallbacks touchCallbacks) {
        this.callback = touchCallbacks;
    }

    /**
     * Rows are dragged up and down to reorder the list; swiping is off.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    /**
     * Hands the move to the adapter, which reorders its items.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // With no listener every move is refused, so the row does not shift.
        return this.callback != null && this.callback.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Never reached, since getMovementFlags gives no swipe directions.
     */
    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        // ItemTouchHelper stores the elevation from before the drag under this tag; restoring it
        // and clearing the tag undo the lift applied while dragging.
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            ViewCompat.setElevation(view, ((Float) tag).floatValue());
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
        // Set after the cancel so white is the row's final color.
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
        if (this.callback != null) {
            this.callback.onClear();
        }
    }
}
