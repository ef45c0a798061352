package com.example.jaitsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.jaitsign.data.initSet.CodeName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.eform.CrashHandler;
import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.host.StartApp;

/** J20 (manual link, double-Back exit dialog, crash log, network-down toast) and J21 (start-up housekeeping). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHousekeepingTest extends RunningApp {

    private static final String BASE = Device.STORAGE + "/jaitsign/";

    @Test
    public void manualLinkExitDialogCrashLogAndNetworkToast() throws Exception {
        // network down: the login answer is told, and the main screen does not open
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submitLogin(StartApp.launch(app), server.address(), "doctor", "1234");
        Device.waitFor(() -> ShadowToast.showedToast("네트워크 연결을 확인하세요."), 20000);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(up);

        MainActivity main = logIn("doctor");
        // txtAs opens the manual PDF under the user's update link
        clearStartedActivities();
        main.findViewById(R.id.txtAs).performClick();
        Intent manual = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertTrue(manual.getDataString(), manual.getDataString().startsWith(MainActivity.loginUser.getupdatelink() + "print/"));
        assertTrue(manual.getDataString().endsWith(".pdf"));

        // one Back does nothing, a second within 1 s asks to exit; 취소 keeps the app and restarts the count
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        assertSame(before, ShadowDialog.getLatestDialog());
        main.onBackPressed();
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("앱을 종료하시겠습니까?", dialogMessage(exit));
        exit.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle(50);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertSame(exit, ShadowDialog.getLatestDialog());

        // a crash on any thread is written to the log folder, then handed to the handler that was there before
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        try {
            app.onCreate(); // the process start installs the app's handler over the one it finds
            Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); }, "worker-7");
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        assertEquals("boom", passedOn.get().getMessage());
        String log = log();
        assertTrue(log, log.contains("UNCAUGHT EXCEPTION thread=worker-7"));
        assertTrue(log.contains("IllegalStateException: boom"));
    }

    @Test
    public void startUpMakesFoldersAppliesRetentionAndBuildsDemoData() throws Exception {
        // left from earlier days: 102 temp files, an old and a new temp share, an old and a new
        // signature image, a finished doc_save entry older than 7 days, the last demo save, a stray viewer image
        for (int i = 0; i < 102; i++) touch("temp/temp2024-01-01-" + String.format("%03d", i) + ".ept");
        touch("doc_temshare_save/2020-01-01_09-00-00_1_a_F01_1_미완료");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new java.util.Date());
        touch("doc_temshare_save/" + today + "_1_a_F01_1_미완료");
        touch("img/2020-01-01_09-00-00_1.jpg");
        touch("img/" + today + "_1.jpg");
        touch("doc_save/2020-01-01_09-00-00_F01_완료");
        touch("demo/1_a_1_x.jpg");
        new File(Device.STORAGE + "/CLIPe-Form").mkdirs();
        Files.write(new File(Device.STORAGE + "/CLIPe-Form/page1.jpg").toPath(), new byte[]{1});

        MainActivity main = logIn("demo");

        for (String dir : new String[]{"doc_save", "doc_temshare_save", "demo", "doc_complete_save", "img", "record",
                "temp", "mp4", "ept", "config", "adimg"}) {
            assertTrue(dir, new File(BASE + dir).isDirectory());
        }
        String[] temps = new File(BASE + "temp").list();
        java.util.Arrays.sort(temps);
        assertEquals(100, temps.length);
        assertEquals("temp2024-01-01-002.ept", temps[0]);
        assertEquals(1, new File(BASE + "doc_temshare_save").list().length);
        assertFalse(new File(BASE + "doc_temshare_save/2020-01-01_09-00-00_1_a_F01_1_미완료").exists());
        assertEquals(1, new File(BASE + "img").list().length);
        assertFalse(new File(BASE + "doc_save/2020-01-01_09-00-00_F01_완료").exists());
        assertEquals(0, new File(BASE + "demo").list().length);
        assertFalse(new File(Device.STORAGE + "/CLIPe-Form/page1.jpg").exists());

        // demo assets copied, and the demo catalogue (asset forms, fixed categories) shown without the server
        assertTrue(new File(BASE + "ept/AnesthesiaConsent.ept").length() > 0);
        assertTrue(new File(BASE + "ept/SurgeryConsent.ept").length() > 0);
        assertTrue(new File(BASE + "adimg/adimg.gif").length() > 0);
        Device.waitFor(() -> main.listAdapter.allItems.size() == 13, 10000);
        List<String> forms = new ArrayList<>();
        for (CodeName c : main.listAdapter.allItems) {
            if ("form".equals(c.getItemType())) forms.add(c.getCode() + ":" + c.getName());
        }
        assertEquals("[0:AnesthesiaConsent, 1:SurgeryConsent]", forms.toString());
        assertTrue(main.initSet.getDeptcode().size() > 0);
    }

    private static void touch(String path) throws Exception {
        write(BASE + path, "x");
    }
}
