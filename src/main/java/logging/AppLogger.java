/*
 * Process-wide logger in which every public method ends in write. write sends the message to
 * logcat, then appends it to a per-day file. Each output is guarded by its own catch of Throwable,
 * so a failure in one still lets the other run, and no failure reaches the caller. File appends go
 * through the synchronized writeFile.
 */
package logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 앱 공통 로거(싱글톤). 로그캣과 /storage/emulated/0/jaitsign/logs 아래의 날짜별 파일(yyyy-MM-dd.log)에
 * 함께 기록한다. 레벨: 1 정보, 2 디버그, 3 경고, 4 오류. 어떤 경우에도 예외를 밖으로 던지지 않는다
 * (CrashHandler가 이에 의존한다).
 */
public final class AppLogger {
    public static final String TAG = "jaitsign";
    public static final String LOG_DIR = "/storage/emulated/0/jaitsign/logs";

    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        log(1, msg);
    }

    /**
     * A null throwable keeps the message at level 1. Otherwise the message is logged at level 4
     * together with the stack trace.
     */
    public void log(String msg, Throwable t) {
        if (t == null) {
            log(1, msg);
        } else {
            error(msg, t);
        }
    }

    public void info(String msg) {
        log(1, msg);
    }

    public void debug(String msg) {
        log(2, msg);
    }

    public void error(String msg, Throwable t) {
        write(4, msg, t);
    }

    public void log(int level, String msg) {
        write(level, msg, null);
    }

    private void write(int level, String msg, Throwable t) {
        try {
            // String.valueOf makes a null message print as null in logcat. The file line gets the
            // same result from StringBuilder.append.
            String text = String.valueOf(msg);
            switch (level) {
                case 2: Log.d(TAG, text, t); break;
                case 3: Log.w(TAG, text, t); break;
                case 4: Log.e(TAG, text, t); break;
                default: Log.i(TAG, text, t); break;
            }
        } catch (Throwable ignored) {
        }
        try {
            writeFile(level, msg, t);
        } catch (Throwable ignored) {
        }
    }

    private synchronized void writeFile(int level, String msg, Throwable t) throws Exception {
        File dir = new File(LOG_DIR);
        // If the folder is missing and cannot be created, the file line is dropped without any
        // error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // The file name and the line timestamp come from the same Date, so a line written just
        // after midnight lands in the new day's file with a matching stamp.
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(now) + ".log");
        StringBuilder line = new StringBuilder()
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREA).format(now))
                .append(" [").append(level).append("] ")
                .append(Thread.currentThread().getName()).append(" : ")
                .append(msg).append('\n');
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            line.append(sw).append('\n');
        }
        // Append mode with one open and close per call means no handle stays open between calls.
        // Because the method is synchronized, lines from different threads never interleave.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line.toString());
        }
    }
}
