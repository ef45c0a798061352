/*
 * Drives the login screen under Robolectric against the server that RunningApp provides. It covers
 * a demo login that reaches MainActivity, the base-URL normalization a typed address goes through,
 * and three refused logins: empty password, wrong password and an unreachable server. The refused
 * cases share one LoginActivity, so each one checks the latest toast or dialog that its own press
 * left behind.
 */
package com.example.jaitsign.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.login.LoginUser;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.host.StartApp;

// J1 로그인: 데모 아이디로 MainActivity까지, 그리고 거절되는 경우들 (화면 유지, 알림)
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends RunningApp {

    @Test
    public void demoLogsInAndOpensMainWithUserAndAddress() throws Exception {
        // launch opens the login screen, and logIn types the address, id and password and returns
        // the activity that follows; the user and address reach MainActivity as intent extras.
        Activity main = StartApp.logIn(app, StartApp.launch(app), server.address(), "demo", "1234");
        assertTrue(main instanceof MainActivity);
        assertEquals("demo", ((LoginUser) main.getIntent().getSerializableExtra("user")).getIdnumber());
        assertEquals(server.address(), main.getIntent().getStringExtra("ip"));
    }

    @Test
    public void typedAddressGetsTheDefaultPortBeforeItsPath() {
        assertEquals("http://localhost:80/", RetrofitService.normalizeBaseUrl("localhost/"));
        assertEquals("http://localhost:80/his/", RetrofitService.normalizeBaseUrl("http://localhost/his"));
        assertEquals("http://localhost:8080/", RetrofitService.normalizeBaseUrl("localhost:8080"));
    }

    @Test
    public void refusedLoginsAreToldAndTheScreenStays() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.launch(app);
        // 빈 비밀번호: 요청 없이 거절
        submitLogin(login, server.address(), "doctor", "");
        assertEquals("아이디와 비밀번호를 입력하세요.", ShadowToast.getTextOfLatestToast());
        // The progress bar is still GONE, so the spinner was never started for this press.
        assertEquals(View.GONE, login.binding.progressLogin.getVisibility());
        // 틀린 비밀번호
        submitLogin(login, server.address(), "doctor", "0000");
        // The label changes only after the server answers, so wait up to 10 s before reading the
        // toast.
        Device.waitFor(() -> "로그인 실패".contentEquals(login.binding.loginLabel.getText()), 10000);
        assertEquals("로그인에 실패했습니다. 아이디와 비밀번호를 확인하세요.", ShadowToast.getTextOfLatestToast());
        // 닿지 않는 서버
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port that was just free, so the
        // connect is refused rather than answered.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        submitLogin(login, "127.0.0.1:" + closedPort, "doctor", "1234");
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
        assertTrue(dialogMessage(ShadowDialog.getLatestDialog()).startsWith("서버접속 실패 - "));
        // No activity was started and the login screen is not finishing, so a failed attempt
        // leaves the user on this screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
