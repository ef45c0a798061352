package app.util;

import android.view.View;

import com.example.jaitsign.R;
import com.google.android.material.color.MaterialColors;

/**
 * MaterialRadioButton 이 쓰는 색/속성 도우미 (Material MaterialColors 사용).
 * formatting.DataFormatter(로그용 Map 포맷터)와는 다른 클래스다.
 */
public final class DataFormatter {
    /** MaterialRadioButton 스타일 속성 (buttonTint, useMaterialThemeColors). */
    public static final int[] RADIO_BUTTON_ATTRS = R.styleable.MaterialRadioButton;

    private DataFormatter() {
    }

    /** view 테마에서 색 속성 attr 의 값을 읽는다. */
    public static int resolveColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** background 위에 overlay 색을 alpha 만큼 겹친 색. */
    public static int layer(float alpha, int background, int overlay) {
        return MaterialColors.layer(background, overlay, alpha);
    }
}
