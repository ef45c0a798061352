/*
 * Static helpers used across the app: sizing table cells by field label, showing toasts and
 * dialogs, copying bundled assets to storage, fetching text over HTTP, Base64-encoding files, and
 * pruning files by suffix, count or age. showResultDialog reads and writes MainActivity's static
 * alertBuilder and resultMessage, so its behaviour depends on earlier calls. deleteExpiredFiles
 * expects names that begin with a timestamp and checks them through isOlderThanDays. Most failures
 * are caught here and become a toast, an alert, a printed stack trace or a fallback return value.
 */
package filesync;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtils {

    /**
     * Multiplies by the system display density and truncates toward zero, so 50 dp at density 1.5
     * gives 75 px and 33 dp at 1.5 gives 49.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Looks up a fixed dp width by the Korean field label and applies it to the view; a label not
     * in the table gets -1, and the view's layout is left untouched.
     */
    public static void applyFieldWidth(String ksFieldName, TextView textView, Data signData) {
        int dpWidth;
        switch (ksFieldName) {
            case "서식명":
                dpWidth = 220;
                break;

            case "성명":
                dpWidth = 100;
                break;

            case "나이":
                dpWidth = 50;
                break;

            case "성별":
                dpWidth = 50;
                break;

            case "재원과":
            case "진료과":
                dpWidth = 60;
                break;

            case "호실":
                dpWidth = 70;
                break;

            case "병동":
                dpWidth = 80;
                break;

            case "의사":
            case "입원일":
            case "접수일":
            case "진료일":
            case "생년월일":
            case "입원/외래":
            case "입원/진료일":
                dpWidth = 100;
                break;

            case "환자번호":
                // Widens to 160 dp when the value stored in signData under this label is longer
                // than 15 characters, for example a 16-character number; a null signData keeps 100
                // dp.
                if (signData != null && signData.get(ksFieldName).toString().length() > 15) {
                    dpWidth = 160;
                } else {
                    dpWidth = 100;
                }
                break;

            case "주민번호":
                dpWidth = 140;
                break;

            case "임시저장일시":
            case "최초임시저장":
            case "작성일시":
            case "저장일시":
                dpWidth = 190;
                break;

            case "수진자ID":
            case "본인확인일자":
            case "정보활용동의일자":
            case "광고활용동의일자":
            case "확정일자":
                dpWidth = 100;
                break;

            case "저장여부":
                dpWidth = 90;
                break;

            case "수술명":
            case "진단명":
            case "예약내용":
                dpWidth = 400;
                break;
            case "예약일자":
            case "수술일자":
                dpWidth = 100;
                break;
            default:
                dpWidth = -1;
                break;
        }
        // Only positive widths are applied; the view's existing LayoutParams are changed and set
        // again so the new width takes effect.
        if (dpWidth > 0 && textView != null) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = dpToPx(dpWidth);
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null context shows nothing.
     */
    public static void showToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An empty title skips the dialog, but the message still appears as a toast, so a call with a
     * title shows both a dialog and a toast.
     */
    public static void showAlert(Context context, String title, String message) {
        if (!title.equals("")) {
            // alert띄우기
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("확인", new DismissClickListener());
            builder.create().show();
        }
        showToast(context, message);
    }

    /**
     * Does nothing for an empty title. If the given dialog is still open, it stays open when the
     * last recorded result is 실패, so a failure is not covered; otherwise it is dismissed before
     * going on.
     */
    public static void showResultDialog(Context context, String title, String message, String result, AlertDialog dialog) {
        if (!title.equals("")) {
            if (dialog.isShowing()) {
                if (MainActivity.resultMessage.equals("실패")) {
                    return;
                } else {
                    dialog.dismiss();
                }
            }

            // A 성공 result stops here after any dismissal, so success never opens a new popup.
            if (result.equals("성공")) {
                return;
            }
            MainActivity.alertBuilder = new AlertDialog.Builder(context);
            // Pressing 확인 clears resultMessage, which lets the next call dismiss an open dialog
            // again.
            MainActivity.alertBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.resultMessage = "";
                    dialog.dismiss();
                }
            });
            MainActivity.alertBuilder.setTitle("");
            MainActivity.alertBuilder.setMessage("");
            AlertDialog alertDialog = MainActivity.alertBuilder.create();

            // Empty titles returned earlier, so the blank test only catches whitespace-only
            // titles; those and titles containing 성공 record 성공, and all others record 실패.
            if (title.trim().equals("") || title.contains("성공")) {
                MainActivity.resultMessage = "성공";
            } else {
                MainActivity.resultMessage = "실패";
            }

            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.show();   //alertdialog show
        }
    }

    /**
     * Creates outDir if needed and copies each file listed directly under assetDir into it. It
     * returns the listed names, or null if listing threw. A file is rewritten only when it is
     * missing or its length differs from in.available() on the opened asset. Any IOException ends
     * the loop and shows a toast.
     */
    public static String[] copyAssets(Context context, String assetDir, String outDir) {
        File outDirectory = new File(outDir);
        if (!outDirectory.exists()) {
            outDirectory.mkdirs();
        }

        AssetManager assetManager = context.getAssets();
        String[] files = null;

        try {
            files = assetManager.list(assetDir);
            if (files.length > 0) {
                for (String filename : files) {
                    try (InputStream in = assetManager.open(assetDir + File.separator + filename)) {
                        File outFile = new File(outDir + File.separator + filename);
                        byte[] buffer = new byte[1024];
                        int read;
                        if (!outFile.exists() || outFile.length() != in.available()) {
                            try (OutputStream out = new FileOutputStream(outDir + File.separator + filename)) {
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "demo파일이동 중 에러발생");
        }
        return files;
    }

    /**
     * Deletes each file whose name ends with fileName, then lists the folder again and shows an
     * alert if a match remains. Any exception, including a null listing when filePath is not a
     * readable directory, is swallowed.
     */
    public static void deleteMatchingFiles(Context context, File filePath, String fileName) {
        try {
            File[] files = filePath.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(fileName);
                }
            });
            for (File file : files) {
                file.delete();
            }
            if (filePath.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(fileName);
                }
            }).length != 0) {
                // 파일삭제에 문제가 발생할 경우
                AppUtils.showAlert(context, "오류발생", "파일변환에 문제발생 - 0010");
            }
        } catch (Exception err) {
        }
    }

    /**
     * 서버에서 텍스트 받아오기
     *
     * @param url 서버 url
     * @return 결과 - 성공:받아온 텍스트, 실패:nonconnect
     */
    public static String fetchText(String url) {
        StringBuilder output = null;
        String doc = null;
        int HTTP_CONNECT_TIMEOUT = 3000;
        BufferedReader bufreader = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(HTTP_CONNECT_TIMEOUT);

            conn.connect();

            try {
                InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF8");
                bufreader = new BufferedReader(reader);
                String line;
                output = new StringBuilder();
                // Lines are joined without separators, so a body of "a", newline, "b" returns "ab"
                // after trimming.
                while ((line = bufreader.readLine()) != null) {
                    output.append(line);
                }
                bufreader.close();
            } finally {
                conn.disconnect();
            }

        } catch (IOException ex) {
            // Any failure to connect or read (unknown host, timeout, refused, HTTP error) gives
            // "nonconnect".
            doc = "nonconnect";
            return doc;
        }
        return output.toString().trim();
    }

    /**
     * Reads the whole file into memory and returns standard Base64 text with 4 characters per 3
     * bytes, so a 10-byte file gives 16 characters with padding. On an IOException the trace is
     * printed and an empty string is returned.
     */
    public static String encodeFileBase64(File file) {
        String encodedfile = new String();

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int readNum;

            try (FileInputStream fileInputStreamReader = new FileInputStream(file)) {
                while ((readNum = fileInputStreamReader.read(buf)) != -1) {
                    bos.write(buf, 0, readNum);
                }
            }

            byte[] bytes = bos.toByteArray();
            encodedfile = new String(Base64.getEncoder().encode(bytes));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedfile;
    }

    public static String getVersionName(Context context) {
        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        // Concatenation turns a null versionName into the text "null"; a failed package lookup
        // returns an empty string.
        return "" + result;
    }

    /**
     * True when the timestamp nm is strictly before the same moment days days ago. The cutoff is
     * formatted and parsed with the same formatter, so both dates share its seconds precision and
     * zone. With days 7, a name exactly 7 days old to the second is not older. Unparsable text
     * throws ParseException.
     */
    public static boolean isOlderThanDays(int days, String nm) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.KOREA);
        TimeZone time = TimeZone.getTimeZone("Asia/Seoul");
        sdf.setTimeZone(time);
        if (!nm.contains("_")) {
            // the dash-only format uses the device time zone
            sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);
        }

        Date date = sdf.parse(nm);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -days);
        String standardD = sdf.format(cal.getTime());
        Date standardDate = sdf.parse(standardD);
        return date.compareTo(standardDate) < 0;
    }

    /**
     * SuffixFilter's empty suffix accepts every entry, and Arrays.sort orders Files by path name.
     * The loop deletes the first length minus cntToKeep files, so with 10 files and cntToKeep 3 it
     * deletes indexes 0 to 6. If cntToKeep is at least the count, nothing is removed. Any
     * exception shows an alert.
     */
    public static void deleteOldFiles(Context context, File filePath, int cntToKeep) {
        try {
            File[] files = filePath.listFiles(new SuffixFilter());
            if (files != null && files.length != 0) {
                Arrays.sort(files);
                for (int i = 0; i < files.length - cntToKeep; i++) { //배열 처음부터 지움
                    File toDel = files[i];
                    toDel.delete();
                }
            }
        } catch (Exception ex) {
            AppUtils.showAlert(context, "오류발생", "주기적파일삭제 처리에서 오류발생");
        }
    }

    public static void deleteExpiredFiles(Context context, File filePath, String suffix, int days) {
        try {
            File[] files = filePath.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(suffix);
                }
            });
            for (File file : files) {
                // The prefix is 19 characters because yyyy-MM-dd_HH-mm-ss formats to exactly 19. A
                // shorter name or a non-date prefix throws, which stops the loop and shows one
                // alert; files deleted before that stay deleted.
                String fileNm = file.getName().substring(0, 19);
                if (isOlderThanDays(days, fileNm)) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            AppUtils.showAlert(context, "오류발생", "주기적파일삭제 처리에서 오류발생");
        }
    }
}
