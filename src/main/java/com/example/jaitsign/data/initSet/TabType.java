package com.example.jaitsign.data.initSet;

/**
 * 메인 화면 탭. position은 ViewPager 페이지 번호(= TempSaveFragment.sectionNumber),
 * key는 저장 데이터의 "tab" 값과 서버 조회의 tab 값(position + 1), label은 작성타입에 쓰는 이름.
 */
public enum TabType {
    OUTPATIENT(0, "1", "외래"),
    INPATIENT(1, "2", "입원"),
    SURGERY(2, "3", "수술"),
    TEMP_SAVE(3, "4", "임시저장"),
    RECORD(4, "5", "기록"),
    TEMPSHARE(5, "6", "임시공유"),
    PATIENT(6, "7", "환자");

    private final int position;
    private final String key;
    private final String label;

    TabType(int position, String key, String label) {
        this.position = position;
        this.key = key;
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /** 모르는 key(null 포함)는 IllegalArgumentException. */
    public static TabType fromKey(String key) {
        for (TabType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        throw new IllegalArgumentException("알 수 없는 탭 키: " + key);
    }

    /** 모르는 위치는 IllegalArgumentException. */
    public static TabType fromPosition(int position) {
        for (TabType type : values()) {
            if (type.position == position) {
                return type;
            }
        }
        throw new IllegalArgumentException("알 수 없는 탭 위치: " + position);
    }
}
