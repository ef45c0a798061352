package app.tempsave;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Fits the preview image to its view once the view is laid out (posted by showImageDialog): scales
 * it to fit whole, centres it, and records that scale as minScale and the view centre as midPoint.
 */
public final class FitImageTask implements Runnable {
    public final TempSaveFragment fragment;

    public FitImageTask(TempSaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ImageView imageView = fragment.imageView;
        Drawable drawable = imageView.getDrawable();
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        fragment.imageMatrix.setScale(scale, scale);
        fragment.imageMatrix.postTranslate((viewWidth - imageWidth * scale) / 2.0F, (viewHeight - imageHeight * scale) / 2.0F);
        imageView.setImageMatrix(fragment.imageMatrix);
        fragment.minScale = scale;
        fragment.midPoint = new PointF(viewWidth / 2.0F, viewHeight / 2.0F);
    }
}
