package kr.co.welnonor.eform.information;

import java.io.Serializable;

/**
 * <pre>
 * description    : 뷰어가 provider Bundle("viewerActionEventData")로 돌려주는 뷰어 동작 정보 (앱은 내용을 읽지 않음)
 * packageName    : kr.co.welnonor.eform.information
 * fileName       : ViewerActionEventData
 * </pre>
 */
public class ViewerActionEventData implements Serializable {

    private static final long serialVersionUID = 1L;
}
