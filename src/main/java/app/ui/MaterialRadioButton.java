package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;

import app.util.DataFormatter;

import com.example.jaitsign.R;

import app.styling.AttributeReader;

import app.tint.TintHelper;

import app.overlay.MaterialThemeWrapper;

public final class MaterialRadioButton extends r_2 {
    /**
     * Rows pair by index with the colors array built below. A ColorStateList uses the first
     * matching row, so changing the order changes which color each state gets.
     */
    public static final int[][] STATE_TINT_MATRIX = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        // The theme is wrapped before super, so getContext returns the wrapped context that the
        // attributes are read from.
        super(MaterialThemeWrapper.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context context2 = getContext();
        TypedArray typedArray = AttributeReader.obtainStyledAttributes(context2, attrs, DataFormatter.RADIO_BUTTON_ATTRS, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Indices follow DataFormatter.RADIO_BUTTON_ATTRS: 0 is an explicit button tint, 1 the
        // material-colors flag, which defaults to false.
        if (typedArray.hasValue(0)) {
            setButtonTintList(TintHelper.getColorStateList(context2, typedArray, 0));
        }
        this.useMaterialThemeColors = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached. Later theme changes are not picked up.
        if (this.materialTintList == null) {
            int colorControlActivated = DataFormatter.resolveColor(this, R.attr.colorControlActivated);
            int colorOnSurface = DataFormatter.resolveColor(this, R.attr.colorOnSurface);
            int colorSurface = DataFormatter.resolveColor(this, R.attr.colorSurface);
            int[] colors = new int[4];
            // Checked uses the activated color at full strength. Unchecked uses onSurface at 0.54.
            // Both disabled states use 0.38, so checked and unchecked look the same when disabled.
            colors[0] = DataFormatter.layer(1.0f, colorSurface, colorControlActivated);
            colors[1] = DataFormatter.layer(0.54f, colorSurface, colorOnSurface);
            colors[2] = DataFormatter.layer(0.38f, colorSurface, colorOnSurface);
            colors[3] = DataFormatter.layer(0.38f, colorSurface, colorOnSurface);
            this.materialTintList = new ColorStateList(STATE_TINT_MATRIX, colors);
        }
        return this.materialTintList;
    }

    @Override // androidx.appcompat.widget.r_2, android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Deferred to attach and skipped when a tint is already set, so an explicit buttonTint
        // from XML is not overwritten.
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean value) {
        this.useMaterialThemeColors = value;
        // Passing false clears the tint to null; any earlier tint is not restored.
        setButtonTintList(this.useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
