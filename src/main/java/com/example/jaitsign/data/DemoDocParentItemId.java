/*
 * Groups fixed document titles into numbered parent groups and stamps a CodeName with the group
 * its name belongs to. The constructor fills one title list per group. SetParentItemId then checks
 * the name against those lists in a fixed order and writes the matching group number back onto the
 * same CodeName, using 500 when no list matches.
 */
package com.example.jaitsign.data;

import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;
import java.util.List;

public class DemoDocParentItemId {
    /**
     * Each list holds the exact titles that map to the parent id in its field name, so id100 maps
     * to 100. All stay null until the constructor builds them.
     */
    List<String> id100 = null, id200 = null, id300 = null, id400 = null, id500 = null;
    List<String> id901 = null, id902 = null, id903 = null, id904 = null, id905 = null, id906 =null;
    /**
     * Builds every list up front, so SetParentItemId can run on any constructed instance without
     * hitting a null list.
     */
    public DemoDocParentItemId(){

        id100 = new ArrayList<>();
        id100.add("간호간병통합서비스병동 입원동의서");
        id100.add("개인정보활용동의서");
        id100.add("사생활 보호 안내 및 요청서");
        id100.add("의무기록 사본발급");
        id100.add("입원약정서");
        id100.add("재활의료기관 수가 시범사업(동의서)");
        id100.add("제증명 발급신청서");
        id100.add("진료 신청서");

        id200 = new ArrayList<>();
        id200.add("ACDF(경추부 골유합술)");
        id200.add("ACL recon");
        id200.add("ACL_PCL_MCL_LCL");
        id200.add("TSA");
        id200.add("관절(수술+비수술)");

        id300 = new ArrayList<>();
        id300.add("(간호)투약설명서(와파린)");
        id300.add("(영양)치료식안내문-당뇨");
        id300.add("(운동)BBS 평가지");
        id300.add("(작업)Executive function test");
        id300.add("(작업)MMSE(Blue)");
        id300.add("(작업)MMSE(Red)");

        id400 = new ArrayList<>();
        id400.add("배뇨증상에 대한 설문지");
        id400.add("복강경하 수술동의서");
        id400.add("부인과진찰-처녀막손상 동의서");
        id400.add("요실금수술 동의서");
        id400.add("자궁외임신 약물치료 동의서");
        id400.add("제왕절개수술_마취 동의서");
        id400.add("표준 여성 청소년 건강상담 체크리스트");

        id500 = new ArrayList<>();
        id500.add("CT 조영제 사용 동의서");
        id500.add("대장내시경 동의서");
        id500.add("비급여 사용 동의서");
        id500.add("비급여동의서1");
        id500.add("예방접종 예진표");
        id500.add("위내시경 동의서");
        id500.add("의식하 진정(수면) 동의서");
        id500.add("타병원 기타 서류");

        id901 = new ArrayList<>();
        // The same title appears twice here. Because lookup only uses contains, the repeat has no
        // effect on the result.
        id901.add("간호정보지(10561)");
        id901.add("간호정보지(10561)");
        id901.add("수술전 처치 및 간호상태 확인표(10562)");
        id901.add("수혈동의서(10239)");
        id901.add("외출증(10672)");
        id901.add("입원서약서(10237)");
        id901.add("입퇴원 체크 리스트(10241)");
        id901.add("자의 퇴원각서(10665)");

        id902 = new ArrayList<>();
        id902.add("GY 사진(10567)");
        id902.add("불임수술청약서(10671)");
        id902.add("수술 장면 촬영요청서(10243)");
        id902.add("제왕절개술 및 마취에 대한 설명 및 동의서(10245)");

        id903= new ArrayList<>();
        id903.add("건강여성 첫걸음 클리닉 점검표(10254)");
        id903.add("신생아 청력검사(10250)");
        id903.add("예방접종예진표(10251)");
        id903.add("청소년 자궁경부암 예방접종시행 동의서(10252)");
        id903.add("타원 기타서류(10569)");

        id904 = new ArrayList<>();
        id904.add("신생아 검사 신청서(10236)");
        id904.add("신생아 눈 종합검진 동의서(10235)");

        id905 = new ArrayList<>();
        id905.add("Menopause Rating Scale(MRS)(10255)");
        id905.add("갑상선 결절에 대한 초음파유도미세침 흡인 생검 시술 동의서(10256)");
        id905.add("검사거절동의서(10275)");
        id905.add("과민성 방광요실금 질문지(10257)");
        id905.add("난임 신환 등록지(10266)");
        id905.add("동결 배아의 폐기 동의서(10270)");
        id905.add("동결-융해된 배아이식 시술 동의서(10271)");
        id905.add("맘모톰 설명동의서(10274)");
        id905.add("배아생성 등에 관한 동의서(10277)");
        id905.add("배아생식세포 동결보존 동의서(10276)");
        id905.add("복강경시술청약서(10278)");
        id905.add("비급여 진료 사전설명 확인서(10281)");
        id905.add("수면마취 동의서(10280)");
        id905.add("수술청약서(10570)");
        id905.add("시험관 아기시술 및 수정란이식 동의서(10279)");
        id905.add("양수검사(융모막검사) 청원서(10283)");
        id905.add("외래 시술 동의서(10265)");
        id905.add("유방 침생검 설명 및 동의서(10553)");
        id905.add("유전상담내용(10282)");
        id905.add("인공수정 시술 동의서(10261)");
        id905.add("자가 혈소판 풍부 혈장술 동의서(10269)");
        id905.add("자궁소파수술에 대한 설명 및 동의서(10260)");
        id905.add("청약서(수술_마취_검사_시술)(10264)");
        id905.add("태아 정밀 초음파 검사 안내서(10262)");
        id905.add("태아초음파 열람 및 사본 동의서(10287)");

        id906 = new ArrayList<>();
        id906.add("개인정보수집동의서(10234)");

    }

    public void SetParentItemId(CodeName cn){
        // The 0 never reaches setParentItemId, because the final else always replaces it.
        long id = 0;

        // Matching uses String equality, so a title with an extra space or different parentheses
        // matches no list and gets the default. The lists are tested from 100 through 906 and the
        // first hit wins. A name present in two lists would take the earlier group. A null name
        // matches nothing, because ArrayList.contains returns false when no element is null, so it
        // also falls through to 500. A null cn throws NullPointerException at getName.
        if(id100.contains(cn.getName()))
            id = 100;
        else if(id200.contains(cn.getName()))
            id = 200;
        else if(id300.contains(cn.getName()))
            id = 300;
        else if(id400.contains(cn.getName()))
            id = 400;
        else if(id500.contains(cn.getName()))
            id = 500;
        else if(id901.contains(cn.getName()))
            id = 901;
        else if(id902.contains(cn.getName()))
            id = 902;
        else if(id903.contains(cn.getName()))
            id = 903;
        else if(id904.contains(cn.getName()))
            id = 904;
        else if(id905.contains(cn.getName()))
            id = 905;
        else if(id906.contains(cn.getName()))
            id = 906;
        else id = 500;

        // Mutates the caller's CodeName in place rather than returning the id. For example, "TSA"
        // sets parentItemId to 200, and an unlisted title sets it to 500.
        cn.setParentItemId(id);
    }
}
