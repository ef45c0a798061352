/*
 * Reports a failed form save on the activity: it shows the error with the form name, code and
 * name, logs it, then hides the loading overlay.
 */
package app.eform;

import com.example.jaitsign.MainActivity;

import logging.AppLogger;

public final class SaveErrorRunnable implements Runnable {
    public final MainActivity activity;
    public final String formName;
    public final String code;
    public final String name;
    public final Exception error;
    public SaveErrorRunnable(MainActivity activity, String formName, String code, String name, Exception error) {
        this.activity = activity;
        this.formName = formName;
        this.code = code;
        this.name = name;
        this.error = error;
    }

    @Override
    public final void run() {
        // error must be non-null; its message may be null and is passed on as is.
        activity.showError(formName, code, name, error.getMessage());
        AppLogger.getInstance().info("서식 저장 에러: " + formName + " - " + error.getMessage());

        String errMsg = error.getMessage();
        String errType = null;
        if (errMsg != null) {
            errType = errMsg.contains("이미지") || errMsg.contains("오디오") ? "인덱스" : "서버";
        }

        activity.hideLoadingOverlay();
    }
}
