package kr.co.welnonor.eform.type.enumtype;

/**
 * 뷰어 화면 방향 (RunOption)
 */
public enum ScreenOrientation {
    Sensor
}
