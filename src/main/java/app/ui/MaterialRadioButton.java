/*
 * Radio button with Material Components styling. Its context is wrapped with the theme overlay, an
 * explicit buttonTint is applied, and a useMaterialThemeColors flag is read from the attributes.
 * When the flag is set, a tint list built from the theme's activated, on-surface and surface
 * colors is created once, cached, and applied on attach only if no tint is already present.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.util.DataFormatter;

import com.example.jaitsign.R;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * Rows match the colors array by index: enabled and checked, enabled and unchecked, disabled
     * and checked, disabled and unchecked; a negative id means the state is absent.
     */
    public static final int[][] STATE_TINT_MATRIX = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    /**
     * Built on first use and then reused; nothing here rebuilds it.
     */
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        // The wrap has to happen inside the super call, so that getContext() on the next line
        // returns the overlaid context used to read the attributes.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context context2 = getContext();
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context2, attrs, DataFormatter.RADIO_BUTTON_ATTRS, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Indices follow DataFormatter.RADIO_BUTTON_ATTRS: an explicit button tint and the
        // material-colors flag, which defaults to false.
        if (typedArray.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            setButtonTintList(MaterialResources.getColorStateList(context2, typedArray, R.styleable.MaterialRadioButton_buttonTint));
        }
        this.useMaterialThemeColors = typedArray.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // Recycling returns the TypedArray to the pool, so it has to come after every read.
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialTintList == null) {
            int colorControlActivated = DataFormatter.resolveColor(this, R.attr.colorControlActivated);
            int colorOnSurface = DataFormatter.resolveColor(this, R.attr.colorOnSurface);
            int colorSurface = DataFormatter.resolveColor(this, R.attr.colorSurface);
            int[] colors = new int[4];
            // Each entry passes an alpha, colorSurface and a second theme color to
            // DataFormatter.layer: 1.0 with the activated color when checked, 0.54 with on-surface
            // when enabled and unchecked, and 0.38 for both disabled states.
            colors[0] = DataFormatter.layer(1.0f, colorSurface, colorControlActivated);
            colors[1] = DataFormatter.layer(0.54f, colorSurface, colorOnSurface);
            colors[2] = DataFormatter.layer(0.38f, colorSurface, colorOnSurface);
            colors[3] = DataFormatter.layer(0.38f, colorSurface, colorOnSurface);
            this.materialTintList = new ColorStateList(STATE_TINT_MATRIX, colors);
        }
        return this.materialTintList;
    }

    @Override // androidx.appcompat.widget.AppCompatRadioButton, android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A buttonTint set in the constructor keeps priority, because the material list is applied
        // only when no tint is set.
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean value) {
        this.useMaterialThemeColors = value;
        // Passing false clears any tint, including one that came from buttonTint.
        setButtonTintList(this.useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
