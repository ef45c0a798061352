/*
 * Keeps process-wide state for the app: on startup it stores itself as the shared instance, caches
 * the ConnectivityManager and installs a crash handler. isNetworkConnected reads the cached
 * manager and shows its toast through the instance, so onCreate must have run before it is called.
 */
package com.example.jaitsign;

import android.app.Application;
import android.net.ConnectivityManager;
import android.widget.Toast;

import app.eform.CrashHandler;

public class MainApplication extends Application {
    public static ConnectivityManager connectivityManager = null;
    public static String hospitalLogo = null;
    public static MainApplication instance = null;

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    /**
     * The result is true only when an active network exists and reports itself connected;
     * otherwise a long toast asks the user to check the network and false is returned.
     */
    public static boolean isNetworkConnected() {
        boolean connected = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        if (!connected) {
            Toast.makeText(instance, "네트워크 연결을 확인하세요.", Toast.LENGTH_LONG).show();
        }
        return connected;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is handed to the new one so it stays reachable instead of
        // being replaced outright.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultUncaughtExceptionHandler));
    }
}
