/*
 * Retries the initial settings fetch by calling fetchInitSettings on the callback's activity with
 * a null first argument and retryCount plus one.
 */
package app.eform;

import com.example.jaitsign.MainActivity;

import logging.AppLogger;

/** fetchInitSettings 재시도 Runnable */
public final class FetchSettingsRetry implements java.lang.Runnable {
  public final MainActivity.InitSettingsCallback callback;
  public final int retryCount;

  public FetchSettingsRetry(MainActivity.InitSettingsCallback callback, int retryCount) {
    this.callback   = callback;
    this.retryCount = retryCount;
  }

  @Override
  public final void run() {
    // The logged number is retryCount + 1, so retryCount 0 logs "Retry count: 1".
    AppLogger.getInstance().log("fetchInitSettings() called. Retry count: " + (retryCount + 1));
    callback.activity.fetchInitSettings(null, retryCount + 1);
  }
}
