package com.example.jaitsign;

import java.util.concurrent.TimeUnit;

import filesync.AppUtils;

import logging.AppLogger;

import r4.w_2;
import r4.y_2;

public final class ServerCheckTask extends MainActivity.ResultTask {

    public final MainActivity activity;
    public final String formPath;

    public ServerCheckTask(MainActivity mainActivity, String solutionDocPath) {
        this.activity = mainActivity;
        this.formPath = solutionDocPath;
    }

    @Override
    public final String convertInput(Object obj) {
        String str;
        String str2 = (String) obj;
        // The demo account skips the server call. The result "demo" lets onPostExecute go straight
        // to the viewer.
        if (MainActivity.loginUser.getIdnumber().equals("demo")) {
            str = "demo";
        } else {
            try {
                w_2.a_2 clientBuilder = new w_2.a_2();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                // Three 180-second limits are set on the client builder, so a dead server can
                // block this task for minutes.
                clientBuilder.b(180L, timeUnit);
                clientBuilder.c(180L, timeUnit);
                clientBuilder.e(180L, timeUnit);
                w_2 httpClient = new w_2(clientBuilder);
                y_2.a_2 requestBuilder = new y_2.a_2();
                // Plain http to the user's stored IP, under the /jaitsign/ path.
                requestBuilder.f("http://" + MainActivity.loginUser.getIp() + "/jaitsign/");

                str = httpClient.b(requestBuilder.a()).execute().l.a("date");
            } catch (Exception e) {
                AppLogger.c().b("openEFormViewer() - 서버 연결 실패", e);
                // onPostExecute matches this marker with contains, so the two strings must change
                // together.
                str = "서버연결실패";
            }
        }
        return str;
    }

    @Override
    public final void onPostExecute(Object obj) {
        String message;
        String str = (String) obj;
        // Any result other than the failure marker, including "demo", counts as reachable and
        // opens the viewer.
        if (str.contains("서버연결실패")) {
            message = str + " - 안드로이드서버를 확인해주십시오.";
        } else {
            String startEFormViewer = activity.eFormToolkit.startEFormViewer(formPath);
            if (startEFormViewer.equals("SUCCESS")) {
                // Success returns early and leaves the loading overlay visible. Every error path
                // hides it.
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
