package com.example.jaitsign.data.drawing;

/**
 * POST jaitsign/SavePenDrawing 요청/응답 (Gson 모델). JSON 키: id, penDrawing, result ("성공"이면 저장 성공).
 */
public class Drawing {
    private String id;
    private String penDrawing;
    private String result;

    public Drawing(String id, String penDrawing) {
        this.id = id;
        this.penDrawing = penDrawing;
    }

    public String getResult() {
        return result;
    }
}
