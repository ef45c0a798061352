package kr.co.welnonor.eform.type.enumtype;

/**
 * 뷰어 결과 코드. filesync 처리기가 ordinal()로 분기하므로 순서를 바꾸지 말 것 (0 SAVE, 1 TEMP_SAVE, 2 TEMP_SAVE2, 3 EXIT, 4 ERROR_EXIT, 5 INACTIVITY_EXIT)
 */
public enum ResultCode {
    SAVE, TEMP_SAVE, TEMP_SAVE2, EXIT, ERROR_EXIT, INACTIVITY_EXIT
}
