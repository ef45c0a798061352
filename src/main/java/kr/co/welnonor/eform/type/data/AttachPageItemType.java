package kr.co.welnonor.eform.type.data;

/**
 * 첨부 페이지 항목 종류 (AttachPageItem)
 */
public enum AttachPageItemType {
    BasicPage
}
