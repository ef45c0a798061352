package kr.co.welnonor.eform.type.enumtype;

/**
 * 뷰어 로그 수준 (RunOption)
 */
public enum LogLevel {
    ERROR, DEBUG
}
