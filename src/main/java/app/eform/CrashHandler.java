/*
 * Logs each uncaught exception with its thread name, then passes it to the handler it wraps, or
 * kills the process when none was given.
 */
package app.eform;

import logging.AppLogger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler prev) {
        this.previousHandler = prev;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // A failure while logging is swallowed so the handoff below still happens.
        try {
            String threadName = (t == null) ? "unknown" : t.getName();
            AppLogger.getInstance().error("UNCAUGHT EXCEPTION thread=" + threadName, e);
        } catch (Exception ignored) {}

        if (previousHandler != null) {
            // 기본(시스템) 핸들러로 넘기려면 이걸 써
            previousHandler.uncaughtException(t, e);
        } else {
            // 그래도 죽게 만들려면
            android.os.Process.killProcess(android.os.Process.myPid());
            // Runs only if killProcess has not already ended the process, exiting with status 10.
            System.exit(10);
        }
    }
}
