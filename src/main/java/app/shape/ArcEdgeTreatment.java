/*
 * Draws a corner as one straight cut: because sin 90° is 1 and sin 0° is 0, the path runs from (0,
 * length × interpolation) to (length × interpolation, 0), so length 8 with interpolation 0.5 gives
 * (0, 4) to (4, 0).
 */
package app.shape;

import com.google.android.material.shape.ShapePath;

import com.google.android.material.shape.CornerTreatment;

public final class ArcEdgeTreatment extends CornerTreatment {
    public final float offset = -1.0F;

    @Override
    public final void getCornerPath(float length, float interpolation, ShapePath shapePath) {
        shapePath.reset(0.0F, length * interpolation, 180.0F, 90.0F);
        double tmpDist = (double) interpolation * Math.sin(Math.toRadians(90.00F));
        double tmpHeight = (double) interpolation * Math.sin(Math.toRadians(0.00F));
        shapePath.lineTo((float) (tmpDist * (double) length), (float) (tmpHeight * (double) length));
    }
}
