package app.shape;

/**
 * Default edge: a straight line to (length, 0). center and interpolation are ignored.
 */
public class BaseEdgeTreatment {
    public void getEdgePath(float length, float center,float interpolation, PathBuilder shapePath) {
        shapePath.lineTo(length, 0.0F);
    }
}
