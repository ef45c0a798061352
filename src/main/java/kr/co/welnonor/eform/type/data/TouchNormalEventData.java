package kr.co.welnonor.eform.type.data;

/**
 * <pre>
 * description    : Touch NORMAL 모드 제어 데이터
 * packageName    : kr.co.welnonor.eform.type.data
 * fileName       : TouchNormalEventData
 * </pre>
 */
public class TouchNormalEventData {

    //////////////////////////////////////Variables

    /**
     * 터치 동작
     */
    private int action;

    /**
     * 터치 동작 좌표(시작) x
     */
    private int touchStartX = 0;

    /**
     * 터치 동작 좌표(시작) y
     */
    private int touchStartY = 0;

    /**
     * 터치 동작 좌표(끝) x
     */
    private int touchEndX = 0;

    /**
     * 터치 동작 좌표(끝) y
     */
    private int touchEndY = 0;

    /**
     * 최대 Xscroll 시행 여부
     */
    boolean maxXScrollWhenTouch = false;

    /**
     * 최소 Xscroll 시행여부
     */
    boolean minXScrollWhenTouch = false;

    /**
     * 최대 Yscroll 시행 여부
     */
    private boolean maxYScrollWhenTouch = false;

    /**
     * 최소 Yscroll 시행 여부
     */
    private boolean minYScrollWhenTouch = false;

    /**
     * 계산된 x값
     */
    private int calculateX = 0;

    /**
     * 계산된 y값
     */
    private int calculateY = 0;

    /**
     * 스케일 가능 여부
     */
    private boolean enableScale = false;

    //////////////////////////Getter & Setter

    /**
     * Get Action
     * @return Action
     */
    public int getAction() {
        // Stored as passed, with no check against any set of action codes.
        return action;
    }

    /**
     * Get 터치 동작 좌표(시작) x
     * @return 터치 동작 좌표(시작) x
     */
    public int getTouchStartX() {
        return touchStartX;
    }

    /**
     * Get 터치 동작 좌표(시작) y
     * @return 터치 동작 좌표(시작) y
     */
    public int getTouchStartY() {
        return touchStartY;
    }

    /**
     * Get 터치 동작 좌표(끝) x
     * @return 터치 동작 좌표(끝) x
     */
    public int getTouchEndX() {
        return touchEndX;
    }

    /**
     * Get 터치 동작 좌표(끝) y
     * @return 터치 동작 좌표(끝) y
     */
    public int getTouchEndY() {
        return touchEndY;
    }

    /**
     * Get 최대 XScroll 시행 여부
     * @return 최대 XScroll 시행 여부
     */
    public boolean isMaxXScrollWhenTouch() {
        // The two X scroll flags are package-visible, unlike the Y ones, so code in this package
        // can change them after construction; this returns the current value.
        return maxXScrollWhenTouch;
    }

    /**
     * Get 최소 XScroll 시행 여부
     * @return 최소 XScroll 시행 여부
     */
    public boolean isMinXScrollWhenTouch() {
        return minXScrollWhenTouch;
    }

    /**
     * Get 최대 YScroll 시행 여부
     * @return 최대 YScroll 시행 여부
     */
    public boolean isMaxYScrollWhenTouch() {
        return maxYScrollWhenTouch;
    }

    /**
     * Get 최소 YScroll 시행 여부
     * @return 최소 YScroll 시행 여부
     */
    public boolean isMinYScrollWhenTouch() {
        return minYScrollWhenTouch;
    }

    /**
     * Get 계산된 X 값
     * @return 계산된 X 값
     */
    public int getCalculateX() {
        // Taken from the caller; nothing here derives it from the start and end coordinates.
        return calculateX;
    }

    /**
     * Get 계산된 Y 값
     * @return 계산된 Y 값
     */
    public int getCalculateY() {
        return calculateY;
    }

    /**
     * Get 스케일 가능 여부
     * @return 스케일 가능 여부
     */
    public boolean isEnableScale() {
        return enableScale;
    }

    /////////////////////////////Methods

    /**
     * 생성자
     * @param action Action
     * @param touchStartX 터치 동작 좌표(시작) x
     * @param touchStartY 터치 동작 좌표(시작) y
     * @param touchEndX 터치 동작 좌표(끝) x
     * @param touchEndY 터치 동작 좌표(끝) y
     * @param maxXScrollWhenTouch 최대 XScroll 시행 여부
     * @param minXScrollWhenTouch 최소 XScroll 시행 여부
     * @param maxYScrollWhenTouch 최대 YScroll 시행 여부
     * @param minYScrollWhenTouch 최소 YScroll 시행 여부
     * @param calculateX 계산된 X 값
     * @param calculateY 계산된 Y 값
     * @param enableScale 스케일 가능 여부
     */
    public TouchNormalEventData(
            int action,
            int touchStartX,
            int touchStartY,
            int touchEndX,
            int touchEndY,
            boolean maxXScrollWhenTouch,
            boolean minXScrollWhenTouch,
            boolean maxYScrollWhenTouch,
            boolean minYScrollWhenTouch,
            int calculateX,
            int calculateY,
            boolean enableScale) {

        // The sole constructor assigns every field, so the field initializers never survive. Ints
        // and booleans come in long runs of the same type, so swapped arguments still compile;
        // keep the call sites in this order.
        this.action = action;
        this.touchStartX = touchStartX;
        this.touchStartY = touchStartY;
        this.touchEndX = touchEndX;
        this.touchEndY = touchEndY;
        this.maxXScrollWhenTouch = maxXScrollWhenTouch;
        this.minXScrollWhenTouch = minXScrollWhenTouch;
        this.maxYScrollWhenTouch = maxYScrollWhenTouch;
        this.minYScrollWhenTouch = minYScrollWhenTouch;
        this.calculateX = calculateX;
        this.calculateY = calculateY;
        this.enableScale = enableScale;
    }
}
