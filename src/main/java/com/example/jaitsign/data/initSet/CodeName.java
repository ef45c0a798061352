/*
 * Serializable code and name pair, filled by Gson from the initSet response and passed between
 * screens. Identity rests on code and name alone, so version, type, parent id, favorite flag and
 * form content can differ between items that still compare equal.
 */
package com.example.jaitsign.data.initSet;

import java.io.Serializable;
import java.util.Objects;

/**
 * 코드/이름 한 쌍 (서식 목록, 분류, 진료과, 병동, initdata 항목). initSet 응답의 Gson 모델이며
 * Intent("selcode")로 넘어가므로 Serializable 이다. 같은 code와 name이면 같은 항목으로 본다.
 */
public class CodeName implements Serializable {
    private String code;
    private String name;
    private String version;
    private String itemType;
    private long parentItemId;
    /**
     * Changed by selection screens to mark a checked item. It takes no part in equals.
     */
    private boolean favorite;
    // 기기에 서식 파일(.ept)이 없을 때 서버가 보내 주는 서식 내용
    public String formdata;

    public CodeName() {
    }

    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public long getParentItemId() {
        return parentItemId;
    }

    public void setParentItemId(long parentItemId) {
        this.parentItemId = parentItemId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getFormdata() {
        return formdata;
    }

    public void setFormdata(String formdata) {
        this.formdata = formdata;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CodeName)) return false;
        CodeName other = (CodeName) obj;
        // Example: two items with code "A1" and the same name but different favorite flags or
        // formdata are equal, so List.contains and remove treat them as one.
        return Objects.equals(code, other.code) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so HashSet and HashMap lookups agree with equals.
        return Objects.hash(code, name);
    }

}
