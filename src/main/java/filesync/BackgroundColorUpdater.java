/*
 * Applies each animated value of a ValueAnimator as one view's background color; the animator must
 * produce Integer values or the cast fails.
 */
package filesync;

import android.animation.ValueAnimator;
import android.view.View;

public final class BackgroundColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public BackgroundColorUpdater(View view) {
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }
}
