package com.example.jaitsign;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.CategoryAdapter;
import app.list.CodeListAdapter;

import base.ActivityHolder;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;

import contract.StartForResult;

import databinding.ActivityMainBinding;

import form.FormController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.welnonor.eform.EFormToolkit;

import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.FileSyncController;
import filesync.PrefsFileStore;
import filesync.TaskQueue;

import json.FormParams;
import json.JsonBuilder;

import logging.AppLogger;

import util.PathJoiner;

public class MainActivity extends ActivityHolder {
    public static RetrofitService apiService;
    public static androidx.appcompat.app.b_2.a_2 alertBuilder;
    public static HashMap formData;
    public static androidx.appcompat.app.b_2 dialog;

    /**
     * Shared by all instances and rebuilt by the preference-change receiver below.
     */
    public static final ArrayList<String> favoriteCodes = new ArrayList();
    public static String resultMessage = "";
    public static final ArrayList allowedCstList = new ArrayList();
    public static boolean busy = false;
    public static LoginUser loginUser;

    public TaskQueue configStore;

    public EFormConfigurator eFormConfigurator;

    public FormController reportHelper;

    public CategoryAdapter listAdapter;

    public CodeListAdapter dbHelper;
    public EFormToolkit eFormToolkit;
    public String docCode;
    public String currentDocName;
    public FileSyncController appHelper;
    public SwipeRefreshLayout refreshLayout;

    public TabType currentTab = TabType.OUTPATIENT;

    public String pendingTitle;

    public String hospitalLogo;

    public InitSet initSet = null;
    public ActivityMainBinding binding;
    public final String baseDir = PathJoiner.join(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "jaitsign");

    public final String demoEptPath = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "ept";
    public final String demoMp4Path = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "mp4";
    public final String docSaveDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_save";
    public final String deptCode = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_temp_save";

    public final String recordDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_complete_save";
    public final String tempDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "temp";
    public final String demoDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "demo";

    public final String docTempShareDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_temshare_save";
    public final String adDirPath = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "adimg";
    /**
     * A single thread runs submitted tasks one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public int counter = 0;
    public long lastActionTime = 0;

    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }


    public final File clipFormDir = new File("/storage/emulated/0/CLIPe-Form");
    public final File audioDir = new File(clipFormDir, "Audio");
    public final File tempDir2 = new File(clipFormDir, "Temp");

    public final String dateLabel = "/storage/emulated/0/jaitsign/img/";
    public final String audioDirPath = "/storage/emulated/0/jaitsign/record/";
    public String currentFilter = "";
    public String currentPath = "";
    public boolean isNewForm = true;
    public boolean dateChecked = false;

    public boolean autoAdvance = false;
    public int selectedIndex = -1;

    public int loadAttempts = 0;


    public String currentSignCode = "";

    // Registers the result callback for the edit/add screen; any successful result reloads the list
    {
        StartForResult contract = new StartForResult();
        androidx.activity.result.b_2 callback = new androidx.activity.result.b_2() {
            @Override
            public final void a(Object obj) {
                androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) obj;
                Intent intent = activityResult.h;
                String string = intent.getExtras().get("type").toString();
                if (activityResult.g == -1) {
                    if (!string.equals("edit")) {
                        string.equals("plus");
                    }
                    MainActivity.this.dbHelper.reloadItems();
                }
            }
        };
        // The counter gives each registration its own key.
        String key = "activity_rq#" + nextRequestCode.getAndIncrement();
        resultRegistry.register(key, this, contract, callback);
    }

    public final BroadcastReceiver backListener = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only this action is handled; any other broadcast is ignored.
            if ("com.example.jaitsign.PREF_DATA_CHANGED".equals(intent.getAction())) {
                RetrofitService retrofitService = MainActivity.apiService;
                MainActivity mainActivity = MainActivity.this;
                // Favorites are stored as one "-" separated string and blank pieces are skipped,
                // so "A01--B02" gives A01 and B02. The shared list is cleared first so removed
                // favorites disappear.
                String favorites = PrefsFileStore.getFavorites();
                ArrayList<String> arrayList = favoriteCodes;
                arrayList.clear();
                if (!favorites.isEmpty()) {
                    for (String str : favorites.split("-")) {
                        if (!str.trim().isEmpty()) {
                            arrayList.add(str.trim());
                        }
                    }
                }
                CategoryAdapter categoryAdapter = mainActivity.listAdapter;
                if (categoryAdapter != null) {
                    // Every flag is cleared before the stored codes are marked again. Marking
                    // alone would leave removed favorites flagged.
                    Iterator<CodeName> it = categoryAdapter.allItems.iterator();
                    while (it.hasNext()) {
                        it.next().setFavorite(false);
                    }
                    if (!arrayList.isEmpty()) {
                        Iterator<CodeName> it2 = mainActivity.listAdapter.allItems.iterator();
                        while (it2.hasNext()) {
                            CodeName next = it2.next();
                            if (arrayList.contains(next.getCode())) {
                                next.setFavorite(true);
                            }
                        }
                    }
                    mainActivity.listAdapter.refresh();
                }
                if (mainActivity.dbHelper != null) {
                    String autosets = PrefsFileStore.getAutosets();
                    ArrayList arrayList2 = new ArrayList();
                    if (!autosets.isEmpty()) {
                        // Entries are separated by ",-" and a leading separator is removed first,
                        // so ",-X,a,-Y,b" yields "X,a" and "Y,b".
                        if (autosets.startsWith(",-")) {
                            autosets = autosets.substring(2);
                        }
                        for (String str2 : autosets.split(",-")) {
                            if (!str2.trim().isEmpty()) {
                                arrayList2.add(str2.trim());
                            }
                        }
                    }
                    CodeListAdapter codeListAdapter = mainActivity.dbHelper;
                    // The adapter is rebuilt from scratch on every change: all three lists and the
                    // buffer are reset before the stored entries are added back.
                    codeListAdapter.allItems.clear();
                    codeListAdapter.visibleItems.clear();
                    codeListAdapter.favoriteItems.clear();
                    codeListAdapter.buffer = new StringBuilder();
                    Iterator it3 = arrayList2.iterator();
                    while (it3.hasNext()) {
                        String str3 = (String) it3.next();
                        if (str3 != null) {
                            String trim = str3.trim();
                            if (!trim.isEmpty()) {
                                // The first comma field goes to the CodeName constructor's second
                                // argument, and the remaining non-blank fields are rejoined with a
                                // trailing comma each. For example, "Y, c, ,d" gives "Y" and code
                                // "c,d,". An entry whose first field is blank is dropped.
                                String[] split = trim.split(",");
                                if (split.length != 0) {
                                    String trim2 = split[0].trim();
                                    if (!trim2.isEmpty()) {
                                        CodeName codeName = new CodeName("", trim2);
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 1; i < split.length; i++) {
                                            String trim3 = split[i].trim();
                                            if (!trim3.isEmpty()) {
                                                sb.append(trim3);
                                                sb.append(",");
                                            }
                                        }
                                        codeName.setCode(sb.toString());
                                        codeListAdapter.allItems.add(codeName);
                                    }
                                }
                            }
                        }
                    }
                    // The visible list starts as the whole list, so any earlier filter is dropped.
                    codeListAdapter.visibleItems.addAll(codeListAdapter.allItems);
                    codeListAdapter.refresh();
                }
            }
        }
    };
    public long lastBackPressTime = 0;

    public final TextWatcher eventCallback = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
            // The query is trimmed and lowercased with the default locale before filtering.
            String lowerCase = editable.toString().toLowerCase().trim();
            CategoryAdapter categoryAdapter = MainActivity.this.listAdapter;
            if (categoryAdapter != null) {
                categoryAdapter.filter(lowerCase);
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
    };

    /**
     * Builds a three-level payload. "contents" holds the text form of a map with formInfo (pretty
     * JSON of the static formData), imgstr, record_json and doc_complete_json. The last of these
     * is a map holding the Base64 of the file at the given path. A missing or zero-length file
     * throws IllegalStateException before anything is encoded.
     */
    public static FormParams buildFp(FormParams formParams, FormParams formParams2, String str) {
        FormParams formParams3 = new FormParams();
        File file = new File(str);
        if (!file.exists() || file.length() <= 0) {
            throw new IllegalStateException("\uc11c\uc2dd \ubcf8\ubb38 \ud30c\uc77c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4: " + str);
        }
        formParams3.put("doc_complete_json", AppUtils.encodeFileBase64(file));
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.pretty = true;
        String json = jsonBuilder.build().toJson(formData);
        FormParams formParams4 = new FormParams();
        formParams4.put("formInfo", String.valueOf(json));
        formParams4.put("imgstr", String.valueOf(formParams));
        formParams4.put("record_json", String.valueOf(formParams2));
        formParams4.put("doc_complete_json", String.valueOf(formParams3));
        FormParams formParams5 = new FormParams();
        formParams5.put("contents", String.valueOf(formParams4));
        return formParams5;
    }

    public static void openPickSaveDate(MainActivity mainActivity) {
        mainActivity.showDatePicker(mainActivity.binding.pickSaveDate);
    }

    public static void openPickSaveDate2(MainActivity mainActivity) {
        mainActivity.showDatePicker(mainActivity.binding.pickSaveDate2);
    }

    /**
     * doc_name and sign_code always receive the same value. save_date is replaced by the value
     * under "최초임시저장" only when "저장형태" is "임시공유" and that value is non-empty. For cst96 and cst92
     * users an existing non-empty save_date is kept instead. loginUser must be set whenever that
     * branch is reached.
     */
    public static void setDocumentName(String str) {
        formData.put("doc_name", str);
        formData.put("sign_code", str);
        if (formData.containsKey("저장형태") && ((String) formData.get("저장형태")).equals("임시공유") && !((String) formData.get("최초임시저장")).equals("")) {
            if (loginUser.getcst().equals("cst96") || loginUser.getcst().equals("cst92")) {
                String str2 = (String) formData.get("save_date");
                if (str2 != null && !str2.isEmpty()) {
                    return;
                }
            }
            formData.put("save_date", (String) formData.get("최초임시저장"));
        }
    }

    /**
     * Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE in
     * Seoul time. Only the two save buttons open a picker; any other view does nothing.
     */
    private void showDatePicker(View view) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"), Locale.KOREA);
        int i = calendar.get(1);
        int i2 = calendar.get(2);
        int i3 = calendar.get(5);
        int i4 = calendar.get(11);
        int i5 = calendar.get(12);
        if (view == ((Button) findViewById(R.id.pickSaveDate))) {
            // MONTH is zero-based, hence the +1 when the chosen date is written: month index 0
            // prints as 01.
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(DatePicker datePicker, int i6, int i7, int i8) {
                    ((Button) MainActivity.this.findViewById(R.id.pickSaveDate)).setText(String.format(Locale.KOREA, "%04d-%02d-%02d", Integer.valueOf(i6), Integer.valueOf(i7 + 1), Integer.valueOf(i8)));
                }
            }, i, i2, i3).show();
        } else if (view == ((Button) findViewById(R.id.pickSaveDate2))) {
            // The dialog shows a 12-hour clock, but the listener receives hours 0-23, so the label
            // stays 24-hour with seconds fixed at 00.
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public final void onTimeSet(TimePicker timePicker, int i6, int i7) {
                    ((Button) MainActivity.this.findViewById(R.id.pickSaveDate2)).setText(String.format(Locale.KOREA, "%02d:%02d:00", Integer.valueOf(i6), Integer.valueOf(i7)));
                }
            }, i4, i5, false).show();
        }
    }

    /**
     * Yields 32 lowercase hex characters. If MD5 is unavailable it falls back to the hex of
     * String.hashCode, at most 8 characters, so keys from the two paths never match.
     */
    public static String md5Hex2(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLogger.getInstance().error("md5Hex() - failed to build auto resume key", e);
            return Integer.toHexString(str.hashCode());
        }
    }

    /**
     * Strict parsing rejects out-of-range fields such as month 13 instead of rolling them over. A
     * new instance per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static SimpleDateFormat createSeoulDateFormat(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.KOREA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        simpleDateFormat.setLenient(false);
        return simpleDateFormat;
    }

    /**
     * A null date formats the current moment.
     */
    public static String formatDate(String str, Date date) {
        if (date == null) {
            date = new Date();
        }
        return createSeoulDateFormat(str).format(date);
    }

    /**
     * False when nobody is logged in.
     */
    public static boolean isSpecialUser() {
        LoginUser loginUser2 = loginUser;
        return loginUser2 != null && "cst96".equals(loginUser2.getcst());
    }

    /**
     * The skip count is clamped to [0, length - 1], so a non-empty input always keeps at least its
     * last element: ["a","b","c"] with 5 gives ["c"]. Null or empty input gives an empty array.
     */
    public static String[] skipLeading(String[] strArr, int i) {
        if (strArr == null || strArr.length == 0) {
            return new String[0];
        }
        int max = Math.max(0, Math.min(i, strArr.length - 1));
        String[] strArr2 = new String[strArr.length - max];
        for (int i2 = max; i2 < strArr.length; i2++) {
            strArr2[i2 - max] = strArr[i2];
        }
        return strArr2;
    }

    /**
     * A null or empty path is a no-op. A failed delete is logged, never thrown.
     */
    public static void deleteTempFile(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            File file = new File(str);
            if (file.exists() && !file.delete()) {
                AppLogger.getInstance().log(1, "clearAutoResumeTempFile() - failed to delete: " + str);
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("clearAutoResumeTempFile() - failed", e);
        }
    }

    /**
     * Same rules as deleteTempFile.
     */
    public static void deleteMetaFile(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            File file = new File(str);
            if (file.exists() && !file.delete()) {
                AppLogger.getInstance().log(1, "clearAutoResumeMetaFile() - failed to delete: " + str);
            }
        } catch (Exception e) {
            AppLogger.getInstance().error("clearAutoResumeMetaFile() - failed", e);
        }
    }

    public static void clearAutoResumeFiles(String str, String str2) {
        deleteTempFile(str);
        deleteMetaFile(str2);
    }

    /**
     * The literal "null", in any case, counts as empty. Returns the trimmed first usable value, or
     * "" when none is found.
     */
    public static String firstNonEmpty(String... strArr) {
        for (String str : strArr) {
            if (str != null) {
                String trim = str.trim();
                if (!trim.isEmpty() && !"null".equalsIgnoreCase(trim)) {
                    return trim;
                }
            }
        }
        return "";
    }

    /**
     * Same emptiness rule as firstNonEmpty, but returns null instead of "".
     */
    public static String trimToNull(String str) {
        if (str == null) {
            return null;
        }
        String trim = str.trim();
        if (trim.isEmpty() || "null".equalsIgnoreCase(trim)) {
            return null;
        }
        return trim;
    }

    /**
     * Slashes become dashes before a strict parse, so "yyyy/M/d" input is accepted and re-emitted
     * as yyyy-MM-dd. A parse failure falls back to date, or today when date is null.
     */
    public static String normalizeDate(String str, Date date) {
        if (!TextUtils.isEmpty(str)) {
            String replace = str.trim().replace('/', '-');
            try {
                return formatDate("yyyy-MM-dd", createSeoulDateFormat("yyyy-MM-dd").parse(replace));
            } catch (ParseException unused) {
            }
        }
        return formatDate("yyyy-MM-dd", date);
    }

    /**
     * A two-part value gets ":00" appended. "H:m:s" accepts one- or two-digit fields and the
     * output is zero-padded, so "9:5" becomes "09:05:00". Unparseable or empty input falls back to
     * the time of date, or now when date is null.
     */
    public static String normalizeTime(String str, Date date) {
        if (!TextUtils.isEmpty(str)) {
            String trim = str.trim();
            if (trim.split(":").length == 2) {
                trim = trim + ":00";
            }
            try {
                return formatDate("HH:mm:ss", createSeoulDateFormat("H:m:s").parse(trim));
            } catch (ParseException unused) {
            }
        }
        return formatDate("HH:mm:ss", date);
    }

    /**
     * Codes take precedence, and names are used only when no code is non-empty. Parts are joined
     * in input order, so ["A", " ", "B"] hashes "code=A;code=B;" and a different order gives a
     * different key. Returns "" rather than hashing an empty string.
     */
    public static String buildResumeKey(String[] strArr, String[] strArr2) {
        StringBuilder sb = new StringBuilder();
        if (strArr != null) {
            for (String str : strArr) {
                String firstNonEmpty = firstNonEmpty(str);
                if (!firstNonEmpty.isEmpty()) {
                    sb.append("code=").append(firstNonEmpty).append(';');
                }
            }
        }
        if (sb.length() == 0 && strArr2 != null) {
            for (String str2 : strArr2) {
                String firstNonEmpty2 = firstNonEmpty(str2);
                if (!firstNonEmpty2.isEmpty()) {
                    sb.append("name=").append(firstNonEmpty2).append(';');
                }
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        return md5Hex2(sb.toString());
    }

    /**
     * Parent directories are created first, and a negative count is stored as 0. The file is
     * overwritten as UTF-8 JSON, and any failure is logged, not thrown.
     */
    public static void writeResumeMetadata(File file, String str, int i, int i2) {
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            AutoSetMetadata autoSetMetadata = new AutoSetMetadata();
            autoSetMetadata.text = str;
            autoSetMetadata.count = Math.max(0, i);
            Math.max(0, i2);
            String json = new JsonBuilder().build().toJson(autoSetMetadata);
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            AppLogger.getInstance().error("writeAutoSetResumeMetadata() - failed", e);
        }
    }

    /**
     * Returns the first map value ending in .jaitcomp, or derives one from a .jpg value after
     * stripping an optional .enc suffix: "a/b.jpg.enc" gives "a/b.jaitcomp". Which value wins
     * follows the map's iteration order. Returns null when no value matches.
     */
    public static String findComponentFile(MainActivity mainActivity, Data data) {
        if (data == null || data.getMap() == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : data.getMap().entrySet()) {
            if (entry.getValue() != null) {
                String trim = entry.getValue().trim();
                if (!trim.isEmpty()) {
                    if (trim.endsWith(".jaitcomp")) {
                        return trim;
                    }
                    if (trim.endsWith(".enc")) {
                        trim = trim.substring(0, trim.length() - 4);
                    }
                    if (trim.endsWith(".jpg")) {
                        return trim.substring(0, trim.length() - 4) + ".jaitcomp";
                    }
                }
            }
        }
        return null;
    }
}
