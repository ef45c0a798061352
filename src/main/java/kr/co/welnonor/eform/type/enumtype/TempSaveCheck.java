package kr.co.welnonor.eform.type.enumtype;

/**
 * 임시저장 시 저장과 같은 검사 여부 (RunOption)
 */
public enum TempSaveCheck {
    None
}
