/*
 * Checks the parsing the demo account lists rest on. DemoData turns a named JSON sample into code
 * lists and dash-joined column flags. A list row, written back to JSON text with Gson, becomes a
 * Data whose get always answers with a string. Each test builds its own objects, so no state is
 * shared between them.
 */
package com.example.jaitsign.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 데모 계정 목록이 딛고 선 파싱: DemoData의 JSON 샘플 -> getList/getVisible (MainActivity 초기 설정),
 * 목록 행 -> Gson 텍스트 -> Data (TempSaveFragment.showRecords가 어댑터에 넣는 행).
 */
public class DataTest {

    @Test
    public void demoInitJsonGivesCodeListsAndColumnFlags() {
        DemoData init = new DemoData("initJson");
        List<Object> depts = init.getList("deptcode");
        // Entry 0 is the "전체" choice with an empty code, so 21 entries mean 20 real departments
        // plus that one.
        assertEquals(21, depts.size());
        assertEquals("", ((Map<?, ?>) depts.get(0)).get("code"));
        assertEquals("전체", ((Map<?, ?>) depts.get(0)).get("name"));
        assertEquals("흉부외과", ((Map<?, ?>) depts.get(1)).get("name"));
        assertEquals(10, init.getList("wardcode").size());
        assertTrue(init.getList("bottomlist").isEmpty());
        // getVisible returns one flag per column joined by "-", so splitting gives the column
        // count: 24 for middlelist_o.
        assertEquals(24, init.getVisible("middlelist_o").split("-").length);
        assertEquals("1-1-1-1-1-1-1-1-1-1", init.getVisible("middlelist_s"));
    }

    @Test
    public void demoListRowsBecomeDataRowsTheListShows() {
        // serializeNulls writes null-valued keys into the JSON instead of dropping them, so the
        // row text carries every key of the map.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String[] types = {"demo_list_o_init", "demo_list_i_init", "demo_list_e_init"};
        // Key counts of each sample's first row, index-matched to types: 25, 27 and 38.
        int[] keys = {25, 27, 38};
        for (int t = 0; t < types.length; t++) {
            List<Object> records = new DemoData(types[t]).getList("demo");
            assertEquals(types[t], 10, records.size());
            assertEquals(types[t], keys[t], ((Map<?, ?>) records.get(0)).size());
            Data row = new Data(gson.toJson(records.get(0)));
            assertEquals("홍길동", row.get("성명"));
            assertEquals("00021611", row.get("환자번호"));
            assertEquals("971101-1000000", row.get("JUMIN_NO"));
            // An empty value and a key that is absent both read as "", so callers need no null
            // check.
            assertEquals("", row.get("SEL"));
            assertEquals("", row.get("없는키"));
        }
        // 호실은 뒤 공백을 지니고, JSON 이스케이프(\u0026)는 풀린다.
        List<Object> surgery = new DemoData("demo_list_e_init").getList("demo");
        assertEquals("703 ", new Data(gson.toJson(surgery.get(0))).get("호실"));
        assertEquals("A/S debridement & bursectomy Rt", new Data(gson.toJson(surgery.get(4))).get("수술명"));
        // 나이는 소수점 앞까지만 보인다.
        assertEquals("23", new Data("{\"나이\":23.0}").get("나이"));
    }

    @Test
    public void valuesOfAnyTypeAndFailedParsesReadWithoutThrowing() {
        // 두 인자 생성자는 JSON 값을 타입 그대로 담는다: 숫자, 객체도 글자로 읽힌다
        Data typed = new Data("{\"DEPT\":{\"code\":\"OS\"},\"나이\":23.0}", "");
        assertEquals("23", typed.get("나이"));
        // An object value reads as its Map's toString, here {code=OS}.
        assertEquals("{code=OS}", typed.get("DEPT"));
        // 빈 본문은 빈 맵
        assertTrue(new Data("").getMap().isEmpty());
        // The map behind the two-argument constructor is empty on empty input as well.
        assertTrue(new Data("", "").getMap2().isEmpty());
    }
}
