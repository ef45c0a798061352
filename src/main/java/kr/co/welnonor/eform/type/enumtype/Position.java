package kr.co.welnonor.eform.type.enumtype;

/**
 * 첨부 페이지/페이지 템플릿 위치 (RunOption, AttachPageEventArgs)
 */
public enum Position {
    Confirm
}
