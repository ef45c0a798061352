/*
 * Gson model of the login2 response, passed to later screens as a Serializable Intent extra. Field
 * names must match the JSON keys for Gson to fill them.
 */
package com.example.jaitsign.data.login;

import java.io.Serializable;

/**
 * POST jaitsign/login2 응답 (Gson 모델). Intent("user")로 MainActivity에 넘어간다.
 * JSON 키: cst, idnumber, name, hospital, deptcode, hos_logo, ip, updatelink.
 */
public class LoginUser implements Serializable {
    private String cst;
    private String idnumber;
    private String name;
    private String hospital;
    private String deptcode;
    private String hos_logo;
    private String ip;
    private String updatelink;

    public String getcst() {
        return cst;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getName() {
        return name;
    }

    public String gethospital() {
        return hospital;
    }

    public String getDeptcode() {
        return deptcode;
    }

    public String gethos_logo() {
        return hos_logo;
    }

    /**
     * The logo and ip setters let a caller overwrite those two values after parsing. No other
     * field has a setter.
     */
    public void sethos_logo(String hos_logo) {
        this.hos_logo = hos_logo;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getupdatelink() {
        return updatelink;
    }
}
