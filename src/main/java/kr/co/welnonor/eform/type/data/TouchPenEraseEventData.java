package kr.co.welnonor.eform.type.data;

import android.view.MotionEvent;

/**
 * <pre>
 * description    : Touch PenErase event data
 * packageName    : kr.co.welnonor.eform.type.data
 * fileName       : TouchPenEraseEventData
 * </pre>
 */
public class TouchPenEraseEventData {

    //////////////////////////////////////Variables

    /**
     * Motion event
     */
    private MotionEvent motionEvent;

    /**
     * Touch x position
     */
    private int touchX = 0;

    /**
     * Touch y position
     */
    private int touchY = 0;

    //////////////////////////Getter & Setter

    /**
     * Get motion event
     * @return MotionEvent
     */
    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    /**
     * Get TouchX
     * @return TouchX
     */
    public int getTouchX() {
        return touchX;
    }

    /**
     * Get TouchY
     * @return TouchY
     */
    public int getTouchY() {
        return touchY;
    }

    /////////////////////////////Methods

    /**
     * Constructor
     * @param motionEvent MotionEvent
     * @param touchX TouchX
     * @param touchY TouchY
     */
    public TouchPenEraseEventData(MotionEvent motionEvent, int touchX, int touchY) {
        // The event is kept by reference; a caller using it after the touch callback must pass a
        // copy, since delivered events may be reused. The coordinates are stored independently of
        // it.
        this.motionEvent = motionEvent;
        this.touchX = touchX;
        this.touchY = touchY;

    }
}
