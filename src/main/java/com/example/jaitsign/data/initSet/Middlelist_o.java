package com.example.jaitsign.data.initSet;

/**
 * 외래 탭 목록의 열 설정 (initSet 의 middlelist_o). visible: "-"로 이은 0/1 표시 여부, colnm: "-"로 이은 열 이름.
 */
public class Middlelist_o {
    private String visible;
    private String colnm;

    public Middlelist_o(String visible) {
        this.visible = visible;
    }

    public String getVisible() {
        return visible;
    }

    public String getcolnm() {
        return colnm;
    }
}
