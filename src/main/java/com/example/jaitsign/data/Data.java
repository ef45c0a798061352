package com.example.jaitsign.data;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class Data implements Serializable {
    private Map<String, String> map;
    private final long timeStamp;
    private final String juminNo;
    private final String deptcode;
    private String creattime;

    // 복사 생성자
    private Data(Data copy) {
        if (copy != null) {
            this.timeStamp = copy.timeStamp;
            this.juminNo = copy.juminNo;
            this.deptcode = copy.deptcode;
            this.creattime = copy.creattime;
            // Map 복사 (Map이 null이 아닐 경우)
            if (copy.map != null) {
                this.map = new HashMap<>(copy.map);
            } else {
                this.map = new HashMap<>();
            }
        } else {
            // copy가 null일 경우 기본값 초기화
            this.timeStamp = System.currentTimeMillis();
            this.juminNo = "";
            this.deptcode = "";
            this.creattime = "";
            this.map = new HashMap<>();
        }
    }

    public Data(String body) {
        this.timeStamp = System.currentTimeMillis();

        // Gson 인스턴스를 생성.
        Gson gson = new Gson();

        // JSON 문자열을 Map<String, String>으로 변환.
        try{
            map = gson.fromJson(body, new TypeToken<HashMap<String, String>>() {}.getType());
        } catch (JsonSyntaxException e) {
            Log.d("Agreement", e.getMessage());
            e.printStackTrace();
        }

        //참조 자주하는 것들 미리
        this.juminNo = get("JUMIN_NO");
        this.deptcode = get("DEPT");
        creattime = "";
        if (map != null && map.containsKey("작성일시")) {
            this.creattime = get("작성일시");
        }
    }


    public Data(String body, String body2) {
        this.timeStamp = System.currentTimeMillis();

        // Gson 인스턴스를 생성.
        Gson gson = new Gson();

        // JSON 문자열을 Map<String, Object>으로 변환
        try{
            map = gson.fromJson(body, new TypeToken<HashMap<String, Object>>() {}.getType());
        }catch (JsonSyntaxException e) {
            Log.d("Agreement", e.getMessage());
            e.printStackTrace();
        }

        //참조 자주하는 것들 미리
        this.juminNo = get("JUMIN_NO");
        this.deptcode = get("DEPT");
        creattime = "";
        if (map != null && map.containsKey("작성일시")) {
            this.creattime = get("작성일시");
        }
    }


    // 딥 카피 메서드
    public Data DeepCopy() {
        return new Data(this);
    }

    //Map 전체 반환.
    public Map<String, String> getMap() {
        // Map 전체를 외부에서 조회만 할 수 있도록 반환.
        return Collections.unmodifiableMap(map != null ? map : new HashMap<>());
    }

    public Map<String, Object> getMap2() {
        // Map 전체를 외부에서 조회만 할 수 있도록 반환.
        return Collections.unmodifiableMap(map != null ? map : new HashMap<String, String>());
    }

    // 지정한 키의 값을 반환. 조건이 있으면 처리.
    public String get(String key) {
        // The two-argument constructor stores JSON values of any type, so they are read as text.
        String result = (map != null) ? Objects.toString(((Map<String, ?>) map).get(key), null) : null;
        if (result == null || result.isEmpty()) {
            result = "";
        }

        // "나이" 조건 처리.
        if ("나이".equals(key) && result.contains(".")) {
            result = result.substring(0, result.indexOf("."));
        }

        return result;
    }

    public JSONObject getJsonObject() {
        return new JSONObject(this.map);
    }

    public void put(String key, String value){
        if ( map == null)
            return;

        map.put(key, value);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Data data = (Data) obj;
        return timeStamp == data.timeStamp
                && juminNo.equals(data.juminNo)
                && deptcode.equals(data.deptcode)
                && creattime.equals(data.creattime);
    }

    // hashCode() 오버라이드
    @Override
    public int hashCode() {
        return Objects.hash(timeStamp, juminNo, deptcode, creattime);
    }

}
