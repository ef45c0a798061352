/*
 * Gson model of the initSet response. Gson matches each field to the JSON key of the same name, so
 * renaming a field stops it from being filled. Any key absent from the response leaves its field
 * null, so callers must check the lists and column settings before using them.
 */
package com.example.jaitsign.data.initSet;

import java.util.List;

/**
 * GET jaitsign/initSet 응답 (Gson 모델). JSON 키: deptcode, wardcode, drcode, middlelist_o/i/e/t/s,
 * bottomlist, initdata.
 */
public class InitSet {
    /**
     * Department, ward and doctor code lists, one CodeName per entry. Each is null when the server
     * omits its key.
     */
    private List<CodeName> deptcode;
    private List<CodeName> wardcode;
    private List<CodeName> drcode;
    /**
     * One column setting per list tab. Each holds the dash-joined visibility flags and column
     * names for that tab.
     */
    private Middlelist_o middlelist_o;
    private Middlelist_i middlelist_i;
    private Middlelist_e middlelist_e;
    private Middlelist_t middlelist_t;
    private Middlelist_s middlelist_s;
    /**
     * Code lists taken as given from the response. Nothing here copies or checks them.
     */
    private List<CodeName> bottomlist;
    private List<CodeName> initdata;

    public List<CodeName> getDeptcode() {
        return deptcode;
    }

    public void setDeptcode(List<CodeName> deptcode) {
        this.deptcode = deptcode;
    }

    public List<CodeName> getWardcode() {
        return wardcode;
    }

    public void setWardcode(List<CodeName> wardcode) {
        this.wardcode = wardcode;
    }

    public void setDrcode(List<CodeName> drcode) {
        this.drcode = drcode;
    }

    public Middlelist_o getMiddlelist_o() {
        return middlelist_o;
    }

    public void setMiddlelist_o(Middlelist_o middlelist_o) {
        this.middlelist_o = middlelist_o;
    }

    public Middlelist_i getMiddlelist_i() {
        return middlelist_i;
    }

    public void setMiddlelist_i(Middlelist_i middlelist_i) {
        this.middlelist_i = middlelist_i;
    }

    public Middlelist_e getMiddlelist_e() {
        return middlelist_e;
    }

    public void setMiddlelist_e(Middlelist_e middlelist_e) {
        this.middlelist_e = middlelist_e;
    }

    public Middlelist_t getMiddlelist_t() {
        return middlelist_t;
    }

    public void setMiddlelist_t(Middlelist_t middlelist_t) {
        this.middlelist_t = middlelist_t;
    }

    public Middlelist_s getMiddlelist_s() {
        return middlelist_s;
    }

    public void setMiddlelist_s(Middlelist_s middlelist_s) {
        this.middlelist_s = middlelist_s;
    }

    public List<CodeName> getBottomlist() {
        return bottomlist;
    }

    public void setBottomlist(List<CodeName> bottomlist) {
        this.bottomlist = bottomlist;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are visible through this
     * object.
     */
    public List<CodeName> getinitdata() {
        return initdata;
    }

    public void setinitdata(List<CodeName> initdata) {
        this.initdata = initdata;
    }
}
