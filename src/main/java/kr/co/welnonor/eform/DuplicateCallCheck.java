package kr.co.welnonor.eform;

/**
 * 프로세스 전체에서 뷰어 호출 간격을 확인한다. 직전에 받아들인 호출로부터 지정된 밀리초가 지나지 않았으면 중복이다.
 */
public class DuplicateCallCheck {

    private static final DuplicateCallCheck instance = new DuplicateCallCheck();

    private long lastCallTime = 0;

    public static DuplicateCallCheck getInstance() {
        return instance;
    }

    public synchronized boolean isDuplicateCall(long millisecond) {
        long now = System.currentTimeMillis();
        if (lastCallTime != 0 && now - lastCallTime < millisecond) {
            return true;
        }
        lastCallTime = now;
        return false;
    }
}
