package kr.co.welnonor.eform.type.enumtype;

/**
 * 문서 로드 시 스크롤 위치 (RunOption)
 */
public enum VerticalAlign {
    Top
}
