package kr.co.welnonor.eform.type.data;

import android.graphics.Color;

/**
 * <pre>
 * description    : PenColor data variables
 * packageName    : kr.co.welnonor.eform.type.data
 * fileName       : PenColor
 * </pre>
 */
public class PenColor {

    /**
     * Format of -> ARGB
     */
    private int color = 0xff000000;

    /**
     * Alpha amount
     */
    private int alpha = 0xff;

    /**
     * Red amount
     */
    private int red = 0x00;

    /**
     * Green amount
     */
    private int green = 0x00;

    /**
     * Blue amount
     */
    private int blue = 0x00;

    /**
     * Returns the color in ARGB format.
     * @return ARGB format color
     */
    public int getColor() {
        // Invariant: color always equals argb(alpha, red, green, blue); every setter and
        // constructor updates both forms together.
        return color;
    }

    /**
     * Returns color except for alpha
     * @return Color except for alpha
     */
    public int getColorExceptAlpha() {
        // Alpha is dropped and forced opaque. For example, red 0x12, green 0x34, blue 0x56 gives
        // 0xff123456 whatever alpha holds.
        return Color.rgb(red, green, blue);
    }

    /**
     * Return Alpha amount
     * @return Alpha amount
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Get Red amount
     * @return Red amount
     */
    public int getRed() {
        return red;
    }

    /**
     * Get Green amount
     * @return Green amount
     */
    public int getGreen() {
        return green;
    }

    /**
     * Get Blue amount
     * @return Blue amount
     */
    public int getBlue() {
        return blue;
    }

    /**
     * Set Alpha amount
     * @param alpha Alpha amount
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // Recomputed so color stays in step with the changed component.
        color = Color.argb(this.alpha, red, green, blue);
    }

    /**
     * Set Red amount
     * @param red Red amount
     */
    public void setRed(int red) {
        this.red = red;
        color = Color.argb(alpha, this.red, green, blue);
    }

    /**
     * Set Green amount
     * @param green Green amount
     */
    public void setGreen(int green) {
        this.green = green;
        color = Color.argb(alpha, red, this.green, blue);
    }

    /**
     * Set Blue amount
     * @param blue Blue amount
     */
    public void setBlue(int blue) {
        this.blue = blue;
        color = Color.argb(alpha, red, green, this.blue);
    }

    /**
     * Set color
     * @param alpha Alpha amount
     * @param red Red amount
     * @param green Green amount
     * @param blue Blue amount
     */
    public void setColor(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.color = Color.argb(alpha, red, green, blue);
    }

    /**
     * Set color in ARGB format
     * @param argbColor Color in ARGB format
     */
    public void setColor(int argbColor) {
        // The packed value is split back into components, e.g. 0x80ff0000 gives alpha 128, red
        // 255, green 0 and blue 0.
        color = argbColor;
        this.alpha = Color.alpha(this.color);
        this.red = Color.red(this.color);
        this.green = Color.green(this.color);
        this.blue = Color.blue(this.color);
    }

    /**
     * Set color except for alpha.
     * @param red Red amount
     * @param green Green amount
     * @param blue Blue amount
     */
    public void setColorExceptAlpha(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        // Keeps the current alpha; only the colour channels change.
        this.color = Color.argb(alpha, red, green, blue);
    }

    public PenColor(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;

        this.color = Color.argb(this.alpha, this.red, this.green, this.blue);
    }

    public PenColor(int color) {
        this.color = color;
        this.alpha = Color.alpha(this.color);
        this.red = Color.red(this.color);
        this.green = Color.green(this.color);
        this.blue = Color.blue(this.color);

    }

    /**
     * Leaves the field defaults: opaque black, 0xff000000, with all components consistent with it.
     */
    public PenColor() {

    }
}
