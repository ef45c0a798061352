package kr.co.welnonor.eform.type.enumtype;

/**
 * 기본 대체 글꼴 (RunOption)
 */
public enum FallbackFont {
    DROIDSANSFALLBACK
}
