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

import g3.k_2;

import h.c;

import j0.b0_2;
import j0.x;

import app.shape.f_2;

import java.util.WeakHashMap;

/**
 * Alert dialog builder that draws the window background as an inset shape tinted with
 * colorSurface, using insets and corner radius from the theme.
 */
public final class b_2 extends androidx.appcompat.app.b_2.a_2 {

  public final Rect d;
  public final f_2 c;

  public b_2(Context context) {
    // The context must be wrapped before super() runs, so both helpers are static. The overlay id
    // is resolved here and again inside wrapContext.
    super(wrapContext(context), themeResId(context));
    Context context2 = this.a.a;
    Resources.Theme theme = context2.getTheme();
    TypedArray obtainStyledAttributes =
        k_2.d(context2, null, b0.b_2.l0, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
    // Attribute indices 2, 3, 1 and 0 are read as start, top, end and bottom. Each falls back to
    // its dimen resource.
    int dimensionPixelSize =
        obtainStyledAttributes.getDimensionPixelSize(
            2,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
    int dimensionPixelSize2 =
        obtainStyledAttributes.getDimensionPixelSize(
            3,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    int dimensionPixelSize3 =
        obtainStyledAttributes.getDimensionPixelSize(
            1,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    int dimensionPixelSize4 =
        obtainStyledAttributes.getDimensionPixelSize(
            0,
            context2
                .getResources()
                .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
    // Recycle only after all four reads, because a recycled TypedArray must not be read.
    obtainStyledAttributes.recycle();
    // Start and end are logical sides but Rect takes left and right. In RTL, start 24 and end 16
    // give left 16 and right 24.
    if (context2.getResources().getConfiguration().getLayoutDirection()
        == View.LAYOUT_DIRECTION_RTL) {
      int swap = dimensionPixelSize3;
      dimensionPixelSize3 = dimensionPixelSize;
      dimensionPixelSize = swap;
    }
    this.d =
        new Rect(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
    int surfaceColor =
        i3.b_2.b(
            context2,
            R.attr.colorSurface,
            b_2.class.getCanonicalName());
    f_2 shapeDrawable =
        new f_2(
            context2, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
    this.c = shapeDrawable;
    shapeDrawable.h(context2);
    shapeDrawable.j(ColorStateList.valueOf(surfaceColor));
    // android.R.attr.dialogCornerRadius exists only from API 28.
    if (Build.VERSION.SDK_INT >= 28) {
      TypedValue typedValue = new TypedValue();
      theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
      float dimension = typedValue.getDimension(this.a.a.getResources().getDisplayMetrics());
      // Type 5 is TypedValue.TYPE_DIMENSION. A missing or negative radius leaves the styled shape
      // unchanged.
      if (typedValue.type == 5 && dimension >= 0.0f) {
        shapeDrawable.setShapeAppearanceModel(shapeDrawable.g.a.e(dimension));
      }
    }
  }

  // Theme overlay resolved from materialAlertDialogTheme, 0 when not set
  private static int themeResId(Context context) {
    TypedValue value = i3.b_2.a(context, R.attr.materialAlertDialogTheme);
    return value == null ? 0 : value.data;
  }

  // Wraps the context with the alert dialog style and, when present, the theme overlay
  private static Context wrapContext(Context context) {
    int themeResId = themeResId(context);
    Context styledContext =
        q3.a_2.a(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
    return themeResId != 0 ? new c(styledContext, themeResId) : styledContext;
  }

  @Override
  public final androidx.appcompat.app.b_2 a() {
    androidx.appcompat.app.b_2 dialog = super.a();
    Window window = dialog.getWindow();
    View decorView = window.getDecorView();
    Drawable drawable = this.c;
    if (drawable instanceof f_2) {
      WeakHashMap<View, b0_2> weakHashMap = x.a;
      ((f_2) drawable).i(x.i_2.i(decorView));
    }
    Rect rect = this.d;
    // The InsetDrawable leaves the inset margin around the shape undrawn. The same Rect goes to
    // the touch listener.
    window.setBackgroundDrawable(
        new InsetDrawable(drawable, rect.left, rect.top, rect.right, rect.bottom));
    decorView.setOnTouchListener(new a_2(dialog, this.d));
    return dialog;
  }

  @Override
  public final void b() {
    this.a.f = "";
  }

  @Override
  public final androidx.appcompat.app.b_2.a_2 c(CharSequence charSequence,
  DialogInterface.OnClickListener onClickListener) {
    throw null;
  }

  @Override
  public final androidx.appcompat.app.b_2.a_2 d(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
    throw null;
  }

  @Override
  public final androidx.appcompat.app.b_2.a_2 e() {
    this.a.d = "";
    return this;
  }

  public final void f() {
    // Calls super.c directly because this class's c override throws. The negative button is
    // labelled "취소" and has no listener.
    super.c("취소", null);
  }

  public final void g(DialogClickListener dialogClickListener) {
    // Calls super.d for the same reason, with the label "삭제".
    super.d("삭제", dialogClickListener);
  }

}
