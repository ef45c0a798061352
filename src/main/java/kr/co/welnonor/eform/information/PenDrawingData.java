package kr.co.welnonor.eform.information;

import java.io.Serializable;

/**
 * <pre>
 * description    : 뷰어가 provider Bundle("penDrawingData")로 돌려주는 펜 드로잉 정보
 * packageName    : kr.co.welnonor.eform.information
 * fileName       : PenDrawingData
 * </pre>
 */
public class PenDrawingData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String penDrawing;

    public PenDrawingData(String penDrawing) {
        this.penDrawing = penDrawing;
    }

    public String getPenDrawing() {
        return penDrawing;
    }
}
