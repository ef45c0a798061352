package kr.co.welnonor.eform.type.enumtype;

/**
 * SEND_EFORM의 processType 값
 */
public enum ProcessType {
    OK, Cancel
}
