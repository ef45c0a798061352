package corner;

import com.google.android.material.shape.CornerTreatment;

/**
 * 모서리 처리(Material CornerTreatment)의 앱 쪽 공통 부모. 생성자의 int는 구분 번호일 뿐 동작에 쓰이지 않는다.
 */
public class CornerPathBase extends CornerTreatment {
    public CornerPathBase(int kind) {
        super();
    }
}
