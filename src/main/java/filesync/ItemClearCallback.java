package filesync;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;

import j0.b0_2;
import j0.x;

import java.util.WeakHashMap;

public final class ItemClearCallback extends androidx.recyclerview.widget.n_2.d_2 {
    public ValueAnimator animator;
    public final TouchCallbacks callback;

    public ItemClearCallback(TouchCallbacks touchCallbacks) {
        this.callback = touchCallbacks;
    }

    @Override // androidx.recyclerview.widget.n_2.d_2
    public final void a(RecyclerView.b0_2 viewHolder) {
        View view = viewHolder.a;
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        // Only a Float stored under this tag is handed back to the view, and the tag is then
        // cleared so a later clear cannot reuse a stale value.
        if (tag instanceof Float) {
            WeakHashMap<View, b0_2> viewMap = x.a;
            x.i_2.s(view, ((Float) tag).floatValue());
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        ValueAnimator valueAnimator = this.animator;
        // Cancelled before the background is set, so a running animator cannot repaint the row
        // afterwards.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.animator.cancel();
        }
        // -1 is the colour int 0xFFFFFFFF, opaque white.
        viewHolder.a.setBackgroundColor(-1);
        TouchCallbacks touchCallbacks = this.callback;
        if (touchCallbacks != null) {
            touchCallbacks.onClear();
        }
    }
}
