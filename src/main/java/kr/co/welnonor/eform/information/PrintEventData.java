package kr.co.welnonor.eform.information;

import java.io.Serializable;

/**
 * <pre>
 * description    : 뷰어가 provider Bundle("printEventData")로 돌려주는 출력 이벤트 정보
 * packageName    : kr.co.welnonor.eform.information
 * fileName       : PrintEventData
 * </pre>
 */
public class PrintEventData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String formName;
    private int formOpenSequence;

    public PrintEventData(String formName, int formOpenSequence) {
        this.formName = formName;
        this.formOpenSequence = formOpenSequence;
    }

    public String getFormName() {
        return formName;
    }

    public int getFormOpenSequence() {
        return formOpenSequence;
    }
}
