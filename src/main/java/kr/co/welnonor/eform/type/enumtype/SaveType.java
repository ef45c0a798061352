package kr.co.welnonor.eform.type.enumtype;

/**
 * 초기화 오류 시 막을 저장 종류 (RunOption, 이름 목록을 valueOf로 읽음; 앱이 쓰는 상수 없음)
 */
public enum SaveType {

}
