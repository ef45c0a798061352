package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * 값 검사 도우미: 식의 값이 null 이면 그 식 이름으로 NullPointerException (Kotlin Intrinsics 사용).
 */
public final class ParamChecks {
    private ParamChecks() {
    }

    public static void checkNotNullExpression(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
