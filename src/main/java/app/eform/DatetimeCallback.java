/*
 * Handles the reply to the server-time request made before a save. A 2xx reply with a body starts
 * the save chain on the activity's executor. Any other reply shows "(서버응답오류)", hides the loading
 * overlay and finishes the current queue item. A transport failure schedules a RetryTask one
 * second later on the main looper. The stored fields are passed along unchanged at each step.
 */
package app.eform;

import android.os.Handler;
import android.os.Looper;

import com.example.jaitsign.MainActivity;

import logging.AppLogger;

// 저장 전 서버 시간 조회 요청의 응답을 처리한다.
public final class DatetimeCallback implements retrofit2.Callback<String> {
    public final MainActivity activity;
    public final String label, path, tag;
    public final java.util.ArrayList primaryList, secondaryList;
    /**
     * Handed to RetryTask as received on a transport failure; nothing here changes it.
     */
    public final int retryCount;

    public DatetimeCallback(int retryCount, MainActivity activity, String label, String path, String tag, java.util.ArrayList primaryList, java.util.ArrayList secondaryList) {
        this.activity = activity;
        this.label = label; this.path = path; this.tag = tag;
        this.primaryList = primaryList; this.secondaryList = secondaryList;
        this.retryCount = retryCount;
    }

    @Override
    public final void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
        AppLogger.getInstance().info("saveData() - GetDatetime - onResponse");
        // Only a 2xx reply with a non-null body moves on. An empty body string still passes, then
        // fails to parse later and ends in the "(서버확인불가)" path.
        if (response.isSuccessful() && response.body() != null) {
            String result = response.body();
            AppLogger.getInstance().info("saveData() - GetDatetime - onResponse result: " + result);
            // Uses the mode 0 SaveDataTask constructor, so parsing and formatting run on the
            // executor rather than on this callback's thread.
            activity.executor.execute(new SaveDataTask(this, result, label, path, tag, primaryList, secondaryList));
        } else {
            String errMsg = "(서버응답오류)";
            AppLogger.getInstance().info("saveData() - GetDatetime - onResponse fail: " + response.code() + " " + response.message());
            activity.showError(label, path, tag, errMsg);
            activity.hideLoadingOverlay();
            // All three calls run on this path so a failed save does not leave the overlay shown
            // or the current queue item open.
            activity.taskQueue.finishCurrent();
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<String> call, Throwable t) {
        AppLogger.getInstance().info("saveData() - GetDatetime - request fail: " + t.getMessage());
        // The retry is delayed 1000 ms through the main looper. RetryTask takes label, the two
        // lists, then path and tag, which differs from this class's constructor order.
        new Handler(Looper.getMainLooper()).postDelayed(
                new RetryTask(this, this.retryCount, this.label, this.primaryList, this.secondaryList, this.path, this.tag),
                1000);
    }
}
