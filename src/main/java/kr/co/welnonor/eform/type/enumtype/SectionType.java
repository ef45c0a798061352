package kr.co.welnonor.eform.type.enumtype;

/**
 * 펜 드로잉을 막을 영역 (RunOption, 이름 목록을 valueOf로 읽음; 앱이 쓰는 상수 없음)
 */
public enum SectionType {

}
