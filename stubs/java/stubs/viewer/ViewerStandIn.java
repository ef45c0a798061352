/*
 * Viewer stand-in (test code, not part of the app): installs a working replacement of the external
 * e-form viewer app (package kr.co.welnonor.eform) into Robolectric, for the start and the tests.
 * install(context) registers the package (versionCode 587 unless told), the ContentProvider for
 * kr.co.welnonor.clipeform.data (ViewerProvider) and the app task list that EFormToolkit reads
 * (ActivityManager.getAppTasks().get(0).getTaskInfo().topActivity). When the toolkit starts the
 * viewer, the stand-in opens ViewerActivity from that intent (auto-launch, on the next main-looper
 * idle) unless setAutoLaunch(false).
 */
package stubs.viewer;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public final class ViewerStandIn {

    public static final String PACKAGE = "kr.co.welnonor.eform";
    public static final String VIEWER_ACTIVITY = "kr.co.welnonor.eform.ViewerActivity";
    public static final int VERSION_CODE = 587;

    private static ViewerStandIn current;

    private final Context context;
    private final ViewerProvider provider;
    private final ActivityManager.AppTask task;
    private final ActivityManager.RecentTaskInfo taskInfo;
    private final ComponentName appTop;
    private boolean autoLaunch = true;
    private ActivityController<ViewerActivity> controller;
    private ViewerActivity viewer;
    private Intent lastIntent;

    /** Installs the viewer (versionCode 587); the app's task shows com.example.jaitsign.MainActivity on top. */
    public static ViewerStandIn install(Context context) {
        return install(context, VERSION_CODE);
    }

    /** Installs the viewer with the given versionCode (below 587 the toolkit answers ERROR_002). */
    public static ViewerStandIn install(Context context, long versionCode) {
        current = new ViewerStandIn(context.getApplicationContext(), versionCode);
        return current;
    }

    /** The installed stand-in, or null. */
    public static ViewerStandIn get() {
        return current;
    }

    private ViewerStandIn(Context context, long versionCode) {
        this.context = context;
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = PACKAGE;
        activityInfo.name = VIEWER_ACTIVITY;
        activityInfo.exported = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = PACKAGE;
        pi.versionCode = (int) versionCode;
        pi.setLongVersionCode(versionCode);
        pi.versionName = "stand-in " + versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PACKAGE;
        activityInfo.applicationInfo = pi.applicationInfo;
        pi.activities = new ActivityInfo[]{activityInfo};
        shadowOf(context.getPackageManager()).installPackage(pi);

        provider = Robolectric.setupContentProvider(ViewerProvider.class, ViewerProvider.AUTHORITY);

        appTop = new ComponentName(context.getPackageName(), "com.example.jaitsign.MainActivity");
        taskInfo = new ActivityManager.RecentTaskInfo();
        taskInfo.baseActivity = appTop;
        taskInfo.topActivity = appTop;
        task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(taskInfo);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(task));
    }

    public ViewerProvider provider() { return provider; }

    /** The open viewer screen, or null (none launched yet, or closed). */
    public ViewerActivity viewer() { return viewer; }

    /** The last intent the stand-in opened the viewer with (action, extras as the toolkit sent them). */
    public Intent lastIntent() { return lastIntent; }

    /** Auto-launch (default on): open the viewer from the toolkit's startActivity on the next idle. */
    public ViewerStandIn setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
        return this;
    }

    /** Puts the viewer's activity on top of the app task (or the app's again); ERROR_005 while on top. */
    public void setViewerOnTop(boolean onTop) {
        taskInfo.topActivity = onTop ? new ComponentName(PACKAGE, VIEWER_ACTIVITY) : appTop;
        shadowOf(task).setTaskInfo(taskInfo);
    }

    /** Opens the viewer from the next started activity with the viewer action (earlier other intents are dropped). */
    public ViewerActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (ViewerActivity.ACTION.equals(next.getAction())) return launch(next);
        }
        return null;
    }

    /** Opens the viewer for this intent (as built by EFormToolkit.startEFormViewer). */
    public ViewerActivity launch(Intent intent) {
        lastIntent = new Intent(intent);
        controller = Robolectric.buildActivity(ViewerActivity.class, new Intent(intent));
        setViewerOnTop(true);
        controller.setup();
        return controller.get();
    }

    void onFosUploaded(ViewerSession session) {
        if (!autoLaunch) return;
        // startActivity follows FOS_UPLOAD_END at once; open the viewer when the main looper next runs
        new Handler(Looper.getMainLooper()).post(this::launch);
    }

    void onViewerCreated(ViewerActivity activity) {
        viewer = activity;
        setViewerOnTop(true);
    }

    void onViewerClosed(ViewerActivity activity) {
        if (viewer == activity) viewer = null;
        setViewerOnTop(false);
    }

    /** Runs everything queued on the main looper (signals, handlers, the toolkit's replies). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After exit()/errorExit()/inactivityExit(): lets the toolkit read the result, waits for its
     * background exit check (AsyncTask serial executor) and runs the exit event on the main looper.
     */
    public static void awaitExit() {
        idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle();
    }
}
