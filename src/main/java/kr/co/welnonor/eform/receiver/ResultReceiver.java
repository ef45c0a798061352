/*
 * Forwards every received broadcast to the handler as an empty message with what set to 0, and
 * ignores the intent's contents.
 */
package kr.co.welnonor.eform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 뷰어의 broadcast를 받아 handler에 메시지를 보낸다 (API 30 이상).
 */
public class ResultReceiver extends BroadcastReceiver {

    private final Handler handler;

    public ResultReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The message is queued here, so the real handling happens later on the handler's looper.
        handler.sendEmptyMessage(0);
    }
}
