/*
 * Opens a consent form in the e-form viewer for the main activity without any server check.
 * convertInput does no work, and onResult starts the viewer with the stored source; on any result
 * other than SUCCESS it shows an error alert and hides the loading overlay.
 */
package com.example.jaitsign;

import filesync.AppUtils;

public final class OpenEFormTask extends MainActivity.ResultTask {

    public final MainActivity activity;
    public final String fosSource;

    public OpenEFormTask(MainActivity mainActivity, String fosSource) {
        this.activity = mainActivity;
        this.fosSource = fosSource;
    }

    @Override
    public final String convertInput(Object obj) {
        // The input is ignored and the result is always empty. onResult does not read it.
        return "";
    }

    @Override
    public final void onResult(Object obj) {

        String startEFormViewer = activity.eFormToolkit.startEFormViewer(fosSource);
        // ERROR_002 and ERROR_004 get their own messages and every other code uses the generic
        // read failure text; the code is always appended, so ERROR_004 shows the duplicate-open
        // text followed by " - ERROR_004".
        if (!startEFormViewer.equals("SUCCESS")) {
            String str2 = "동의서를 읽지못하였습니다.";
            if (startEFormViewer.equals("ERROR_002")) {
                str2 = "Viewer 버전이 낮아 동의서를 열 수 없습니다.\r\n최신 버전으로 업데이트 해주세요.";
            } else if (startEFormViewer.equals("ERROR_004")) {
                str2 = "천천히 동의서를 열어주십시오.(2초이내 중복오류)";
            }
            AppUtils.showAlert(activity, "오류발생", str2 + " - " + startEFormViewer);
            activity.hideLoadingOverlay();
        }
    }
}
