/*
 * Moves files between the device's jaitsign folders and a sync server over Retrofit, and reports
 * messages and progress on the UI thread. checkReady gates a run, and tryBeginSync and finishSync
 * bracket it. Uploads pair listLocalFiles with uploadFile; downloads pair fetchDownloadList with
 * downloadFile. Each transfer returns its byte count, which the caller feeds into the next call's
 * already-transferred argument so progress stays cumulative. Calls use Call.execute and block the
 * calling thread.
 */
package filesync;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.api.RetrofitService;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import logging.AppLogger;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;

public final class FileSyncController {

    public final AppCompatActivity activity;
    /**
     * Single-run guard: tryBeginSync flips it from false to true atomically and finishSync sets it
     * back, so a run that never reaches finishSync blocks every later run.
     */
    public final AtomicBoolean syncRunning = new AtomicBoolean(false);

    public AlertDialog dialog;
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView sizeText;

    public FileSyncController(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a whole percent capped at 100; with no known total it gives 100 once any bytes
     * exist, else 0. Example: 512 of 2048 gives round(25.0) = 25, and 3000 of 2048 gives 100.
     */
    public static int percentOf(long currentBytes, long totalBytes) {
        if (totalBytes <= 0L) {
            return currentBytes > 0L ? 100 : 0;
        }
        return (int) Math.min(100L, Math.round((currentBytes * 100.0) / totalBytes));
    }

    /**
     * One sync list entry: name is the relative name exchanged with the server, path is the
     * absolute local path that uploadFile reads, and size is in bytes.
     */
    public static final class FileEntry {
        public String name;
        public String path;
        public long size;
    }

    /**
     * Appends regular files to out, skipping the .tmp suffix that downloadFile writes partial data
     * to. Each name is the prefix plus file name run through normalizePath, so with prefix "logs/"
     * a file at sub/a.txt becomes "logs/sub/a.txt"; path stays null. If listFiles returns null,
     * nothing is added.
     */
    public static void collectLocalFiles(File source, String relativePrefix, boolean recursive, ArrayList<FileEntry> out) {
        File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f == null) {
                continue;
            }
            if (f.isDirectory()) {
                if (recursive) {
                    String nextPrefix = relativePrefix + f.getName() + "/";
                    collectLocalFiles(f, nextPrefix, true, out);
                }
            } else if (f.isFile() && !f.getName().endsWith(".tmp")) {
                FileEntry e = new FileEntry();
                e.name = normalizePath(relativePrefix + f.getName());
                e.size = f.length();
                if (!isBlank(e.name)) {
                    out.add(e);
                }
            }
        }
    }

    /**
     * Lists only the top-level files of folderPath, with absolute paths for uploadFile. A blank
     * path yields an empty list; a missing folder is created and also yields an empty list, since
     * it holds nothing yet.
     */
    public static ArrayList<FileEntry> listLocalFiles(String folderPath) {
        ArrayList<FileEntry> out = new ArrayList<>();
        if (isBlank(folderPath)) {
            return out;
        }
        File dir = new File(folderPath);
        if (!dir.exists()) {
            dir.mkdirs();
            return out;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return out;
        }
        for (File f : files) {
            if (f == null || !f.isFile() || f.getName().endsWith(".tmp")) {
                continue;
            }
            FileEntry e = new FileEntry();
            e.name = f.getName();
            e.path = f.getAbsolutePath();
            e.size = f.length();
            out.add(e);
        }
        return out;
    }

    /**
     * Sends the local inventory of the flat download folder and the recursive logs folder, then
     * returns the entries the server replies with. A failed HTTP status, an empty body or a
     * resultString other than the success literal yields an empty list; transport errors propagate
     * as IOException from execute.
     */
    public static ArrayList<FileEntry> fetchDownloadList(String baseUrl) throws IOException {
        ArrayList<FileEntry> files = new ArrayList<>();

        File downloadDir = new File("/storage/emulated/0/jaitsign/download");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        collectLocalFiles(downloadDir, "", false, files);

        File logDir = new File("/storage/emulated/0/jaitsign/logs");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        collectLocalFiles(logDir, "logs/", true, files);
        AppLogger.getInstance().log(1, "manual download sync local file count: " + files.size());

        Gson formEncoder = new Gson();
        JsonObject params = new JsonObject();
        params.addProperty("clientType", "android");
        // Gson leaves out null fields by default, so entries built by collectLocalFiles carry only
        // name and size.
        JsonElement el = formEncoder.toJsonTree(files, files.getClass());
        if (el == null) {
            el = JsonNull.INSTANCE;
        }
        params.add("files", el);

        JsonObject reqParams = new JsonObject();
        // The parameters go as a JSON string inside a contents property, not as a nested object;
        // uploadFile wraps its request the same way.
        reqParams.addProperty("contents", params.toString());

        Call<?> call = RetrofitService.create(baseUrl).DownloadFromServer(reqParams);
        Response<?> response = call.execute();
        AppLogger.getInstance().log(1, "manual download sync response: success=" + response.isSuccessful() + ", code=" + response.code());
        if (!response.isSuccessful() || response.body() == null) {
            return new ArrayList<>();
        }

        Map<?, ?> body = (Map<?, ?>) response.body();
        Object result = body.get("resultString");
        if (result == null || !"성공".equals(String.valueOf(result))) {
            AppLogger.getInstance().log(3, "manual download sync returned non-success result: " + result);
            return new ArrayList<>();
        }

        ArrayList<FileEntry> out = new ArrayList<>();
        Object filesObj = body.get("files");
        if (!(filesObj instanceof List)) {
            return out;
        }
        List<?> rawList = (List<?>) filesObj;
        for (Object item : rawList) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> map = (Map<?, ?>) item;
            FileEntry e = new FileEntry();
            // Server names go through normalizePath, so names with ".." become empty and are
            // dropped below; others keep only their file name unless they are under logs/.
            Object nameObj = map.get("fileName");
            e.name = normalizePath(nameObj == null ? "" : String.valueOf(nameObj));
            Object sizeObj = map.get("fileSize");
            long size = 0L;
            // fileSize may arrive as a number or as a string; anything unparsable leaves the size
            // at 0, so "12kb" gives 0.
            if (sizeObj instanceof Number) {
                size = ((Number) sizeObj).longValue();
            } else if (sizeObj != null) {
                try {
                    size = Long.parseLong(String.valueOf(sizeObj));
                } catch (Exception ignore) {
                }
            }
            e.size = size;
            if (!isBlank(e.name)) {
                out.add(e);
            }
        }
        AppLogger.getInstance().log(1, "manual download sync files to download: " + out.size());
        return out;
    }

    /**
     * Divides by 1024 until the value is below 1024 or the unit reaches GB, then prints whole
     * bytes or one decimal. Examples: 500 gives "500 B", 1536 gives "1.5 KB", and 2^41 bytes stays
     * in GB as "2048.0 GB".
     */
    public static String formatSize(long bytes) {
        if (bytes <= 0L) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024.0 && unit < units.length - 1) {
            value /= 1024.0;
            unit++;
        }
        if (unit == 0) {
            return ((long) value) + " " + units[unit];
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    /**
     * Trims the input. A value shorter than four characters gets the fixed prefix, so "0" becomes
     * exactly the value checkReady rejects. Null or blank input yields an empty string.
     */
    public static String normalizeServerIp(String rawIp) {
        if (rawIp == null) {
            return "";
        }
        String ip = rawIp.trim();
        if (ip.isEmpty()) {
            return "";
        }
        if (ip.length() < 4) {
            return "192.168.0." + ip;
        }
        return ip;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    // Returns a safe relative name: files under "logs/" keep their sub path, others only their file name.
    // Traversal segments or names that are not plain file names yield "".
    public static String normalizePath(String path) {
        if (isBlank(path)) {
            return "";
        }
        String normalized = path.trim().replace('\\', '/');
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        String[] parts = normalized.split("/");
        ArrayList<String> segments = new ArrayList<>();
        for (String part : parts) {
            // Empty segments from doubled slashes are dropped along with "." segments, so
            // "a//./b.txt" reduces to the segments a and b.txt.
            if (isBlank(part) || ".".equals(part)) {
                continue;
            }
            // Any ".." segment rejects the whole path rather than being resolved.
            if ("..".equals(part)) {
                return "";
            }
            String name = new File(part).getName();
            if (isBlank(name) || !name.equals(part)) {
                return "";
            }
            segments.add(name);
        }
        if (segments.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String segment : segments) {
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(segment);
        }
        String joined = builder.toString();
        // A bare "logs" is rejected. The prefix check ignores case but rewrites the prefix, so
        // "LOGS/x/y.txt" becomes "logs/x/y.txt", while "docs/y.txt" becomes "y.txt".
        if (joined.equalsIgnoreCase("logs")) {
            return "";
        }
        if (joined.toLowerCase(Locale.US).startsWith("logs/")) {
            return "logs/" + joined.substring(5);
        }
        return segments.get(segments.size() - 1);
    }

    /**
     * Skips null entries and zero or negative sizes, such as server sizes that failed to parse.
     */
    public static long totalSize(ArrayList<FileEntry> files) {
        long sum = 0L;
        for (FileEntry f : files) {
            if (f != null && f.size > 0) {
                sum += f.size;
            }
        }
        return sum;
    }

    /**
     * Only the caller that wins the atomic switch gets true. A losing caller gets a message built
     * from the title and false, and must not call finishSync, which would release the winner's
     * slot.
     */
    public final boolean tryBeginSync(String title) {
        if (!syncRunning.compareAndSet(false, true)) {
            showMessage(title.concat(" 동기화가 이미 진행 중입니다."));
            return false;
        }
        return true;
    }

    /**
     * Reads the whole file into memory, base64-encodes it without line breaks and posts it with
     * its name and size. An HTTP failure, an empty body or a non-success resultString throws
     * IOException before any progress is reported. Returns the bytes read; for example, 1000 bytes
     * already sent plus a 500-byte file reports 1500 of totalBytes.
     */
    public final long uploadFile(String baseUrl, FileEntry file, int index, int total, long alreadyUploadedBytes, long totalBytes) throws IOException {
        byte[] fileBytes = Files.readAllBytes(Paths.get(file.path));
        String base64 = Base64.encodeToString(fileBytes, Base64.NO_WRAP);

        JsonObject inner = new JsonObject();
        inner.addProperty("clientType", "android");
        inner.addProperty("fileName", file.name);
        inner.addProperty("fileSize", file.size);
        inner.addProperty("fileContentBase64", base64);

        JsonObject outer = new JsonObject();
        outer.addProperty("contents", inner.toString());
        AppLogger.getInstance().log(1, "manual upload sync request: " + file.name + ", size=" + file.size + ", baseUrl=" + RetrofitService.normalizeBaseUrl(baseUrl));
        Call<?> call = RetrofitService.createForUpload(baseUrl).UploadToServer(outer);
        Response<?> response = call.execute();
        AppLogger.getInstance().log(1, "manual upload sync file response: " + file.name + ", success=" + response.isSuccessful() + ", code=" + response.code());
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("upload failed: " + file.name);
        }
        Object result = ((Map<?, ?>) response.body()).get("resultString");
        if (result == null || !"성공".equals(String.valueOf(result))) {
            throw new IOException("upload failed result: " + result);
        }
        long fileBytesLength = fileBytes.length;
        long cumulativeUploadedBytes = alreadyUploadedBytes + fileBytesLength;
        reportProgress("업로드 중... (" + index + "/" + total + ") " + file.name, percentOf(cumulativeUploadedBytes, totalBytes), cumulativeUploadedBytes, totalBytes);
        AppLogger.getInstance().log(1, "manual upload sync file complete: " + file.name + ", size=" + fileBytesLength);
        return fileBytesLength;
    }

    /**
     * Streams one server file into a .tmp sibling, then replaces the target with it, so a failed
     * stream leaves any old file in place. Names under logs/ keep their sub path under the
     * jaitsign folder of external storage; the rest go flat into the download folder. A blank
     * normalized name returns 0 without a request.
     */
    public final long downloadFile(String baseUrl, FileEntry file, int index, int total, long alreadyDownloadedBytes, long totalBytes) throws IOException {
        String endPoint = normalizePath(file.name);
        if (isBlank(endPoint)) {
            return 0L;
        }

        AppLogger.getInstance().log(1, "manual download sync request: " + endPoint + ", baseUrl=" + RetrofitService.normalizeBaseUrl(baseUrl));
        Call<?> call = RetrofitService.createForDownload(baseUrl).DownloadSharedFile(endPoint);
        Response<?> response = call.execute();
        AppLogger.getInstance().log(1, "manual download sync file response: " + endPoint + ", success=" + response.isSuccessful() + ", code=" + response.code());
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("download failed: " + endPoint);
        }

        String safeFileName = normalizePath(endPoint);
        if (isBlank(safeFileName)) {
            throw new IOException("invalid download file name");
        }
        File outputFile;
        if (safeFileName != null && safeFileName.toLowerCase(Locale.US).startsWith("logs/")) {
            outputFile = new File(new File(Environment.getExternalStorageDirectory(), "jaitsign"), safeFileName);
        } else {
            outputFile = new File("/storage/emulated/0/jaitsign/download", new File(safeFileName).getName());
        }
        File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(parent, outputFile.getName() + ".tmp");

        long downloadedBytes = 0L;
        try (ResponseBody body = (ResponseBody) response.body();
             InputStream in = body.byteStream();
             FileOutputStream out = new FileOutputStream(temp)) {
            // Per-file total, used when no overall total is known: the body's content length if
            // positive, else the size from the server list.
            long contentLength = body.contentLength() > 0 ? body.contentLength() : file.size;
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloadedBytes += read;
                long cumulativeDownloadedBytes = alreadyDownloadedBytes + downloadedBytes;
                // With a known overall total, progress counts bytes across all files; otherwise it
                // counts this file alone, so 4096 bytes of an 8192-byte body reports 50.
                long displayCurrent = totalBytes > 0 ? cumulativeDownloadedBytes : downloadedBytes;
                long displayTotal = totalBytes > 0 ? totalBytes : contentLength;
                reportProgress("다운로드 중... (" + index + "/" + total + ") " + endPoint,
                        percentOf(displayCurrent, displayTotal), cumulativeDownloadedBytes, totalBytes);
            }
        }

        // Because the old file is deleted first, a failed rename leaves only the .tmp copy and no
        // target file.
        if (outputFile.exists() && !outputFile.delete()) {
            throw new IOException("target delete failed: " + outputFile.getAbsolutePath());
        }
        if (!temp.renameTo(outputFile)) {
            throw new IOException("target rename failed: " + outputFile.getAbsolutePath());
        }
        // The returned size is re-read from the renamed file and added to alreadyDownloadedBytes
        // for the final progress report.
        downloadedBytes = outputFile.length();
        long completedBytes = alreadyDownloadedBytes + downloadedBytes;
        reportProgress("다운로드 중... (" + index + "/" + total + ") " + endPoint, percentOf(completedBytes, totalBytes), completedBytes, totalBytes);
        AppLogger.getInstance().log(1, "manual download sync file complete: " + outputFile.getAbsolutePath() + ", size=" + outputFile.length());
        return downloadedBytes;
    }

    /**
     * The flag is released before the UI task is posted, so a new run can begin as soon as this
     * returns.
     */
    public final void finishSync() {
        syncRunning.set(false);
        activity.runOnUiThread(new StoragePermissionTask(this, 1));
    }

    public final void showMessage(final String msg) {
        activity.runOnUiThread(new BackgroundTask(1, this, msg));
    }

    public final void reportProgress(String message, int percent, long currentBytes, long totalBytes) {
        activity.runOnUiThread(new ProgressUpdateTask(this, message, percent, currentBytes, totalBytes));
    }

    /**
     * Checks storage access, then a usable server address, then connectivity, and stops at the
     * first failure. Each failure posts a task to the UI thread and returns false.
     */
    public final boolean checkReady(String baseUrl) {
        boolean hasStoragePermission;
        // From API 30 the all-files access check is used. Below that, both the write and read
        // permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasStoragePermission = Environment.isExternalStorageManager();
        } else {
            final int writeVal = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final int readVal = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            hasStoragePermission = writeVal == PackageManager.PERMISSION_GRANTED && readVal == PackageManager.PERMISSION_GRANTED;
        }
        if (!hasStoragePermission) {
            activity.runOnUiThread(new StoragePermissionTask(this, 0));
            return false;
        }

        // Also rejects the value that normalizeServerIp produces for the input "0", treating it as
        // no address.
        if (isBlank(baseUrl) || "192.168.0.0".equals(baseUrl)) {
            AppLogger.getInstance().log(1, "file sync skipped: server ip is empty");
            showMessage("서버 IP가 없습니다.");
            return false;
        }

        if (!MainApplication.isNetworkConnected()) {
            AppLogger.getInstance().log(1, "file sync skipped: network disconnected");
            showMessage("네트워크 연결을 확인해 주세요.");
            return false;
        }
        return true;
    }

}
