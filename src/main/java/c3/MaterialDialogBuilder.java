/*
 * Builds AppCompat alert dialogs styled like Material Components dialogs. The constructor wraps
 * the caller's context in the alert dialog style and the optional materialAlertDialogTheme
 * overlay, reads the four background insets, and prepares a surface-coloured shape drawable whose
 * corners follow the platform dialog corner radius on API 28 and later. create() then builds the
 * dialog, copies the window's elevation onto that drawable and installs it, inset by the stored
 * margins, as the window background. Two helpers add fixed cancel and delete button labels.
 */
package c3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.example.jaitsign.R;

import app.eform.DialogClickListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.InsetDialogOnTouchListener;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class MaterialDialogBuilder extends AlertDialog.Builder {

  /**
   * Held in physical left, top, right, bottom order after the right-to-left swap; create() hands
   * the same Rect to both the background drawable and the touch listener so the two agree.
   */
  public final Rect backgroundInsets;
  /**
   * Becomes the window background only in create(), which is also where its elevation is set,
   * since the decor view does not exist before then.
   */
  public final MaterialShapeDrawable background;

  public MaterialDialogBuilder(Context context) {
    // Both helpers resolve materialAlertDialogTheme from the caller's original context; when it is
    // unset the id is 0, which lets AlertDialog.Builder fall back to the context's own
    // alertDialogTheme.
    super(wrapContext(context), themeResId(context));
    Context context2 = getContext();
    Resources.Theme theme = context2.getTheme();
    // Attributes are read from the wrapped context returned by getContext(), with alertDialogStyle
    // and the MaterialAlertDialog style as defaults; the array has to be recycled once the four
    // insets are read.
    TypedArray obtainStyledAttributes =
        ThemeEnforcement.obtainStyledAttributes(context2, null, R.styleable.MaterialAlertDialog, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
    // The start, top, end and bottom insets are read by their styleable indices. Each falls back
    // to its dimen resource.
    int dimensionPixelSize =
        obtainStyledAttributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetStart,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
    int dimensionPixelSize2 =
        obtainStyledAttributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetTop,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    int dimensionPixelSize3 =
        obtainStyledAttributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetEnd,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    int dimensionPixelSize4 =
        obtainStyledAttributes.getDimensionPixelSize(
            R.styleable.MaterialAlertDialog_backgroundInsetBottom,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
    obtainStyledAttributes.recycle();
    // Insets are styled as start and end, but Rect and InsetDrawable use absolute sides, so in
    // right-to-left layouts start becomes right and end becomes left; for example start 24 px and
    // end 16 px become left 16 and right 24.
    if (context2.getResources().getConfiguration().getLayoutDirection()
        == View.LAYOUT_DIRECTION_RTL) {
      int swap = dimensionPixelSize3;
      dimensionPixelSize3 = dimensionPixelSize;
      dimensionPixelSize = swap;
    }
    this.backgroundInsets =
        new Rect(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
    // MaterialColors.getColor throws if colorSurface cannot be resolved, naming this class in the
    // message.
    int surfaceColor =
        MaterialColors.getColor(
            context2,
            R.attr.colorSurface,
            MaterialDialogBuilder.class.getCanonicalName());
    MaterialShapeDrawable shapeDrawable =
        new MaterialShapeDrawable(
            context2, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
    this.background = shapeDrawable;
    // The elevation overlay is initialised here so that setElevation in create() can tint the
    // surface by elevation on themes that use the overlay.
    shapeDrawable.initializeElevationOverlay(context2);
    shapeDrawable.setFillColor(ColorStateList.valueOf(surfaceColor));
    // android:dialogCornerRadius only exists from API 28, so older versions keep the corner shape
    // from the style.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      TypedValue typedValue = new TypedValue();
      theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
      float dimension = typedValue.getDimension(getContext().getResources().getDisplayMetrics());
      // Type 5 is TypedValue.TYPE_DIMENSION; any other resolved type, or a negative size, leaves
      // the styled corners unchanged.
      if (typedValue.type == 5 && dimension >= 0.0f) {
        shapeDrawable.setShapeAppearanceModel(shapeDrawable.getShapeAppearanceModel().withCornerSize(dimension));
      }
    }
  }

  // Theme overlay resolved from materialAlertDialogTheme, 0 when not set
  private static int themeResId(Context context) {
    TypedValue value = MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
    return value == null ? 0 : value.data;
  }

  // Wraps the context with the alert dialog style and, when present, the theme overlay
  private static Context wrapContext(Context context) {
    int themeResId = themeResId(context);
    Context styledContext =
        MaterialThemeOverlay.wrap(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
    return themeResId != 0 ? new ContextThemeWrapper(styledContext, themeResId) : styledContext;
  }

  @Override
  public final AlertDialog create() {
    // super.create() has to run first because the window and its decor view only exist on the
    // created dialog.
    AlertDialog dialog = super.create();
    Window window = dialog.getWindow();
    View decorView = window.getDecorView();
    Drawable drawable = this.background;
    // Copying the decor view's elevation makes the drawable's elevation overlay and shadow match
    // the window it is drawn in.
    if (drawable instanceof MaterialShapeDrawable) {
      ((MaterialShapeDrawable) drawable).setElevation(ViewCompat.getElevation(decorView));
    }
    Rect rect = this.backgroundInsets;
    // InsetDrawable leaves a transparent margin around the surface; with insets 24, 80, 24, 80 the
    // surface is drawn 24 px from each side and 80 px from the top and bottom.
    window.setBackgroundDrawable(
        new InsetDrawable(drawable, rect.left, rect.top, rect.right, rect.bottom));
    // The listener gets the same insets so that touches in the transparent margin are treated as
    // outside the dialog rather than landing on the window.
    decorView.setOnTouchListener(new InsetDialogOnTouchListener(dialog, this.backgroundInsets));
    return dialog;
  }

  public final void b() {
    setMessage("");
  }

  public final AlertDialog.Builder c(CharSequence charSequence,
  DialogInterface.OnClickListener onClickListener) {
    throw null;
  }

  public final AlertDialog.Builder d(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
    throw null;
  }

  /**
   * Returns this so further builder calls can be chained.
   */
  public final AlertDialog.Builder e() {
    setTitle("");
    return this;
  }

  public final void setCancelButton() {
    // The negative button is labelled "취소" and has no listener.
    setNegativeButton("취소", null);
  }

  public final void setDeleteButton(DialogClickListener dialogClickListener) {
    // The positive button is labelled "삭제" and runs the given listener.
    setPositiveButton("삭제", dialogClickListener);
  }

}
