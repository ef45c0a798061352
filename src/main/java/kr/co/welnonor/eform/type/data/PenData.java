package kr.co.welnonor.eform.type.data;

/**
 * 펜 입력 정보 (TouchPenDrawEventData가 참조만 한다)
 */
public class PenData {
}
