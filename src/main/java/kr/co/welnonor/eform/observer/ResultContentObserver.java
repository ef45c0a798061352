/*
 * Turns every content-change notification into an empty message, with what set to 0, on the given
 * handler.
 */
package kr.co.welnonor.eform.observer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 뷰어의 notifyChange를 받아 handler에 메시지를 보낸다 (API 30 미만).
 */
public class ResultContentObserver extends ContentObserver {

    private final Handler handler;

    public ResultContentObserver(Handler handler) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.sendEmptyMessage(0);
    }
}
