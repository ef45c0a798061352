/*
 * Applies each animated value as the nested list's height and requests a new layout. Visibility
 * comes from the fixed expanded flag, so a collapsing list is gone from the first frame while an
 * opening one shows throughout.
 */
package app.list;

import android.animation.ValueAnimator;
import android.view.View;

public final class HeightAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final CategoryAdapter.CategoryHolder holder;
    public final boolean expanded;

    public HeightAnimListener(CategoryAdapter.CategoryHolder holder, boolean expanded) {
        super();
        this.holder = holder;
        this.expanded = expanded;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        holder.subRecycler.getLayoutParams().height = value;
        holder.subRecycler.requestLayout();
        holder.subRecycler.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

}
