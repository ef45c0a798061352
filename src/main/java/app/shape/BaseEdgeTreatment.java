/*
 * Draws an edge as a straight line to (length, 0), ignoring center and interpolation.
 */
package app.shape;

import com.google.android.material.shape.ShapePath;

public class BaseEdgeTreatment {
    public void getEdgePath(float length, float center,float interpolation, ShapePath shapePath) {
        shapePath.lineTo(length, 0.0F);
    }
}
