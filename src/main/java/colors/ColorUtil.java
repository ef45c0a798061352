package colors;

import androidx.core.graphics.ColorUtils;

/**
 * 색 도우미: 색의 RGB는 두고 알파만 바꾼다 (AndroidX ColorUtils 사용).
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
