package auth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 사이트(cst) 코드별 권한 규칙.
 * recordEditCsts: 자기가 작성한 기록을 수정할 수 있는 사이트 (기록 삭제가 허용된 cst90, cst34와 같다).
 * juminDecryptCsts: 서식을 열기 전에 주민번호를 서버에서 복호화(DecryptJuminAll)하는 사이트.
 */
public final class LoginRules {
    public static final List<String> recordEditCsts = Collections.unmodifiableList(Arrays.asList("cst90", "cst34"));
    public static final List<String> juminDecryptCsts = Collections.unmodifiableList(Arrays.asList("cst96"));

    private LoginRules() {
    }
}
