package kr.co.welnonor.eform.type.data;

import android.view.MotionEvent;

/**
 * <pre>
 * description    : 터치 모드 펜 쓰기 데이터 제어
 * packageName    : kr.co.welnonor.eform.type.data
 * fileName       : TouchPenDrawEventData
 * </pre>
 */
public class TouchPenDrawEventData {

    //////////////////////////////////////Variables

    /**
     * 터치 이벤트
     */
    private MotionEvent motionEvent;

    /**
     * 터치 동작 좌표 x
     */
    private int touchX = 0;

    /**
     * 터치 동작 좌표 y
     */
    private int touchY = 0;

    /**
     * 펜 정보
     */
    private PenData penData;

    //////////////////////////Getter & Setter

    /**
     * Get 터치 이벤트
     * @return MotionEvent
     */
    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    /**
     * Get 터치 동작 좌표 x
     * @return 터치 동작 좌표 x
     */
    public int getTouchX() {
        return touchX;
    }

    /**
     * Get 터치 동작 좌표 y
     * @return 터치 동작 좌표 y
     */
    public int getTouchY() {
        return touchY;
    }

    /**
     * Get 펜 정보
     * @return 펜 정보
     */
    public PenData getPenData() {
        return penData;
    }

    /////////////////////////////Methods

    /**
     * 생성자
     * @param motionEvent 터치 이벤트
     * @param touchX 터치 동작 좌표 x
     * @param touchY 터치 동작 좌표 y
     * @param penData 펜 정보
     */
    public TouchPenDrawEventData(MotionEvent motionEvent, int touchX, int touchY, PenData penData) {
        // The MotionEvent and PenData are kept by reference. If the event is used after the touch
        // callback returns, the caller must pass its own copy (MotionEvent.obtain), because the
        // framework may reuse delivered events. touchX/touchY are not checked against the event's
        // own coordinates.
        this.motionEvent = motionEvent;
        this.touchX = touchX;
        this.touchY = touchY;
        this.penData = penData;
    }
}
