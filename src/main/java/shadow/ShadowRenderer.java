/*
 * Holds the paints, path and three alpha-graded shades of one base colour used to draw a shadow.
 * The static colour and stop arrays are shared by every instance.
 */
package shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    public static final int[] gradientColors3 = new int[3];
    public static final float[] gradientStops3 = new float[]{0.0f, 0.5f, 1.0f};
    public static final int[] gradientColors4 = new int[4];
    public static final float[] gradientStops4 = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint blurPaint;
    public final Paint clearPaint;
    public int colorInner;
    public int colorMid;
    public int colorOuter;
    public final Paint fillPaint;
    public final Paint outerPaint;
    public final Path shadowPath;

    public ShadowRenderer() {
        Path path = new Path();
        this.shadowPath = path;
        this.clearPaint = new Paint();
        Paint paint = new Paint();
        this.outerPaint = paint;
        // setShadowColor writes to outerPaint, so outerPaint must be assigned before this call.
        setShadowColor(-16777216);
        this.clearPaint.setColor(0);
        Paint paint2 = new Paint(Paint.DITHER_FLAG);
        this.fillPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        // Copies fillPaint's flags and style, so blurPaint also dithers and fills.
        Paint paint3 = new Paint(paint2);
        this.blurPaint = paint3;
    }

    public final void setShadowColor(int i) {
        // Keeps the base colour's RGB and sets alpha to 68, 20 and 0 out of 255; only the outer
        // shade is applied to a paint here.
        this.colorOuter = ColorUtils.setAlphaComponent(i, 68);
        this.colorMid = ColorUtils.setAlphaComponent(i, 20);
        this.colorInner = ColorUtils.setAlphaComponent(i, 0);
        this.outerPaint.setColor(this.colorOuter);
    }
}
