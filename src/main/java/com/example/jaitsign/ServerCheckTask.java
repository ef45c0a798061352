/*
 * Checks that the user's server answers before opening a consent form in the e-form viewer.
 * convertInput requests the server's /jaitsign/ path over HTTP and returns the response's date
 * header, a demo result or a failure marker. onResult either reports the failed connection or
 * starts the viewer, and on any outcome but SUCCESS shows an error alert and hides the loading
 * overlay.
 */
package com.example.jaitsign;

import java.util.concurrent.TimeUnit;

import filesync.AppUtils;

import logging.AppLogger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ServerCheckTask extends MainActivity.ResultTask {

    public final MainActivity activity;
    public final String fosSource;

    public ServerCheckTask(MainActivity mainActivity, String fosSource) {
        this.activity = mainActivity;
        this.fosSource = fosSource;
    }

    @Override
    public final String convertInput(Object obj) {
        String result;
        // The demo account skips the server call. The result "demo" lets onResult go straight
        // to the viewer.
        if (MainActivity.loginUser.getIdnumber().equals("demo")) {
            result = "demo";
        } else {
            try {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // Connect, read and write each allow up to 180 seconds, so an unresponsive server
                // can hold this call for minutes before the failure marker comes back.
                clientBuilder.connectTimeout(180L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(180L, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(180L, TimeUnit.SECONDS);
                OkHttpClient httpClient = clientBuilder.build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("http://" + MainActivity.loginUser.getIp() + "/jaitsign/");

                // The status code is not checked, so any HTTP reply, even an error page, counts as
                // reachable and leads on to the viewer.
                result = httpClient.newCall(requestBuilder.build()).execute().headers().get("date");
            } catch (Exception e) {
                AppLogger.getInstance().error("openEFormViewer() - 서버 연결 실패", e);
                // onResult matches this marker with contains, so the two strings must change
                // together.
                result = "서버연결실패";
            }
        }
        return result;
    }

    @Override
    public final void onResult(Object obj) {
        String message;
        String result = (String) obj;
        // A network exception yields the marker, so the alert shows the marker plus the advice to
        // check the Android server; "demo" or a date string goes on to the viewer instead.
        if (result.contains("서버연결실패")) {
            message = result + " - 안드로이드서버를 확인해주십시오.";
        } else {
            String startEFormViewer = activity.eFormToolkit.startEFormViewer(fosSource);
            // On SUCCESS nothing else happens here, so the loading overlay is left as it is.
            if (startEFormViewer.equals("SUCCESS")) {
                return;
            }
            String str2 = "동의서를 읽지못하였습니다.";
            if (startEFormViewer.equals("ERROR_002")) {
                str2 = "Viewer 버전이 낮아 동의서를 열 수 없습니다.\r\n최신 버전으로 업데이트 해주세요.";
            } else if (startEFormViewer.equals("ERROR_004")) {
                str2 = "천천히 동의서를 열어주십시오.(2초이내 중복오류)";
            }
            message = str2 + " - " + startEFormViewer;
        }
        AppUtils.showAlert(activity, "오류발생", message);
        activity.hideLoadingOverlay();
    }
}
