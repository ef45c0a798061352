package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.ui.activity.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.host.StartApp;
import stubs.viewer.ViewerStandIn;

// J2 로그인 뒤 업데이트 확인: 새 버전 없음, 새 APK 내려받아 설치 제안, 뷰어 미설치 -> 설치 링크
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest extends RunningApp {

    private LoginActivity submitLogin(String id) throws Exception {
        LoginActivity login = (LoginActivity) StartApp.launch(app);
        submitLogin(login, server.address(), id, "1234");
        return login;
    }

    /**
     * The dialog's standard message view.
     */
    private static TextView message(Dialog dialog) {
        return dialog.findViewById(android.R.id.message);
    }

    @Test
    public void updateCheckGoesOnOrOffersTheNewApkOrTheViewerLink() throws Exception {
        // 새 버전 없음: 내려받지 않고 바로 MainActivity
        LoginActivity login = submitLogin("doctor");
        // Peeking leaves the started intent queued, so the next line can take it with
        // getNextStartedActivity.
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No file ending in .apk in the activity's apkPath means no download took place.
        assertEquals(0, new File(login.apkPath).list((dir, name) -> name.endsWith(".apk")).length);

        // 사이트의 새 APK: 내려받아 FileProvider로 설치 제안, 로그인은 멈춤 (전에 끊긴 파일은 새로 받는다)
        server.setApkVersion("cst01_apk", "2.0");
        // A 2.0.apk with other content is already present; the read below shows the download
        // replaced it rather than keeping it.
        write(new File(login.apkPath, "2.0.apk").getPath(), "jaitsign");
        LoginActivity login2 = submitLogin("doctor");
        Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.example.jaitsign.fileprovider/files/2.0.apk", install.getData().toString());
        assertEquals("jaitsign APK (stand-in) 2.0", read(new File(login2.apkPath, "2.0.apk")));
        assertTrue(dialogMessage(ShadowDialog.getLatestDialog()).startsWith("업데이트파일을 설치하고 있습니다."));
        // The install prompt holds login open: the activity is not finishing and the main screen
        // is not started.
        assertFalse(login2.isFinishing());

        // 뷰어 미설치: 설치 안내의 링크가 <updatelink>viwer.apk 를 연다
        server.setApkVersion("cst01_apk", "1.0");
        // With the viewer's package gone from the package manager, the app sees the viewer as not
        // installed.
        shadowOf(app.getPackageManager()).removePackage(ViewerStandIn.PACKAGE);
        LoginActivity login3 = submitLogin("doctor");
        // Waiting until the message text is a Spanned picks out the notice that carries the link,
        // not any earlier plain dialog.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message(ShadowDialog.getLatestDialog()).getText() instanceof Spanned, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) message(dialog).getText();
        InstallLinkSpan[] links = text.getSpans(0, text.length(), InstallLinkSpan.class);
        assertEquals("뷰어 설치하기", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling the span's onClick on the message view stands in for a tap on the link text.
        links[0].onClick(message(dialog));
        assertEquals("http://" + server.address() + "/update/viwer.apk", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // After the link's own intent, nothing else was started, and the dialog has closed.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login3.isFinishing());
    }
}
