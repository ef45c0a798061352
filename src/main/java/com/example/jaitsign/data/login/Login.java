package com.example.jaitsign.data.login;

/**
 * POST jaitsign/login2 요청 본문 (Gson 모델). JSON 키: idnumber, password.
 */
public class Login {
    private String idnumber;
    private String password;

    public Login() {
    }

    public Login(String idnumber, String password) {
        this.idnumber = idnumber;
        this.password = password;
    }
}
