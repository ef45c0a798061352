/*
 * Runs the main screen of an electronic consent-form app. It binds the tabbed layout and the form
 * catalogue, loads start-up settings from the server (or builds them locally for the demo
 * account), opens chosen forms in the e-form viewer with draft-resume handling, and writes saved,
 * temp-saved and temp-shared documents. A stored document is text encoded by TextConverter;
 * decoded, it is a header of key:"value" pairs, then the marker /rowdata, then the form body. The
 * static formData map is the shared state: buildFormMap or writeTempDocument fill it, and
 * createRowdata and the save and upload paths read and update it. Start-up runs onCreate,
 * fetchInitSettings, InitSettingsCallback, waitAndPrepareFiles and applyInitSet in that order (the
 * demo account skips the callback), and a form choice runs saveSelectedForm, sendAgreement,
 * buildFormMap and launchEForm.
 */
package com.example.jaitsign;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.eform.ActionClickListener;
import app.eform.ActionClickListener2;
import app.eform.ConfirmDeleteListener;
import app.eform.DatetimeCallback;
import app.eform.DeleteFileDialogListener;
import app.eform.DialogClickListener;
import app.eform.ExitDialogListener;
import app.eform.FetchSettingsRetry;
import app.eform.RefreshHolder;
import app.eform.RetryTask;
import app.eform.SaveDataRunnable;
import app.eform.SubmitDialogListener;
import app.eform.SubmitFormRunnable;
import app.eform.TempSaveDialogListener;
import app.eform.ToggleChangeListener;
import app.eform.UploadCallback;
import app.list.CategoryAdapter;
import app.list.CodeListAdapter;
import app.list.SectionsPagerAdapter;
import app.list.TabPagerAdapter;
import app.tempsave.SortHeaderClickListener;
import app.tempsave.TempSaveFragment;

import base.ActivityHolder;

import codec.TextConverter;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.DemoData;
import com.example.jaitsign.data.DemoDocParentItemId;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.Middlelist_e;
import com.example.jaitsign.data.initSet.Middlelist_i;
import com.example.jaitsign.data.initSet.Middlelist_o;
import com.example.jaitsign.data.initSet.Middlelist_s;
import com.example.jaitsign.data.initSet.Middlelist_t;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;
import com.example.jaitsign.view.NonSwipeViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import databinding.ActivityMainBinding;

import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.FileSyncController;
import filesync.PrefsFileStore;
import filesync.ResultCallback;
import filesync.TaskQueue;

import form.FormController;

import formatting.DataFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.welnonor.eform.EFormToolkit;
import kr.co.welnonor.eform.information.ResultRecordFile;

import logging.AppLogger;

import prefs.PreferenceStore;

import retrofit2.Call;
import retrofit2.Invocation;
import retrofit2.Response;

import util.PathJoiner;

public class MainActivity extends ActivityHolder {
    /**
     * Built in onCreate from the "ip" intent extra and set to null in onDestroy. It is static, so
     * fetchInitSettings and uploadToServer check it for null before any request.
     */
    public static RetrofitService apiService;
    /**
     * Shared builder created in onCreate with an OK button that clears resultMessage. showError
     * changes its title and message and builds a new dialog from it, so that dialog keeps the same
     * OK behaviour.
     */
    public static AlertDialog.Builder alertBuilder;
    /**
     * The field map of the document being written. buildFormMap and writeTempDocument each replace
     * it with a new map. Until one of them has run it is null, so setDocumentName, buildFp,
     * createRowdata and the payload builders need one of those calls first. Keys mix English names
     * (ptno, sign_code, tab) and Korean header names taken from stored documents.
     */
    public static HashMap<String, String> formData;
    /**
     * The result dialog passed to showResultDialog. showError reads isShowing on it and then
     * replaces it, so it must be set (onCreate does this) before any save runs.
     */
    public static AlertDialog dialog;

    /**
     * Catalogue codes marked as favourites. PrefChangedReceiver rebuilds this list from
     * preferences, and applyInitSet uses it to flag items and to build the favourite list.
     */
    public static final ArrayList<String> favoriteCodes = new ArrayList();
    /**
     * Result text shown in the result dialog. showError returns early while the dialog is showing
     * and this equals "실패". The demo branch of saveDocument skips its work when this is "성공" or
     * contains "작성완료". AlertOkListener resets it to "".
     */
    public static String resultMessage = "";
    /**
     * onCreate adds "cst33" to this list. When the login user's cst value is in it, the first
     * three tab titles are replaced by "-".
     */
    public static final ArrayList allowedCstList = new ArrayList();
    /**
     * Set to true when the init data holds STANDALONE with the name "true". No shown code sets it
     * back to false. waitAndPrepareFiles shows the list action buttons only while it is true.
     */
    public static boolean standaloneMode = false;
    // ── 로그인 / 병원 ─────────────────────────────────────────────────────────
    public static LoginUser loginUser;

    /**
     * Serial queue of upload work. saveDocument offers a SaveDataRunnable and calls runNext, and
     * each failure end (saveDataWithRetry, uploadToServer, UploadContext) calls finishCurrent so
     * the next queued task can start.
     */
    public TaskQueue taskQueue;

    /**
     * Its mode is set to 1 at the end of every save, temp-save and upload failure path in this
     * class.
     */
    public EFormConfigurator configurator;

    public FormController formController;

    /**
     * Adapter of the form catalogue list. applyInitSet fills it from the init-set bottom list and
     * builds its labels map. onDestroy sets it to null, and saveSelectedForm and saveDocument use
     * it without a null check.
     */
    public CategoryAdapter listAdapter;

    /**
     * Adapter of the autoset entries (named sets of form codes). PrefChangedReceiver rebuilds its
     * lists, and saveSelectedForm falls back to its selectedItem when the catalogue has no
     * selection.
     */
    public CodeListAdapter dbHelper;
    public EFormToolkit eFormToolkit;
    // 전자문서정보
    public String formVersion;
    /**
     * Copied from pendingTitle in waitAndPrepareFiles and put into formData as "serverInfo" for
     * new forms.
     */
    public String serverInfo;
    public FileSyncController appHelper;
    /**
     * Pull-to-refresh container of the catalogue. applyInitSet, and fetchInitSettings when there
     * is no user or service, turn off its spinner.
     */
    public SwipeRefreshLayout refreshLayout;

    /// 현재 선택된 탭 상태
    public TabType currentTab = TabType.OUTPATIENT;

    /**
     * Holds the name of the last init-data entry whose code contains SERVER_IP_1.
     * waitAndPrepareFiles sets it and copies it into serverInfo.
     */
    public String pendingTitle;

    // ── 병원 로고 ─────────────────────────────────────────────────────────────
    public String hospitalLogo;

    /**
     * Stays null for a normal login until the settings response arrives and the callback stores
     * it. For the demo account onCreate builds it locally before calling fetchInitSettings.
     * buildFormMap reads its init data for signature fields.
     */
    public InitSet initSet = null;
    /**
     * Built by hand in onCreate and set to null in onDestroy. That is why formatDateTime,
     * isOptionChecked, onSaveInstanceState and setTempShareEnabled check it for null.
     */
    public ActivityMainBinding binding;
    // ── 파일 / 경로 ───────────────────────────────────────────────────────────
    public final String baseDir = PathJoiner.join(new StringBuilder().append(Environment.getExternalStorageDirectory()), File.separator, "jaitsign");

    /**
     * Demo-only folders. onCreate copies the demo form assets into the ept folder and the demo
     * media assets into the mp4 folder. sendAgreement looks up demo forms by name in the ept
     * folder.
     */
    public final String demoEptPath = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "ept";
    public final String demoMp4Path = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "mp4";
    /**
     * Holds the form templates named <code>_<version>.ept, written by waitAndPrepareFiles and
     * chosen by sendAgreement. At start-up its "_완료" files older than 7 days are also deleted.
     */
    public final String docSaveDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_save";
    /**
     * Target folder of temp saves (임시저장). createRowdata and saveTempDocumentFile write here, with
     * file names ending in "_미완료" or in the form version.
     */
    public final String docTempSaveDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_temp_save";

    /**
     * Folder of completed records (_완료 files). buildFormMap searches it when reopening a record,
     * and createRowdata moves record saves and completed temp shares into it.
     */
    public final String recordDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_complete_save";
    /**
     * Holds the plain-text form bodies that writeTempDocument and buildFormMap extract from stored
     * documents, named temp<date>-HH-mm-ss<name><code>.ept. At start-up only the newest 100 are
     * kept.
     */
    public final String tempDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "temp";
    /**
     * The demo account's save folder. It is emptied at every start and before each demo save, so
     * at most one demo document exists at a time.
     */
    public final String demoDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "demo";

    /**
     * Target folder of temp shares (임시공유). Files older than 60 days are deleted at start-up.
     */
    public final String docTempShareDir = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "doc_temshare_save";
    /**
     * Holds adimg.gif. The settings callback overwrites it from an init entry, and onCreate copies
     * it from assets only when it is missing.
     */
    public final String adDirPath = Environment.getExternalStorageDirectory() + File.separator + "jaitsign" + File.separator + "adimg";
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public int counter = 0;
    public long lastActionTime = 0;

    /**
     * JSON body of the ".meta.json" resume file that sits next to an autoset draft. text holds the
     * autoset id, and count holds how many forms of the set are done, which is the selectedIndex
     * passed to writeResumeMetadata.
     */
    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }


    /**
     * Fixed working folder of the e-form viewer. At every start onCreate deletes its jpg files and
     * the mp4 files in audioDir, and cleanupOldFiles prunes the drafts in clipTempDir.
     */
    public final File clipFormDir = new File("/storage/emulated/0/CLIPe-Form");
    public final File audioDir = new File(clipFormDir, "Audio");
    public final File clipTempDir = new File(clipFormDir, "Temp");

    /**
     * Ends with a separator so a file name can be appended directly. buildImagePayload copies
     * signature images here, and onCreate derives the mp4 and ept folder paths from this text.
     */
    public final String imageDirPath = "/storage/emulated/0/jaitsign/img/";
    /**
     * Ends with a separator. buildAudioPayload copies recordings here, and onCreate deletes mp4
     * files older than 30 days.
     */
    public final String audioDirPath = "/storage/emulated/0/jaitsign/record/";
    /**
     * Holds the resume draft path, which setDocumentInfo takes from its first argument.
     * saveTempFile deletes it as the temp file, and advancePage uses it to decide whether to set
     * dateChecked.
     */
    public String currentFilter = "";
    /**
     * Holds the resume metadata path (setDocumentInfo's second argument). advancePage rewrites
     * that file each time the autoset index moves on.
     */
    public String currentPath = "";
    /**
     * launchEFormInternal sets it to its useResume flag, so it is false only for forms opened from
     * the record tab. saveTempFile refuses temp saves while it is false on that tab.
     */
    public boolean isNewForm = true;
    /**
     * advancePage sets it to false after an autoset step and to true when a single draft was in
     * use.
     */
    public boolean dateChecked = false;

    // ── 자동 다음 페이지(auto-next page) 모드 ─────────────────────────────────────
    public boolean autoAdvance = false;
    /**
     * Index of the current form within the autoset sequence, starting at 0. It is -1 when no
     * autoset is running.
     */
    public int selectedIndex = -1;

    /**
     * Number of forms in the running autoset sequence (the length of the code array). It is 0 when
     * none is running.
     */
    public int loadAttempts = 0;


    /**
     * Autoset id of the running sequence, compared with the text stored in the resume metadata
     * before a resume skips forms.
     */
    public String currentSignCode = "";

    // Registers the result callback for the edit/add screen; any successful result reloads the list
    {
        // The launcher is registered in an instance initializer because AndroidX only accepts
        // registerForActivityResult before the activity is created.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult activityResult) {
                Intent intent = activityResult.getData();
                // A screen left with Back may return no data.
                String string = (intent == null || intent.getExtras() == null) ? "" : String.valueOf(intent.getExtras().get("type"));
                // Only RESULT_OK reloads the autoset list. A cancelled screen leaves the list as
                // it is.
                if (activityResult.getResultCode() == RESULT_OK) {
                    if (!string.equals("edit")) {
                        string.equals("plus");
                    }
                    MainActivity.this.dbHelper.reloadItems();
                }
            }
        };
        registerForActivityResult(contract, callback);
    }

    /**
     * onCreate registers it with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it.
     */
    public final PrefChangedReceiver prefChangedReceiver = new PrefChangedReceiver();

    /**
     * Receiver for com.example.jaitsign.PREF_DATA_CHANGED: rebuilds the favourites and autosets
     * from PrefsFileStore. Registered in onCreate.
     */
    public final class PrefChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any other action is ignored.
            if ("com.example.jaitsign.PREF_DATA_CHANGED".equals(intent.getAction())) {
                MainActivity mainActivity = MainActivity.this;
                // The favourites preference is a "-"-separated code list. For example "A01-B02-"
                // gives A01 and B02; blank pieces are dropped and each code is trimmed.
                String favorites = PrefsFileStore.getFavorites();
                ArrayList<String> arrayList = favoriteCodes;
                // The static list is cleared before it is refilled, so codes removed from the
                // preference stop being favourites.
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
                    // Every item is reset first and only then are listed codes flagged again. This
                    // way items that left the preference lose their flag even when the new list is
                    // empty.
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
                    mainActivity.listAdapter.notifyDataSetChanged();
                }
                if (mainActivity.dbHelper != null) {
                    // The autosets preference separates entries with ",-". A leading ",-" is cut
                    // off first. For example ",-Set1,C1,C2,-Set2,C3" becomes the entries
                    // "Set1,C1,C2" and "Set2,C3".
                    String autosets = PrefsFileStore.getAutosets();
                    ArrayList arrayList2 = new ArrayList();
                    if (!autosets.isEmpty()) {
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
                    // All three lists and the buffer are cleared, so the adapter shows exactly the
                    // entries in the preference.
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
                                // In each entry the first comma field becomes the CodeName name
                                // and the remaining non-blank fields become its code, each
                                // followed by a comma. For example "Set1,C1,C2" gives name Set1
                                // and code "C1,C2,". An entry with an empty first field is
                                // skipped.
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
                    // After a rebuild the visible list is a full copy of all entries.
                    codeListAdapter.visibleItems.addAll(codeListAdapter.allItems);
                    codeListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public long lastBackPressTime = 0;

    public final SearchTextWatcher searchWatcher = new SearchTextWatcher();

    /**
     * Filters the form catalogue (listAdapter) as the search text changes.
     */
    public final class SearchTextWatcher implements TextWatcher {
        @Override
        public final void afterTextChanged(Editable editable) {
            // The text is lower-cased and trimmed before filtering, so an empty box passes "" to
            // the adapter's filter.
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
    }

    /**
     * Builds the upload body in layers, each serialized to a JSON string before it is nested. For
     * example the result is {"contents": "<text of {formInfo, imgstr, record_json,
     * doc_complete_json}>"}, and doc_complete_json itself holds the text of {"doc_complete_json":
     * base64 of the file}. formInfo is the pretty-printed static formData, so that map must be
     * filled first.
     */
    public static JsonObject buildFp(JsonObject formParams, JsonObject formParams2, String str) {
        JsonObject formParams3 = new JsonObject();
        File file = new File(str);
        // A missing or zero-length body file throws IllegalStateException before anything is
        // encoded.
        if (!file.exists() || file.length() <= 0) {
            throw new IllegalStateException("\uc11c\uc2dd \ubcf8\ubb38 \ud30c\uc77c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4: " + str);
        }
        formParams3.addProperty("doc_complete_json", AppUtils.encodeFileBase64(file));
        GsonBuilder jsonBuilder = new GsonBuilder();
        jsonBuilder.setPrettyPrinting();
        String json = jsonBuilder.create().toJson(formData);
        JsonObject formParams4 = new JsonObject();
        formParams4.addProperty("formInfo", String.valueOf(json));
        formParams4.addProperty("imgstr", String.valueOf(formParams));
        formParams4.addProperty("record_json", String.valueOf(formParams2));
        formParams4.addProperty("doc_complete_json", String.valueOf(formParams3));
        JsonObject formParams5 = new JsonObject();
        formParams5.addProperty("contents", String.valueOf(formParams4));
        return formParams5;
    }

    /**
     * Static entry point that opens the date dialog for the save-date button.
     */
    public static void openPickSaveDate(MainActivity mainActivity) {
        mainActivity.showDatePicker(mainActivity.binding.pickSaveDate);
    }

    /**
     * Static entry point that opens the time dialog for the save-time button. showDatePicker picks
     * the dialog type by comparing the view.
     */
    public static void openPickSaveDate2(MainActivity mainActivity) {
        mainActivity.showDatePicker(mainActivity.binding.pickSaveDate2);
    }

    /**
     * Sets doc_name and sign_code to the same text. For a temp-shared document (저장형태 is 임시공유) it
     * then copies 최초임시저장 into save_date. For cst96 or cst92 users this is skipped when save_date
     * is already non-empty. When 저장형태 is 임시공유, 최초임시저장 must be present, because its value is
     * compared without a null check.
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
     * The pickers start at the current date and time in
     * Seoul time. Only the two save buttons open a picker; any other view does nothing.
     */
    private void showDatePicker(View view) {
        // The start values are read once, when the dialog opens. Calendar.MONTH is zero-based, so
        // onDateSet adds 1: month index 2 is written as "03".
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"), Locale.KOREA);
        int i = calendar.get(Calendar.YEAR);
        int i2 = calendar.get(Calendar.MONTH);
        int i3 = calendar.get(Calendar.DAY_OF_MONTH);
        int i4 = calendar.get(Calendar.HOUR_OF_DAY);
        int i5 = calendar.get(Calendar.MINUTE);
        // Compares view identity with the two buttons found in the layout. The date button opens a
        // DatePickerDialog and the time button a TimePickerDialog.
        if (view == ((Button) findViewById(R.id.pickSaveDate))) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(DatePicker datePicker, int i6, int i7, int i8) {
                    ((Button) MainActivity.this.findViewById(R.id.pickSaveDate)).setText(String.format(Locale.KOREA, "%04d-%02d-%02d", Integer.valueOf(i6), Integer.valueOf(i7 + 1), Integer.valueOf(i8)));
                }
            }, i, i2, i3).show();
        } else if (view == ((Button) findViewById(R.id.pickSaveDate2))) {
            // The last argument false shows a 12-hour clock. onTimeSet still gives the hour from 0
            // to 23, so the button gets 24-hour text: hour 21, minute 5 gives "21:05:00". The
            // seconds are always 00.
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public final void onTimeSet(TimePicker timePicker, int i6, int i7) {
                    ((Button) MainActivity.this.findViewById(R.id.pickSaveDate2)).setText(String.format(Locale.KOREA, "%02d:%02d:00", Integer.valueOf(i6), Integer.valueOf(i7)));
                }
            }, i4, i5, false).show();
        }
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; each byte is written as two
     * hex digits with %02x. If MD5 is unavailable it falls back to the hex of String.hashCode: "a"
     * gives "61".
     */
    public static String md5Hex(String str) {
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
     * setLenient(false) makes parsing reject out-of-range fields, for example month 13, instead of
     * rolling them into the next year. All parsing and formatting is done in Seoul time.
     */
    public static SimpleDateFormat createSeoulDateFormat(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str, Locale.KOREA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        simpleDateFormat.setLenient(false);
        return simpleDateFormat;
    }

    /**
     * A null date means now.
     */
    public static String formatDate(String str, Date date) {
        if (date == null) {
            date = new Date();
        }
        return createSeoulDateFormat(str).format(date);
    }

    /**
     * True only when a user is logged in and their cst value is exactly "cst96". isOptionChecked
     * and createRowdata use this to gate the save-date option.
     */
    public static boolean isSpecialUser() {
        LoginUser loginUser2 = loginUser;
        return loginUser2 != null && "cst96".equals(loginUser2.getcst());
    }

    /**
     * Drops the first i elements but always keeps at least one. For length 3, i = 1 gives the last
     * two, and i = 5 is clamped to 2, which gives only the last element. A negative i copies
     * everything, and a null or empty array gives an empty array.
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
     * Deletes a resume draft. A null or empty path does nothing, and a failed delete or exception
     * is only logged, so callers go on either way.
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
     * Same as deleteTempFile but for the ".meta.json" file, with its own log text.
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

    /**
     * The first argument is the draft path and the second the metadata path. Either may be empty.
     */
    public static void clearAutoResumeFiles(String str, String str2) {
        deleteTempFile(str);
        deleteMetaFile(str2);
    }

    /**
     * Returns the first argument that is non-null and, once trimmed, neither empty nor "null" in
     * any case. The result is trimmed. For example (null, " ", "NULL", " A1 ") gives "A1". With no
     * usable value it returns "", never null.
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
     * Like firstNonEmpty for one value, but returns null instead of "" for null, blank or "null".
     * saveDocument uses it to tell a missing code from a given one.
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
     * Slashes become dashes, so slash-separated dates parse with the dash pattern. The strict
     * parse is reformatted as yyyy-MM-dd. Empty or unparseable text gives the day of date, or of
     * now when date is null.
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
     * Text with one colon gets ":00" added, so "9:05" becomes "9:05:00". It is parsed as H:m:s and
     * written as "09:05:00". Empty or unparseable text gives the time of date.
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
     * Form codes take precedence: names are used only when no code is usable. For example codes
     * {"A", "B"} hash "code=A;code=B;". With neither codes nor names it returns "", and
     * launchEFormInternal then passes "" as the autoset id.
     */
    public static String buildAutosetKey(String[] strArr, String[] strArr2) {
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
        return md5Hex(sb.toString());
    }

    /**
     * Missing parent folders are created first, and the file is overwritten with JSON such as
     * {"text":"<autoset id>","count":1}. A negative count is stored as 0. Errors are only logged,
     * so a failed write leaves the previous metadata in place.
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
            String json = new GsonBuilder().create().toJson(autoSetMetadata);
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            AppLogger.getInstance().error("writeAutoSetResumeMetadata() - failed", e);
        }
    }

    /**
     * Scans the map values in iteration order and returns the first one that names a component
     * file. A ".jaitcomp" value is returned as it is. An ".enc" suffix is removed first, and a
     * remaining ".jpg" suffix is swapped: "x.jpg.enc" and "x.jpg" both give "x.jaitcomp". With no
     * match, or a null map, it returns null.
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

    // ============================================================
    // ept 파일 묶음 처리
    // ============================================================

    public static File writeTempDocument(MainActivity activity, String unUseTempSavedTxt, String saveTxt, Data infoData, Object uniqueSaveNo) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // formData is replaced by a new map seeded from infoData. Entries with a null key or value
        // are left out, so header values read below can fill those keys.
        formData = new HashMap();
        if (infoData != null && infoData.getMap() != null) {
            for (Map.Entry<String, String> e : infoData.getMap().entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    formData.putIfAbsent((String) e.getKey(), (String) e.getValue());
                }
            }
        }

        // 1. temp 디렉토리 준비
        String tempDir = activity.tempDir;
        // Only the last folder level is created when missing. A failed mkdirs shows up later, when
        // the file is written.
        File dir = new File(tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 2. EPT 전체 텍스트 확보 (없으면 로컬 저장 파일로 대체)
        TextConverter converter = new TextConverter(1);
        // The decoded text is split at the "/rowdata marker. If the given text has no marker and
        // saveTxt names an existing file, that file is decoded and used instead, and its marker
        // position is taken.
        String all = converter.decode(unUseTempSavedTxt);
        int idx = all.indexOf("\"/rowdata");
        if (idx < 0 && !TextUtils.isEmpty(saveTxt)) {
            File fallbackEpt = new File(saveTxt);
            if (fallbackEpt.exists()) {
                String localFallbackAll = converter.decode(new String(Files.readAllBytes(fallbackEpt.toPath())));
                if (!TextUtils.isEmpty(localFallbackAll)) {
                    idx = localFallbackAll.indexOf("\"/rowdata");
                    all = localFallbackAll;
                    AppLogger.getInstance().log(1,
                            "restoreTempDocumentFromStoredDoc() - fallback local stored doc used: " + saveTxt);
                }
            }
        }

        if (uniqueSaveNo != null) {
            // Set before the header is read, so a 서식지순번 in the stored header cannot replace this
            // value.
            formData.put("서식지순번", uniqueSaveNo.toString());
        }

        // rowdata 헤더(key:"value" 목록)에서 비어 있는 값만 채운다
        if (idx >= 0) {
            // The header is a list of key:"value" pairs joined by commas. Splitting on the quote
            // and comma turns a:"1",b:"2 into a:"1 and b:"2, because the last closing quote
            // belongs to the marker. Each piece is then split once at :" into key and value.
            String header = all.substring(0, idx);
            for (String kv : header.split("\",", -1)) {
                if (TextUtils.isEmpty(kv)) {
                    continue;
                }
                String[] p = kv.split(":\"", 2);
                if (p.length < 2) {
                    AppLogger.getInstance().log(1,
                            "restoreTempDocumentFromStoredDoc() - skip malformed rowdata token: " + kv);
                    continue;
                }
                // The stored temp-file location is never copied. It is set below to the file
                // written by this call.
                if ("임시파일위치".equals(p[0])) {
                    continue;
                }
                // Header values only fill keys that are missing or blank, so values from infoData
                // take precedence.
                String currentValue = (String) formData.get(p[0]);
                if (currentValue == null || currentValue.trim().isEmpty()) {
                    formData.put(p[0], p[1]);
                }
            }
        }

        // The sign code prefers sign_code, then doc_name, then 서식명, while the document name uses
        // the reverse order. So each falls back to the other when only one is known, first from
        // formData and then from infoData.
        String resolvedSignCode = firstNonEmpty(
                (String) formData.get("sign_code"),
                (String) formData.get("doc_name"),
                (String) formData.get("서식명"),
                infoData != null ? infoData.get("sign_code") : null,
                infoData != null ? infoData.get("doc_name") : null,
                infoData != null ? infoData.get("서식명") : null
        );
        String resolvedDocName = firstNonEmpty(
                (String) formData.get("doc_name"),
                (String) formData.get("서식명"),
                (String) formData.get("sign_code"),
                infoData != null ? infoData.get("doc_name") : null,
                infoData != null ? infoData.get("서식명") : null,
                infoData != null ? infoData.get("sign_code") : null
        );
        if (!resolvedSignCode.isEmpty()) {
            formData.put("sign_code", resolvedSignCode);
        }
        if (!resolvedDocName.isEmpty()) {
            formData.put("doc_name", resolvedDocName);
            formData.putIfAbsent("서식명", resolvedDocName);
        }

        // With no marker the whole decoded text is treated as the body.
        String docContent = (idx >= 0) ? all.substring(idx + "\"/rowdata".length()) : all;

        if (TextUtils.isEmpty(docContent)) {
            throw new IllegalStateException("저장된 문서 본문이 비어 있습니다.");
        }

        // The patient name falls back through the three name keys to "temp". The form key falls
        // back to "temp" too, so the file name never misses these parts.
        String ptName = firstNonEmpty(
                (String) formData.get("성명"),
                (String) formData.get("ptname"),
                (String) formData.get("환자명"),
                infoData != null ? infoData.get("성명") : null,
                infoData != null ? infoData.get("ptname") : null,
                infoData != null ? infoData.get("환자명") : null,
                "temp"
        );
        String formNameKey = firstNonEmpty(
                resolvedSignCode,
                resolvedDocName,
                "temp"
        );

        // The name is "temp", the local date, "-", the time as HH-mm-ss, the patient name and the
        // form key, with \ / : * ? " < > | removed. At 09:05:07 with name P1 and form F01 the name
        // ends "-09-05-07P1F01.ept". The body is written as decoded plain text, not re-encoded.
        File newFile = new File(dir, "temp" + LocalDate.now() + "-" + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")).replace(":","-") + ptName.replaceAll("[\\\\/:*?\"<>|]", "") + formNameKey.replaceAll("[\\\\/:*?\"<>|]", "") + ".ept");
        try (FileWriter fileWriter = new FileWriter(newFile, false)) {
            fileWriter.write(docContent);
        }

        // The new path is recorded so later save steps can find the extracted body.
        formData.put("임시파일위치", newFile.getPath());

        return newFile;
    }

    /**
     * 문서 정보 저장
     */
    public final void setDocumentInfo(
            String docName,
            String docFilePath,
            boolean save,
            int uniqueSaveNo,
            int saveType,
            String signCode
    ) {
        // The arguments fill fields with other names: docName goes to currentFilter (draft path),
        // docFilePath to currentPath (metadata path), save to autoAdvance, uniqueSaveNo to
        // selectedIndex and saveType to loadAttempts. The strings are trimmed, and null or "null"
        // becomes "".
        this.currentFilter = firstNonEmpty(docName);
        this.currentPath = firstNonEmpty(docFilePath);
        this.autoAdvance = save;
        this.selectedIndex = uniqueSaveNo;
        this.loadAttempts = saveType;
        this.currentSignCode = firstNonEmpty(signCode);
    }

    /**
     * Builds "JAIT_RESUME_" plus the MD5 of a key built from normalized fields. The same writer,
     * patient, form, tab, date and department then always map to the same draft name in
     * clipTempDir. For example writer u1, patient 123 and form F01 hash a key that starts
     * "writer_id=u1;patid=123;sign_code=F01;".
     */
    public final String buildResumeKey(Map<String, String> data, String[] form, String[] formNames) {
        StringBuilder sb = new StringBuilder("JAIT_RESUME_");
        Map<String, String> normalized = new HashMap<>();
        // More than one form code means an autoset request. Only such requests add the autoset
        // scope below, so one form alone and a set that holds it get different keys.
        boolean requestScoped = form != null
                && form.length > 1;

        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // Values are trimmed and entries with a null key or value are dropped. Only
                    // this local copy changes; the caller's map is untouched.
                    normalized.put(e.getKey(), e.getValue().trim());
                }
            }
        }

        // The writer id falls back to the login user's id.
        String resumeWriterId = firstNonEmpty(normalized.get("writer_id"), loginUser != null ? loginUser.getIdnumber() : null);
        if (!resumeWriterId.isEmpty()) {
            normalized.put("writer_id", resumeWriterId);
        }

        // The patient id comes from patid, ptno or 환자번호, in that order, and is stored under both
        // patid and 환자번호.
        String resumePatId = firstNonEmpty(normalized.get("patid"), normalized.get("ptno"), normalized.get("환자번호"));
        if (!resumePatId.isEmpty()) {
            normalized.put("patid", resumePatId);
            normalized.put("환자번호", resumePatId);
        }

        // The sign code falls back to the first form code, and the document name to the first form
        // name and then to the sign code.
        String resumeSignCode = firstNonEmpty(normalized.get("sign_code"), form != null && form.length > 0 ? form[0] : null);
        if (!resumeSignCode.isEmpty()) {
            normalized.put("sign_code", resumeSignCode);
        }

        String resumeDocName = firstNonEmpty(
                normalized.get("doc_name"),
                normalized.get("서식명"),
                formNames != null && formNames.length > 0 ? formNames[0] : null,
                resumeSignCode
        );
        if (!resumeDocName.isEmpty()) {
            normalized.put("doc_name", resumeDocName);
            normalized.put("서식명", resumeDocName);
        }

        // The tab key falls back to the current tab. Its label becomes 작성타입 unless the data
        // already has one. If TabType.fromKey throws, the current tab's label is used.
        String resumeTabKey = firstNonEmpty(normalized.get("tab"), currentTab != null ? currentTab.getKey() : null);
        if (!resumeTabKey.isEmpty()) {
            normalized.put("tab", resumeTabKey);
        }

        String effectiveAuthorTabLabel = "";
        if (!resumeTabKey.isEmpty()) {
            try {
                effectiveAuthorTabLabel = TabType.fromKey(resumeTabKey).getLabel();
            } catch (Exception ignored) {
            }
        }
        String resumeAuthorType = firstNonEmpty(
                normalized.get("작성타입"),
                effectiveAuthorTabLabel,
                currentTab != null ? currentTab.getLabel() : null
        );
        if (!resumeAuthorType.isEmpty()) {
            normalized.put("작성타입", resumeAuthorType);
        }

        // The date is the first non-empty of these keys, in this order. The department below works
        // the same way.
        String resumeDate = firstNonEmpty(
                normalized.get("date"),
                normalized.get("입원/진료일"),
                normalized.get("입원일"),
                normalized.get("진료일"),
                normalized.get("수술일자"),
                normalized.get("save_date")
        );
        if (!resumeDate.isEmpty()) {
            normalized.put("date", resumeDate);
        }

        String resumeDept = firstNonEmpty(
                normalized.get("dept"),
                normalized.get("DEPT"),
                normalized.get("진료실코드"),
                normalized.get("진료과"),
                normalized.get("수술과"),
                normalized.get("재원과")
        );
        if (!resumeDept.isEmpty()) {
            normalized.put("dept", resumeDept);
        }

        if (requestScoped) {
            String autosetKey = buildAutosetKey(form, formNames);
            if (!autosetKey.isEmpty()) {
                normalized.put("auto_resume_scope", "autoset");
                normalized.put("autoset_key", autosetKey);
            }
        }

        // Only non-empty values enter the key, in this fixed order. Keys left out of the list,
        // such as doc_name and 환자번호, still count through 서식명 and patid, which hold the same
        // values.
        String[] keys = new String[] {
                "auto_resume_scope",
                "autoset_key",
                "writer_id",
                "patid",
                "sign_code",
                "서식명",
                "작성타입",
                "date",
                "dept",
                "접수번호",
                "입원정보ID",
                "emr_key",
                "HOSPITAL_NO",
                "VISITCNT",
                "SURGEONID",
                "IPDOPD",
                "수진자ID",
                "진료실코드",
                "ACCOUNTDATE",
                "uniqueno",
                "dischargedate"
        };

        StringBuilder keyMaterial = new StringBuilder();
        for (String key : keys) {
            String v = firstNonEmpty(normalized.get(key));
            if (!v.isEmpty()) {
                keyMaterial.append(key).append('=').append(v).append(';');
            }
        }

        // Reached only when every listed key is empty. Empty parts still add their names, so every
        // such call hashes the same text.
        if (keyMaterial.length() == 0) {
            keyMaterial.append("writer_id=").append(firstNonEmpty(loginUser != null ? loginUser.getIdnumber() : null)).append(';');
            keyMaterial.append("patid=").append(firstNonEmpty(normalized.get("patid"))).append(';');
            keyMaterial.append("sign_code=").append(firstNonEmpty(normalized.get("sign_code"), normalized.get("doc_name"))).append(';');
        }

        sb.append(md5Hex(keyMaterial.toString()));
        return sb.toString();
    }

    /**
     * Returns a copy of rawData. When execute is true, "filename" is set to fileName, or to the
     * resume key when fileName is blank. A null rawData gives an empty copy before the key is
     * added.
     */
    public final HashMap addResumeFileName(
            Map rawData,
            String[] form,
            String[] formNames,
            boolean execute,
            String fileName
    ) {
        HashMap result = new HashMap();
        if (rawData != null) {
            result.putAll(rawData);
        }
        if (!execute) {
            return result;
        }

        String resumeFileName = firstNonEmpty(fileName, buildResumeKey(rawData, form, formNames));

        if (!resumeFileName.isEmpty()) {
            result.put("filename", resumeFileName);
        }

        return result;
    }

    public final void cleanupOldFiles() {
        // temp 디렉토리 준비
        final File dir = clipTempDir;

        // The folder is created when missing, and the method returns when that fails or the
        // listing is null.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        // Cutoff of 30 days before now.
        final long cutoffTime = System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(30);

        for (File file : files) {
            if (file == null || !file.isFile()) {
                continue;
            }

            final String name = file.getName().toLowerCase(Locale.US);

            // Extensions are compared in lower case, so ".EPT" also counts. Files with any other
            // extension are left alone.
            final boolean isEpt = name.endsWith(".ept");
            final boolean isMeta = name.endsWith(".meta.json");

            if (!isEpt && !isMeta) {
                continue;
            }

            // autoset resume 파일은 즉시 삭제하지 않고 30일 이상 지난 경우에만 삭제한다.
            if (file.getName().startsWith("JAIT_RESUME_") && file.lastModified() >= cutoffTime) {
                continue;
            }

            final String filePath = file.getAbsolutePath();

            // 확장자에 따라 삭제
            if (isEpt) {
                deleteTempFile(filePath);   // .ept 삭제
            } else {
                deleteMetaFile(filePath);   // .meta.json 삭제
            }
        }
    }

    public final void saveSelectedForm(Data infoData) {
        // Requires listAdapter to be non-null. A selection in listAdapter takes precedence over
        // one in dbHelper; with neither, no tab goes on.
        if(! (listAdapter.selected != null || (dbHelper != null && dbHelper.selectedItem != null)))
        {
            AppUtils.showToast(this,"서식을 선택하세요.");
            return;
        };
        // When the catalogue has a selection, code, name and version all come from it. Otherwise
        // all three come from the autoset entry. sendAgreement then resolves the files and opens
        // the viewer.
        String code= listAdapter.selected != null ? listAdapter.selected.getCode():dbHelper.selectedItem.getCode();
        String name= listAdapter.selected != null ? listAdapter.selected.getName():dbHelper.selectedItem.getName(); // 서식명
        String version = listAdapter.selected != null ? listAdapter.selected.getVersion():dbHelper.selectedItem.getVersion();

        sendAgreement(infoData, code, name, version);
    }

    public final void saveTempDocumentFile(String autoSaveDate) {
        StringBuilder rowData = new StringBuilder();
        Date autoSave = null;
        // The date text uses the pattern yyyy-MM-dd_HH-mm-ss. Null or unparseable text means now.
        if (autoSaveDate != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            try {
                autoSave = sdf.parse(autoSaveDate);
            } catch (ParseException e) {
                autoSave = new Date();
            }
        } else {
            autoSave = new Date();
        }
        DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        // With the save-date option on, the picker date and time replace autoSave and go into
        // save_date, as "yyyy-MM-dd HH:mm:ss" in Seoul time. A parse failure keeps the previous
        // value.
        if(isOptionChecked()){
            if (autoSave == null){
                autoSave = new Date();
            }
            try {
                SimpleDateFormat sdf2 = createSeoulDateFormat("yyyy-MM-dd HH:mm:ss");
                autoSave = sdf2.parse(formatDateTime(autoSave));
            } catch (ParseException e) {
            }
            formData.put("save_date",  dataFormat.format(autoSave));
            AppLogger.getInstance().log(1,
                    "[SaveDate] doc_temp_save_complete save_date=" + dataFormat.format(autoSave) + ", tab=" + currentTab);
        }

        int flag = 0;
        // The header is rebuilt from formData. 임시파일위치 is left out, 저장일시 gets autoSave, and 저장여부 is
        // forced to "완료". The flag adds commas only between entries, so the first entry has none
        // in front.
        for(Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) formData.entrySet()){

            if(!((String)entry.getKey()).equals("임시파일위치")) {
                if(flag != 0 ){
                    rowData.append(",");
                }
                rowData.append(((String)entry.getKey()).equals("저장일시") ? ((String)entry.getKey()+ ":\""+ dataFormat.format(autoSave) +"\"") : ((String)entry.getKey()).equals("저장여부") ? ((String)entry.getKey() + ":\"완료\"") : ((String)entry.getKey()+ ":\""+ (String)entry.getValue() +"\""));
                flag++;
            }
        }
        // 최종저장일시 is appended only when the map has no such key.
        if (!formData.containsKey("최종저장일시")){
            rowData.append(",최종저장일시:\""+ dataFormat.format(autoSave) +"\"");
        }
        rowData.append("/rowdata");

        // The old document at 파일위치 is decoded, and the text after its first "/rowdata marker is
        // kept as the body. The new header plus the body is encoded and written to docTempSaveDir
        // as yyyy-MM-dd-HH-mm-ss_환자번호_성명_sign_code_서식버전. The old file is deleted only after that
        // write succeeds.
        String beforeFilePath = (String) formData.get("파일위치");
        File beforeFile;
        try{
            TextConverter converter = new TextConverter(1);
            String readText = new String(Files.readAllBytes(Paths.get(beforeFilePath)));
            String decodedText = converter.decode(readText);
            // Index 1 of the split is the text between the first marker and the next one, if a
            // second marker exists. A file with no marker throws, which lands in the catch below,
            // and the old file stays.
            String docText = decodedText.split("\"/rowdata")[1];
            rowData.append(docText);
            String encodedTxt = converter.encode(rowData.toString());
            DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);
            File saveFile = new File(docTempSaveDir + File.separator + fileDateFormat.format(autoSave) + "_"
                    + (String) formData.get("환자번호") + "_" + (String) formData.get("성명") + "_"
                    + (String) formData.get("sign_code") + "_" + (String) formData.get("서식버전"));
            try (Writer writer = new FileWriter(saveFile, false)) {
                writer.write(encodedTxt);
            }
            beforeFile = new File(beforeFilePath);
            beforeFile.delete();
        }catch (Exception e){
            AppLogger.getInstance().error("NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.", e);
            AppUtils.showAlert(this,"오류발생"," NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.\r\ncomplete");
            return;
        }
        // Only the temp-save tab reloads its list here.
        if (currentTab == TabType.TEMP_SAVE) {
            resetTempTab();
        }
    }


    public final void resetTempTab() {
        // Nothing is reloaded while the doc_save folder does not exist.
        if (!new File(docSaveDir).exists()) {
            return;
        }
        showLoading();
        // 현재 탭 위치의 임시저장 목록 fragment 를 찾는다
        TempSaveFragment tempSaveFragment = null;
        // The fragment whose section number equals the current tab position is the visible list.
        // When none matches, only the overlay is shown and hidden.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TempSaveFragment
                    && ((TempSaveFragment) fragment).sectionNumber == currentTab.getPosition()) {
                tempSaveFragment = (TempSaveFragment) fragment;
                break;
            }
        }
        showLoading();
        // 임시저장 목록 초기화 (최신 데이터로 다시 불러오기); no page at this position, nothing to reload
        if (tempSaveFragment != null) {
            tempSaveFragment.loadDocTempSaves("", "", "", "", "", "");
        }
        hideLoadingOverlay();
    }

    public final void saveTempFile(String filePath, String sign, String signUrl) {
        String message;

        // In a record-tab session opened without resume, a temp save writes nothing. The resume
        // state is cleared, and the draft and metadata paths held before the reset are deleted.
        if ((currentTab == TabType.RECORD) && (!isNewForm)) {
            String filter = currentFilter;
            String path = currentPath;
            currentFilter = "";
            currentPath = "";
            autoAdvance = false;
            selectedIndex = -1;
            loadAttempts = 0;
            currentSignCode = "";
            clearAutoResumeFiles(filter, path);
            AppLogger.getInstance().log(1, "doc_temp_save_file() - ignore temp save during record modify session");
            return;
        }

        // 임시저장
        if (currentTab != TabType.RECORD) {
            // A temp save needs a non-empty sign. Every exit from this method sets mode to 1
            // and hides the overlay before any dialog is shown.
            if (sign == null || sign.equals("")) {
                configurator.mode = 1;
                hideLoadingOverlay();
                message = " data null - 임시저장이 실패하였습니다.";
                AppUtils.showAlert(this, "오류발생", message);
                return;
            }
            try {
                // Arguments map onto createRowdata in this order: filePath becomes the document
                // name, signUrl the path of the body file, and sign the form text holding the
                // form-info element. So sign must contain that element.
                createRowdata("임시저장", docTempSaveDir, filePath, signUrl, sign, null);
                // Moves the autoset sequence on by one form and persists the new index, so a later
                // resume starts after this form.
                advancePage();

                if (currentTab == TabType.TEMP_SAVE) {
                    resetTempTab();
                }
                AppLogger.getInstance().log(1, "doc_temp_save_file() - temp_save - " + DataFormatter.format(formData, DataFormatter.DEFAULT_OPTIONS));
                configurator.mode = 1;
                hideLoadingOverlay();

                AppUtils.showResultDialog(this, "    ", "임시저장 완료", resultMessage, dialog);
                return;
            } catch (Exception e) {
                AppLogger.getInstance().error("doc_temp_save_file() - Exception", e);
                configurator.mode = 1;
                hideLoadingOverlay();
                message = "임시저장이 실패하였습니다.";
                AppUtils.showAlert(this,"오류발생",message);
            }
        } else {
            // Reached for the record tab when isNewForm is true. Temp saves are refused there with
            // an alert.
            configurator.mode = 1;
            hideLoadingOverlay();

            message = "기록변경의 임시저장은 사용불가능합니다.\r\n기록변경은 '저장'만 가능\r\n(데이터 사용불가)";
            AppUtils.showAlert(this,"오류발생",message);
        }
    }

    public final void saveTempShare(String filePath, ArrayList<String> path, ArrayList<ResultRecordFile> list, String sign, String signUrl) {
        if (currentTab == TabType.RECORD){
            AppUtils.showAlert(this, "오류발생", "기록변경의 임시공유는 사용불가능합니다.\r\n기록변경은 '저장'만 가능\r\n(데이터 사용불가)");
            hideLoadingOverlay();
            return;
        }

        // 임시저장
        if (sign == null || sign.equals("")) {
            String message = " data null - 임시저장이 실패하였습니다.";
            // 임시저장 필드
            createRowdata("임시저장", docTempSaveDir, filePath, signUrl, sign, null);
            // 페이지 이동
            advancePage();
            configurator.mode = 1;
            hideLoadingOverlay();

            AppUtils.showAlert(this,"오류발생",message);
            return;
        }

        try {
            showLoading();
            // 임시공유 
            createRowdata("임시공유", docTempShareDir, filePath, signUrl, sign, null);
            showLoading();

            saveDocument(filePath, path, list, sign, signUrl);
            configurator.mode = 1;
            String fileLocation = (String) formData.get("파일위치");

            if ((fileLocation != null) && (!fileLocation.isEmpty())) {
                new File(fileLocation).exists();
            }
            showLoading();
        } catch (Exception e) {
            AppLogger.getInstance().error("doc_temshare_save_file() - Exception: " + e.getMessage(), e);
            // 임시저장 필드
            createRowdata("임시저장", docTempSaveDir, filePath, signUrl, sign, null);
            // 페이지 이동
            advancePage();
            configurator.mode = 1;
            hideLoadingOverlay();

            AppUtils.showResultDialog(this, "    ", "임시저장 완료", resultMessage, dialog);
        }
    }

    public final void replaceFileValues(String path, String filter, String sign, String signUrl) {
        showLoading();
        try {
            TextConverter converter = new TextConverter(1);
            // The file is decoded, rewritten and encoded again in the same place.
            String readed = converter.decode(new String(Files.readAllBytes(Paths.get(path))));

            File file = new File(path);
            FileWriter fileWriter = new FileWriter(file, false);
            String fileData;

            if (filter.equals("보험구분")) {
                // Only the exact header pair changes. With sign "A" and signUrl "B", 보험구분:"A"
                // becomes 보험구분:"B".
                fileData = readed.replace(filter + ":" + "\"" + sign + "\"", filter + ":" + "\"" + signUrl + "\"");
                fileWriter.write(converter.encode(fileData));
            } else if (filter.equals("DEPT")) {
                // For a department change, the DEPT header and the 진료과, 재원과 and 수술과 headers
                // change, and so do form values written as value="A" or value="A/ (a value
                // followed by a slash). Every occurrence of each pattern is replaced.
                fileData = readed.replace("DEPT:" + "\"" + sign + "\"", "DEPT:" + "\"" + signUrl + "\"")
                        .replace("value=\"" + sign + "\"", "value=\"" + signUrl + "\"")
                        .replace("value=\"" + sign + "/", "value=\"" + signUrl + "/")
                        .replace("진료과:" + "\"" + sign + "\"", "진료과:" + "\"" + signUrl + "\"")
                        .replace("재원과:" + "\"" + sign + "\"", "재원과:" + "\"" + signUrl + "\"")
                        .replace("수술과:" + "\"" + sign + "\"", "수술과:" + "\"" + signUrl + "\"");
                fileWriter.write(converter.encode(fileData));
            }
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            AppLogger.getInstance().error("NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.", e);
            AppUtils.showAlert(this,"오류발생"," NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.");
            return;
        }
        // 임시저장창 초기화
        resetTempTab();
    }

    // fetchInitSettings()
    public final void fetchInitSettings(InitSet initSet, int retryCount ){
        // Check if maximum retry attempts exceeded
        if (retryCount > 10) {
            // The retry count goes from 0 up to 10, so at most 11 requests are made before it
            // stops with only a log entry.
            AppLogger.getInstance().log(4, "fetchInitSettings() - exceeded maximum retry attempts.");
            return;
        }

        // Check if user is null
        if (loginUser != null && apiService != null) {
            // demo 사용자는 서버 조회 없이 처리
            if (loginUser.getIdnumber().equals("demo")){
                // The demo account sends no request. It lays out the initSet that onCreate built.
                waitAndPrepareFiles(initSet);
                return;
            }

            // 문서 저장용 jaitFoler 생성
            String folder = baseDir;
            // The root folder and doc_save are each created one level at a time. A failure shows
            // an alert but the request is still sent.
            if (!Files.exists(Paths.get(folder))) {
                try {
                    Files.createDirectory(Paths.get(folder));
                } catch (Exception e) {
                    AppLogger.getInstance().error("fetchInitSettings() - jaitFoler - 파일초기화에 실패했습니다.", e);
                    AppUtils.showAlert(this, "오류발생", "파일초기화에 실패했습니다.");
                }
            }

            StringBuilder sb = new StringBuilder();
            // doc_save 폴더 생성
            folder = docSaveDir;
            if (!Files.exists(Paths.get(folder))) {
                try {
                    Files.createDirectory(Paths.get(folder));
                } catch (Exception e2) {
                    // 에러로그 manager 등록
                    AppLogger.getInstance().error("fetchInitSettings() - doc_save_tarFoler - 파일초기화에 실패했습니다.", e2);
                    AppUtils.showAlert(this, "오류발생", "파일초기화에 실패했습니다.");
                }
            }
            // savedir
            File fs = new File(folder);
            // Every file name in doc_save, with ".ept" removed and followed by a comma, is sent as
            // the second argument of the request. For example F01_3.ept gives "F01_3,". If the
            // folder cannot be listed, an empty string is sent.
            File[] files = fs.listFiles();

            // 저장된 .ept 파일 이름 목록 (폴더를 만들지 못했으면 없음)
            for (File f : files == null ? new File[0] : files) {
                String s = f.getName().replace(".ept", "") + ",";
                sb.append(s);
            }
            String extraYH = sb.toString();
            RetrofitService api = apiService;

            LoginUser user1 = loginUser;
            api.getInitSetById(user1.getIdnumber(), extraYH).enqueue(new InitSettingsCallback(this, retryCount));
        } else {
            // Handle the case where loginUser is null or api is null
            SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
            // Without a login user or service, the only effect is stopping the refresh spinner.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    /**
     * Callback of the init-settings request (GET jaitsign/initSet). FetchSettingsRetry keeps it and
     * calls activity.fetchInitSettings again with the next retry count.
     */
    public final class InitSettingsCallback implements retrofit2.Callback<InitSet> {
        public final MainActivity activity;
        public final int retryCount;

        public InitSettingsCallback(MainActivity activity, int retryCount) {
            this.activity = activity;
            this.retryCount = retryCount;
        }

        @Override
        public void onResponse(Call<InitSet> call, Response<InitSet> response) {
            // 응답 성공
            if ((response.code() == 200) && (response.body() != null)) {
                InitSet initSet = response.body();
                MainActivity.this.initSet = initSet; //  저장
                // The forms are laid out and written before the retry check, so every response
                // stores the form bodies it carries.
                MainActivity.this.waitAndPrepareFiles(initSet);

                // 재시도 여부 체크
                boolean isStillLoading = false;
                // If any bottom-list item still carries formdata, the whole request is repeated
                // after one second. The loop stops at the first such item, and the settings below
                // are applied only once no item carries formdata.
                for (CodeName codeName : initSet.getBottomlist()) {

                    String formdata = codeName.formdata;
                    if ((formdata != null) && !formdata.isEmpty()) {
                        isStillLoading = true;
                        // 1초 후 재시도
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new FetchSettingsRetry(this, retryCount), 1000);
                        break;
                    }
                }
                if ( isStillLoading ) { return;}
                AppLogger.getInstance().info("fetchInitSettings() finished.");

                for (CodeName initData : initSet.getinitdata()) {

                    if (initData.getCode().equals("STANDALONE")) {
                        if (initData.getName().toString().equals("true")) {
                            // standaloneMode is static, so it stays set for every instance of this
                            // activity in the process.
                            standaloneMode = true;
                        }
                    }
                    if (initData.getCode().equals("STANDALONE_EMR")) {
                        if (initData.getName().toString().equals("true")) {
                            RetrofitService service = apiService;
                        }
                    }
                    // Every init entry whose code contains "adimg" overwrites adimg.gif with its
                    // name text, so the last such entry's text stays.
                    if (initData.getCode().contains("adimg")) {
                        try {
                            File adImg = new File(adDirPath + "/adimg.gif");
                            // Each successful response replaces adimg.gif.
                            FileWriter fileWriter = new FileWriter(adImg, false);
                            fileWriter.write(initData.getName());
                            fileWriter.flush();
                            fileWriter.close();
                        } catch (IOException e) {
                            // 에러로그 manager 등록
                            AppLogger.getInstance().error("fetchInitSettings() - TEMP_SHARE_SERVER_IP - 파일쓰기 오류", e);
                        }
                    }
                } // End of For
            }
        }

        @Override
        public void onFailure(Call<InitSet> call, Throwable t) {
            // 에러 응답
            AppLogger.getInstance().error("fetchInitSettings() - onFailure", t);
            // A failed request turns temp share off and stops the refresh spinner. The catalogue
            // keeps its current items.
            applyInitSet(null);
        }
    }

    public final String formatDateTime(Date date) {
        if (date == null) {
            date = new Date();
        }
        // Joins the picker texts as "yyyy-MM-dd HH:mm:ss". Each part falls back to date on its
        // own: a time button showing "9:5" gives "09:05:00", while text that does not parse uses
        // the time of date. Without a binding both parts come from date.
        String datePart = normalizeDate(binding != null ? binding.pickSaveDate.getText().toString() : null, date);
        String timePart = normalizeTime(binding != null ? binding.pickSaveDate2.getText().toString() : null, date);
        return datePart + " " + timePart;
    }

    public final Map buildFormMap(Data data) {
        formData = new HashMap();
        // On the temp-save and record tabs an existing document is reopened from its file. Other
        // tabs build a new form from the patient row.
        if (currentTab == TabType.TEMP_SAVE || currentTab == TabType.RECORD) {
            for (Map.Entry<String, String> entry : data.getMap().entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                // 조건에 따라 today를 현재 날짜로 대체
                if (entry.getKey().equals("today")) {
                    if (PrefsFileStore.isTempSaveRefreshed() || v == null || v.isEmpty()) {
                        v = java.time.LocalDate.now().toString();
                    }
                }
                formData.put(k, v);
            }
            File baseTempDir = new File(tempDir);
            if (!baseTempDir.exists()) {
                baseTempDir.mkdirs();
            }
            String execPath = "";
            // A record is found by a key made from 작성일시, with spaces and colons turned into
            // dashes, then _환자번호_환자명. For example "<date> 09:05:07" with P1 and N1 gives
            // "<date>-09-05-07_P1_N1". Every file in recordDir whose name contains the key is
            // checked and the last match wins. If the folder or a match is missing, an alert is
            // shown and null is returned.
            if (currentTab == TabType.RECORD) {
                String docDateStr = ((String) formData.get("작성일시")).trim().replace(" ", "-").replace(":", "-");
                String key = PathJoiner.builderOf(docDateStr, "_")
                        .append((String) formData.get("환자번호"))
                        .append("_")
                        .append((String) formData.get("환자명"))
                        .toString();
                String baseExecPath = recordDir + File.separator;
                if (!Files.exists(Paths.get(baseExecPath))) {
                    String errMsg = "해당 기록의 대한 정보는 이 디바이스에 없습니다.";
                    AppUtils.showAlert(this, "오류발생", errMsg);
                    return null;
                }
                // 기록 폴더의 파일 중 키를 포함하는 파일 찾기
                File[] entries = new File(baseExecPath).listFiles();
                String status = null;
                for (File entry : entries) {
                    if (entry.getName().contains(key)) {
                        status = entry.getName();
                    }
                }
                if (status == null) {
                    String errMsg = "해당 기록의 대한 정보는 이 디바이스에 없습니다.";
                    AppUtils.showAlert(this, "오류발생", errMsg);
                    return null;
                }
                execPath = baseExecPath + status;
                formData.put("파일위치", execPath);
                // The record's 환자명 and 서식명 are copied into 성명 and sign_code, which the temp file
                // name and the later save read.
                formData.put("성명", (String) formData.get("환자명"));
                formData.put("sign_code", (String) formData.get("서식명"));
            }
            try {
                // The document at 파일위치 is decoded and its body after the marker is written as
                // plain text into tempDir, named like in writeTempDocument. Any failure, a missing
                // marker included, hides the overlay, alerts and returns null.
                String xmlContent = new TextConverter(1).decode(
                        new String(Files.readAllBytes(Paths.get((String) formData.get("파일위치")))));
                String[] parts = xmlContent.split("\"/rowdata");
                String nameSafe = (String) formData.get("성명");
                nameSafe = (nameSafe == null) ? "" : nameSafe.replaceAll("[\\\\/:*?\"<>|]", "");
                String codeSafe = (String) formData.get("sign_code");
                codeSafe = (codeSafe == null) ? "" : codeSafe.replaceAll("[\\\\/:*?\"<>|]", "");
                // The name is "temp" + date + "-" + the time as HH-mm-ss + name + form code +
                // ".ept". A time of 14:03:27.512 gives the part "14-03-27".
                String tempFilename = "temp"
                        + java.time.LocalDate.now().toString() + "-"
                        + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")).replace(":", "-")
                        + nameSafe
                        + codeSafe
                        + ".ept";
                File tempFile = new File(tempDir + File.separator + tempFilename);
                FileWriter writer = new FileWriter(tempFile, false);
                writer.write(parts[1]);
                writer.flush();
                writer.close();
                formData.put("임시파일위치", tempFile.getPath());
                if ((currentTab == TabType.TEMP_SAVE) || (currentTab == TabType.RECORD)) {
                    // Header values fill only missing or blank keys, as in writeTempDocument. Here
                    // every piece must contain :" or reading kv[1] throws, which ends in the
                    // catch. A value that itself contains :" keeps only its first part.
                    String[] fieldParts = parts[0].split("\",", -1);
                    for (String field : fieldParts) {
                        String[] kv = field.split(":\"", -1);
                        if (!kv[0].equals("임시파일위치")) {
                            String s = (String) formData.get(kv[0]);
                            if (s == null || s.trim().isEmpty()) {
                                formData.put(kv[0], kv[1]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                hideLoadingOverlay();
                AppLogger.getInstance().error("getEformDocuments() - 임시저장데이터 열기 오류", e);
                String errMsg = "파일초기화 실패 - 임시저장데이터 열기가 실패했습니다.";
                AppUtils.showAlert(this, "오류발생", errMsg);
                return null;
            }
        } else {
            // New forms start with the fixed fields: tab key, server info, version, logo and empty
            // signature slots.
            formData.put("tab", currentTab.getKey());
            formData.put("serverInfo", serverInfo);
            formData.put("formVersion", formVersion);           // 서식 버전
            formData.put("hos_logo", hospitalLogo);         // 로고 이미지

            formData.put("hos_sign_1", "");
            formData.put("hos_sign_2", "");
            formData.put("hos_sign_login", "");
            formData.put("hos_txt_1", "");
            // Signature and text entries are chosen by code. HOS_SIGN_<doctor>,
            // HOS_SIGN_2_<doctor> and HOS_TXT_1_<doctor> use the row's 의사 value, and
            // HOS_SIGN_<login name> uses the login user's name. Slots without a match stay "".
            if (initSet.getinitdata() != null) {
                for (CodeName codeName : initSet.getinitdata()) {
                    if (codeName.getCode().equals("HOS_SIGN_" + data.getMap().get("의사"))) {
                        formData.replace("hos_sign_1", codeName.getName());
                    }
                    if (codeName.getCode().equals("HOS_SIGN_2_" + data.getMap().get("의사"))) {
                        formData.replace("hos_sign_2", codeName.getName());
                    }
                    if (codeName.getCode().equals("HOS_SIGN_" + loginUser.getName())) {
                        formData.replace("hos_sign_login", codeName.getName());
                    }
                    if (codeName.getCode().equals("HOS_TXT_1_" + data.getMap().get("의사"))) {
                        formData.replace("hos_txt_1", codeName.getName());
                    }
                }
            } else {
                // Without init data the three signature slots get fixed built-in strings and the
                // text slot stays empty.
                formData.replace("hos_sign_1", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq/rEJJwRHHv8rg5xA+J86tZlsWsHq+fx1k54f8Rl4aHtHOvL061mW5xPeeJk4ZZR7c4QCGORS3Ou9WaxTq8fB0Tha4gLuV/g7iZQm8S1w5OPapfLG4n9hbXgw+SKCXyKXG4kI5movfOmhxpjF0dmzi+wdg4ZSECeqtD8o81YhaFOBZhxpw4IabNLYTh5poWRxZFYr5GHILL4p4gTE43j0MJNDtmMJZsxbhP1yrnoFBNKmtw+8rxYzNbvRHt3Fj5aXGorRtoJ2iFKONKGP5rx8zXiUve2GXWQ1KCFlUcBmHzeO+EpaRYUdwBzhA38NZ2jBnoI80hFKJsmUpM+aXP3LRxAieI2xoeQAvQ8HCgOs/U5gsRcH81ETl15y6NTIgLb2g4+cvZHwnXFm75TprXiAPSX1SZ6qwAhuLCWRJnseO5mXDckJwz4nzVm0DXMuWMR3VMEVivSRQHB3CMH1gg7nKEWly+KeFlAlurnhCuySeomE4rTt0VD5NVKFTWtVMM/FaTlS1i3f047KNvMKIVp67Hw2SVCgXCg2Tn66SEew3qohKjx6wTt93wPnXeCdXLHnd2yQ6vj/rl6sNPcWbdgljoIJ8WlwUhpAZuEg4qjg+qnytALnQIpRLsbz8O2+O9ceLinLL4pgKMUTNwejffa/TlCoz+J0AuNI16L+UbBn2ddjhcF7W4wAs+R67LjLhI2FmwtU76AL4u0+Ke4ofEvZdb3EFucYd4PP4ACLjyA+SQXkMAAAAASUVORK5CYII=");
                formData.replace("hos_sign_2", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq/rEJJwRHHv8rg5xA+J86tZlsWsHq+fx1k54f8Rl4aHtHOvL061mW5xPeeJk4ZZR7c4QCGORS3Ou9WaxTq8fB0Tha4gLuV/g7iZQm8S1w5OPapfLG4n9hbXgw+SKCXyKXG4kI5movfOmhxpjF0dmzi+wdg4ZSECeqtD8o81YhaFOBZhxpw4IabNLYTh5poWRxZFYr5GHILL4p4gTE43j0MJNDtmMJZsxbhP1yrnoFBNKmtw+8rxYzNbvRHt3Fj5aXGorRtoJ2iFKONKGP5rx8zXiUve2GXWQ1KCFlUcBmHzeO+EpaRYUdwBzhA38NZ2jBnoI80hFKJsmUpM+aXP3LRxAieI2xoeQAvQ8HCgOs/U5gsRcH81ETl15y6NTIgLb2g4+cvZHwnXFm75TprXiAPSX1SZ6qwAhuLCWRJnseO5mXDckJwz4nzVm0DXMuWMR3VMEVivSRQHB3CMH1gg7nKEWly+KeFlAlurnhCuySeomE4rTt0VD5NVKFTWtVMM/FaTlS1i3f047KNvMKIVp67Hw2SVCgXCg2Tn66SEew3qohKjx6wTt93wPnXeCdXLHnd2yQ6vj/rl6sNPcWbdgljoIJ8WlwUhpAZuEg4qjg+qnytALnQIpRLsbz8O2+O9ceLinLL4pgKMUTNwejffa/TlCoz+J0AuNI16L+UbBn2ddjhcF7W4wAs+R67LjLhI2FmwtU76AL4u0+Ke4ofEvZdb3EFucYd4PP4ACLjyA+SQXkMAAAAASUVORK5CYII=");
                formData.replace("hos_sign_login", "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq/rEJJwRHHv8rg5xA+J86tZlsWsHq+fx1k54f8Rl4aHtHOvL061mW5xPeeJk4ZZR7c4QCGORS3Ou9WaxTq8fB0Tha4gLuV/g7iZQm8S1w5OPapfLG4n9hbXgw+SKCXyKXG4kI5movfOmhxpjF0dmzi+wdg4ZSECeqtD8o81YhaFOBZhxpw4IabNLYTh5poWRxZFYr5GHILL4p4gTE43j0MJNDtmMJZsxbhP1yrnoFBNKmtw+8rxYzNbvRHt3Fj5aXGorRtoJ2iFKONKGP5rx8zXiUve2GXWQ1KCFlUcBmHzeO+EpaRYUdwBzhA38NZ2jBnoI80hFKJsmUpM+aXP3LRxAieI2xoeQAvQ8HCgOs/U5gsRcH81ETl15y6NTIgLb2g4+cvZHwnXFm75TprXiAPSX1SZ6qwAhuLCWRJnseO5mXDckJwz4nzVm0DXMuWMR3VMEVivSRQHB3CMH1gg7nKEWly+KeFlAlurnhCuySeomE4rTt0VD5NVKFTWtVMM/FaTlS1i3f047KNvMKIVp67Hw2SVCgXCg2Tn66SEew3qohKjx6wTt93wPnXeCdXLHnd2yQ6vj/rl6sNPcWbdgljoIJ8WlwUhpAZuEg4qjg+qnytALnQIpRLsbz8O2+O9ceLinLL4pgKMUTNwejffa/TlCoz+J0AuNI16L+UbBn2ddjhcF7W4wAs+R67LjLhI2FmwtU76AL4u0+Ke4ofEvZdb3EFucYd4PP4ACLjyA+SQXkMAAAAASUVORK5CYII=");
                formData.replace("hos_txt_1", "");
            }
            // today and time are read separately from today_time, so around midnight they can
            // differ by a second.
            formData.put("today", LocalDate.now().toString());
            formData.put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            formData.put("today_time", LocalDate.now().toString() + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            formData.put("hos_name", loginUser.gethospital());

            formData.put("blood_1", "");
            formData.put("blood_2", "");

            formData.put("writer", loginUser.getName());
            formData.put("surgery_date", "");
            formData.put("admission_date", "");
            formData.put("oder_date", "");
            formData.put("writer_id", loginUser.getIdnumber());
            if (currentTab == TabType.INPATIENT) {
                formData.put("입원정보ID", "");
            }
            // Row fields are copied in with renamed keys: 성명 to ptname, 나이 to age, 성별 to sex and
            // 환자번호 to ptno. An age of "34.0" is cut to "34". Sex M gives 남 and F gives 여; of the
            // other values only 남 stays 남, any other non-null value becomes 여, and null becomes
            // "".
            for (Map.Entry<String, String> entry : data.getMap().entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if ("나이".equals(k)) {
                    if (v != null && v.contains(".")) {
                        v = v.substring(0, v.indexOf("."));
                    } else if (v == null) {
                        v = "";
                    }
                }
                k = (((k == "성명") || k.equals("성명")) ? "ptname" : k);
                k = (((k == "나이") || k.equals("나이")) ? "age" : k);
                if (((k == "성별") || k.equals("성별"))) {
                    k = "sex";
                    if (v == null) {
                        v = "";
                    } else if (v.equals("F") || v.equals("M")) {
                        v = v.equals("M") ? "남" : "여";
                    } else {
                        v = v.equals("남") ? "남" : "여";
                    }
                }
                k = (((k == "환자번호") || k.equals("환자번호")) ? "ptno" : k);
                // Null values are stored as "" from here on, the date copies below included.
                v = v == null ? "" : v;
                // Date fields are also copied into the fixed keys: 수술일자 to surgery_date, 입원일 to
                // admission_date, 진료일 to oder_date. 입원정보ID is copied into its own key, which
                // exists only on the inpatient tab.
                if (((k == "수술일자") || k.equals("수술일자"))) {
                    formData.replace("surgery_date", v);
                }
                if (((k == "입원일") || k.equals("입원일"))) {
                    formData.replace("admission_date", v);
                }
                if (((k == "진료일") || k.equals("진료일"))) {
                    formData.replace("oder_date", v);
                }
                if (((k == "입원정보ID") || k.equals("입원정보ID"))) {
                    formData.replace("입원정보ID", v);
                }
                formData.put(k, v);
            }
            // On the inpatient tab an empty surgery date is taken from 예약일자, or else from 예약일.
            if ((((String) formData.get("tab")).equals(TabType.INPATIENT.getKey()))
                    && (((String) formData.get("surgery_date")).equals("") || (formData.get("surgery_date") == null))
                    && (formData.containsKey("예약일자") || formData.containsKey("예약일"))) {
                if (formData.containsKey("예약일자")) {
                    formData.replace("surgery_date", (String) formData.get("예약일자"));
                } else {
                    if (formData.containsKey("예약일")) {
                        formData.replace("surgery_date", (String) formData.get("예약일"));
                    }
                }
            }
        }
        return formData;
    }

    public final void advancePage() {
        // While an autoset runs and forms remain, the index moves on by one and the metadata
        // records it. With 3 forms, index 0 becomes 1 and count 1 is written. At the last index
        // the condition fails and the else branch runs instead.
        if (autoAdvance && selectedIndex >= 0 && selectedIndex + 1 < loadAttempts) {
            if (autoAdvance && !TextUtils.isEmpty(currentPath)) {
                int nextIndex = selectedIndex + 1;
                if (nextIndex < loadAttempts) {
                    selectedIndex = nextIndex;
                    writeResumeMetadata(new File(currentPath), firstNonEmpty(currentSignCode), selectedIndex, loadAttempts);
                }
            }
            dateChecked = false;
        } else if (!TextUtils.isEmpty(currentFilter)) {
            dateChecked = true;
        }
    }

    public final File getShareFlagFile() {
        // Its presence is the stored on/off switch of temp share, and setTempShareEnabled creates
        // or deletes it.
        return new File(PathJoiner.appendAndBuild(new StringBuilder().append(baseDir), File.separator, "config"),
                "tempsharetrue.txt");
    }


    public final void applyInitSet(InitSet pInitset) {
        // temp share server
        boolean isTemp = false;
        // Temp share is on when any init entry's code contains TEMP_SHARE_SERVER_IP and its name
        // is not blank. With a null init set it is off.
        if (pInitset != null && pInitset.getinitdata() != null) {
            for (CodeName codeName : pInitset.getinitdata()) {
                if (codeName != null
                        && codeName.getCode() != null && codeName.getCode().contains("TEMP_SHARE_SERVER_IP")
                        && codeName.getName() != null && !TextUtils.isEmpty(codeName.getName().toString().trim())) {
                    isTemp = true;
                    break;
                }
            }
        }
        setTempShareEnabled(isTemp);

        if (pInitset != null) {
            if (listAdapter != null) {
                // The bottom list replaces the catalogue items, and entries of type "category" are
                // gathered as visible categories.
                List<CodeName> allData = pInitset.getBottomlist();

                // adapter
                listAdapter.allItems.clear();
                listAdapter.allItems.addAll(allData);
                listAdapter.visibleCategories.clear();
                if (favoriteCodes.size() >= 0) {
                    ArrayList<CodeName> tempList = new ArrayList<>();
                    for (CodeName codeName : (ArrayList<CodeName>) listAdapter.allItems) {
                        if (codeName.getItemType() != null && codeName.getItemType().equals("category")) {
                            listAdapter.visibleCategories.add(codeName);
                        }
                        // In section 0, favorites are moved to the front of allData. Otherwise they
                        // only feed parentAdapter, and allData keeps its order.
                        if (favoriteCodes.contains(codeName.getCode())) {
                            codeName.setFavorite(true);
                            tempList.add(codeName);
                            if (listAdapter.settings.sectionNumber == 0) {
                                // Removing the favourites from allData and adding them back at
                                // index 0 reorders only allData. allItems already holds a copy of
                                // the server order.
                                allData.remove(codeName);
                            }
                        }
                    }
                    if (listAdapter.settings.sectionNumber == 0) {
                        allData.addAll(0, tempList);
                    } else {
                        // 즐겨찾기 목록 동기화
                        listAdapter.parentAdapter.items.clear();
                        listAdapter.parentAdapter.items.addAll(tempList);
                        listAdapter.parentAdapter.notifyDataSetChanged();
                    }
                }
                // With no query the search results become allData, favourites first in section 0.
                // With a query the filter runs again so the list stays filtered.
                String q = listAdapter.query;
                if (q == null) { listAdapter.searchResults.clear(); listAdapter.searchResults.addAll(allData); listAdapter.notifyDataSetChanged(); } else { listAdapter.filter(q); }
                // Maps each code to its name; sendAgreement uses this to check multi-form codes.
                // When codes repeat, the last name wins.
                listAdapter.labels = new HashMap<>();
                for (CodeName codeName : (ArrayList<CodeName>) listAdapter.allItems) {
                    listAdapter.labels.put(codeName.getCode(), codeName.getName());
                }
            }

            // fragment
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof TempSaveFragment) {
                    TempSaveFragment fg = (TempSaveFragment) f;
                    fg.initSet = pInitset;

                    // TP 범위
                    if (fg.deptNames == null && fg.getView() != null) {
                        fg.deptNames = new String[pInitset.getDeptcode().size()];
                        fg.wardNames = new String[pInitset.getWardcode().size()];

                        for (int i = 0; i < pInitset.getDeptcode().size(); i++) {
                            fg.deptNames[i] = ((CodeName) pInitset.getDeptcode().get(i)).getName();
                        }
                        for (int i = 0; i < pInitset.getWardcode().size(); i++) {
                            fg.wardNames[i] = ((CodeName) pInitset.getWardcode().get(i)).getName();
                        }

                        // 두 스피너에 같은 리스너를 등록
                        AppCompatSpinner  v_dept = fg.binding.deptSpinner;
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(fg.requireContext(), android.R.layout.simple_spinner_item, fg.deptNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        v_dept.setAdapter(adapter);
                        v_dept.setOnItemSelectedListener(fg.spinnerSelectedListener);

                        AppCompatSpinner v_ward = fg.binding.wardSpinner;
                        adapter =
                                new ArrayAdapter<>(fg.requireContext(), android.R.layout.simple_spinner_item, fg.wardNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        v_ward.setAdapter(adapter);
                        v_ward.setOnItemSelectedListener(fg.spinnerSelectedListener);

                        // 컬럼 초기화
                        String[] headers = null;
                        String visibleStr = "";
                        // The section number picks which middle list gives the column names and
                        // visibility. Sections 3 and 5 both read middlelist_t. The demo account
                        // uses the fragment's built-in header arrays instead of the server's
                        // "-"-separated names.
                        switch (fg.sectionNumber) {
                            case 1: visibleStr = pInitset.getMiddlelist_i().getVisible();
                                    headers = ((MainActivity) fg.getActivity()).loginUser.getIdnumber().equals("demo")
                            ? fg.headersFull
                            : pInitset.getMiddlelist_i().getcolnm().split("-");
                            break;
                            case 2: visibleStr = pInitset.getMiddlelist_e().getVisible();
                                headers = ((MainActivity) fg.getActivity()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersTempSave : pInitset.getMiddlelist_e().getcolnm().split("-");
                                break;
                            case 3: visibleStr = pInitset.getMiddlelist_t().getVisible();
                                headers = ((MainActivity) fg.getActivity()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersDoc : pInitset.getMiddlelist_t().getcolnm().split("-");
                                break;
                            case 4: visibleStr = pInitset.getMiddlelist_s().getVisible();
                                headers = ((MainActivity) fg.getActivity()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersTab : pInitset.getMiddlelist_s().getcolnm().split("-");
                                break;
                            case 5: visibleStr = pInitset.getMiddlelist_t().getVisible();
                                headers = ((MainActivity) fg.getActivity()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersPatient : pInitset.getMiddlelist_t().getcolnm().split("-");
                                break;
                            default: visibleStr = pInitset.getMiddlelist_o().getVisible();
                                headers = ((MainActivity) fg.getActivity()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersBasic : pInitset.getMiddlelist_o().getcolnm().split("-");
                                break;
                        }
                        // visibilityMask
                        if (fg.getView() != null) {
                            // The mask and the headers are both "-"-separated and line up by
                            // position. With mask "1-0-1" and headers "A-B-C", the first two
                            // labels show A and C and the columns become [A, C]. Mask entries
                            // beyond the header count are skipped.
                            String[] visMask = visibleStr.split("-");
                            ArrayList<String> visibleColumns = new ArrayList<>();
                            int labelIdx = 0;

                            for (int i = 0; i < visMask.length; i++) {
                                if ("1".equals(visMask[i])) {
                                    if (i < headers.length) {
                                        TextView tv = (TextView) fg.getView().findViewById(TempSaveFragment.labelIds[labelIdx]);
                                        tv.setText(headers[i]);
                                        visibleColumns.add(headers[i]);
                                        AppUtils.applyFieldWidth(headers[i], tv, null);
                                        tv.setVisibility(View.VISIBLE);
                                        tv.setOnClickListener(new SortHeaderClickListener(fg));
                                        labelIdx++;
                                    }
                                }
                            }

                            // 헤더 표시
                            if (fg.binding != null) {
                                View header = fg.binding.headerRow;
                                if (header != null) header.setVisibility(View.VISIBLE);
                            }
                            // The adapter's columns become exactly the visible headers, in mask
                            // order.
                            if (fg.adapter != null) {
                                fg.adapter.columns.clear();
                                fg.adapter.columns.addAll(visibleColumns);
                                for (int i = 0; i < fg.adapter.columns.size(); i++) {
                                    String col = (String) fg.adapter.columns.get(i);
                                }
                            }
                        }

                        // 저장된 병동 선택 복원
                        if (fg.wardNames != null) {
                            // The ward spinner is restored from a preference chosen by section: 1
                            // in, 2 em, 4 doc, 5 ts. Sections 0 and 3 restore nothing. The loop
                            // checks every ward, so the last code that matches is selected.
                            if (fg.sectionNumber == 1) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(PreferenceStore.get(MainApplication.getInstance()).getString("shared_pref_tp_in", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            } else if (fg.sectionNumber == 2) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(PreferenceStore.get(MainApplication.getInstance()).getString("shared_pref_tp_em", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            } else if (fg.sectionNumber == 4) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(PreferenceStore.get(MainApplication.getInstance()).getString("shared_pref_tp_doc", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            } else if (fg.sectionNumber == 5) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(PreferenceStore.get(MainApplication.getInstance()).getString("shared_pref_tp_ts", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    public final void hideLoadingOverlay() {
        // Undoes showLoading. The calls are not counted, so one call clears the overlay however
        // many showLoading calls came before. The binding must still exist.
        binding.progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    /**
     * 옵션 체크박스가 선택되었는지 확인합니다.
     */
    public final boolean isOptionChecked() {
        // 1. 특수 유저가 아니면 항상 false
        if (!isSpecialUser()) {
            return false;
        }
        // 2. 특수 유저일 경우에만 UI 상태를 확인 (null 안정성 포함)
        // 2.1 binding이 초기화되지 않았을 경우를 대비하여 안전하게 확인
        if (binding != null && binding.chkSaveDate.isChecked()) {
            return true;
        }
        return false;
    }

    // 공통 함수 (기록 탭이 아니면 이어작성 처리)
    public final void launchEForm(String tempFileName, Map<String, String> pMergedData, String[] pPatientKey, String[] pCmrKey ,String[] imageFilePaths, boolean isSignMode) {
        launchEFormInternal(tempFileName, pMergedData, pPatientKey, pCmrKey, imageFilePaths, isSignMode, currentTab != TabType.RECORD);
    }

    // 메인 작업을 수행하는 내부 함수
    public final void launchEFormInternal(String tempFileName, Map<String, String> pMergedData, String[] pPatientKey, String[] pCmrKey, String[] imageFilePaths, boolean isSignMode, boolean useResume) {
        // A null map is treated as empty.
        Map<String, String> fn = (pMergedData != null) ? pMergedData : new HashMap<String, String>();
        // The draft and its metadata share one key, so the ".ept" file and the ".meta.json" file
        // always sit side by side in clipTempDir and are created or removed as a pair.
        File targetFile = new File(clipTempDir, buildResumeKey(fn, pPatientKey, pCmrKey) + ".ept");
        File resumeMetaFile = new File(clipTempDir, buildResumeKey(fn, pPatientKey, pCmrKey) + ".meta.json");

        // The autoset resume path needs resume enabled and more than one form code. pPatientKey
        // must not be null, because its length is read here.
        final boolean shouldAutoResume =
                useResume
                        && pPatientKey.length > 1;

        String autoSetId = shouldAutoResume
                ? buildAutosetKey(pPatientKey, pCmrKey)
                : "";

        String targetName = targetFile.getName();
        // The draft name without ".ept", that is "JAIT_RESUME_" plus the hash, is passed to the
        // viewer runnables.
        String baseName = targetName.endsWith(".ept")
                ? targetName.substring(0, targetName.length() - 4)
                : targetName;

        // Forms opened from the record tab get false here, which saveTempFile uses to refuse temp
        // saves.
        isNewForm = useResume;

        dateChecked =
                false;

        // An autoset records the draft path, the metadata path, index 0, the form count and the
        // autoset id. A single resumable form records only the draft path, with index -1 and count
        // 0. Record-tab forms clear everything.
        setDocumentInfo(useResume
                        ? targetFile.getAbsolutePath()
                        : "",
                shouldAutoResume
                        ? resumeMetaFile.getAbsolutePath()
                        : "",
                shouldAutoResume,
                shouldAutoResume
                        ? 0
                        : -1,
                shouldAutoResume
                        ? pPatientKey.length
                        : 0,
                autoSetId
        );

        // Opens the forms fresh. It runs at the end of this method, or from a "새로 작성" listener
        // after the draft is deleted.
        SubmitFormRunnable finalAction = new SubmitFormRunnable(this, shouldAutoResume, resumeMetaFile, autoSetId, pPatientKey, targetFile, useResume, fn, pCmrKey, baseName, tempFileName, imageFilePaths, isSignMode); // SubmitFormRunnable로 위임


        if (useResume) {
            // A non-empty draft makes the user choose to resume, start again or cancel. The
            // dialogs cannot be dismissed by tapping outside.
            if (targetFile.exists() && targetFile.length() > 0) {
                // 이어작성 처리 분기.
                if (!shouldAutoResume) {
                    // 이어작성
                    new AlertDialog.Builder(this).setCancelable(false).setTitle("이어작성").setMessage("작성중이던 서식이 있습니다.\n이어서 작성하시겠습니까?\n새로 작성을 누르면 기존 이어작성 파일은 삭제됩니다.").setPositiveButton("이어 작성", new TempSaveDialogListener(this, fn, pPatientKey, pCmrKey, baseName, targetFile)).setNegativeButton("새로 작성", new DeleteFileDialogListener(this, targetFile, resumeMetaFile, finalAction)).setNeutralButton("취소", new ExitDialogListener(this, 0)).show();
                    return;
                }

                AutoSetMetadata resumeMeta = null;

                // Missing, empty or unreadable metadata counts as no metadata. Both files are then
                // deleted and the forms open fresh.
                if (resumeMetaFile.exists() && resumeMetaFile.length() > 0) {
                    try {
                        String metaJson = new String(Files.readAllBytes(resumeMetaFile.toPath()), StandardCharsets.UTF_8);
                        Gson jsonParser = new GsonBuilder().create();
                        resumeMeta = jsonParser.fromJson(metaJson, AutoSetMetadata.class);
                    } catch (Exception e) {
                        AppLogger.getInstance().error( "readAutoSetResumeMetadata() - failed", e);
                    }
                }
                if (resumeMeta == null) {
                    AppLogger.getInstance().log(1, "launchEFormViewerWithAutoResume() - autoset resume metadata missing, opening fresh");

                    clearAutoResumeFiles(targetFile.getAbsolutePath(), resumeMetaFile.getAbsolutePath());

                } else {
                    int skipCount = 0;
                    if (pPatientKey.length > 0) {
                        // Forms already done are skipped only when the autoset ids match or one of
                        // them is empty. The skip is clamped between 0 and n-1. With 4 forms and
                        // count 2, codes c2 and c3 remain; with different ids nothing is skipped.
                        boolean wardMatched = TextUtils.isEmpty(currentSignCode) || TextUtils.isEmpty(resumeMeta.text) ||
                                        currentSignCode.equals(resumeMeta.text);
                        if (wardMatched) {
                            skipCount = Math.max(0, Math.min(resumeMeta.count, pPatientKey.length - 1));
                        }
                    }
                    String[] remainingPatientKeys = skipLeading(pPatientKey, skipCount);
                    String[] remainingPmrKeys = skipLeading(pCmrKey, skipCount);
                    // The image list keeps the draft in slot 0, followed by the paths after the
                    // first remaining form. With 4 paths and skip 2, the new list is [draft, p3]:
                    // p0 and p1 are skipped and the draft stands in for p2.
                    int oldImageFileCount = imageFilePaths == null ? 0 : imageFilePaths.length;
                    int remainingImageFileCount = oldImageFileCount == 0
                            ? 0
                            : Math.max(0, Math.min(skipCount, oldImageFileCount - 1));
                    String[] imageFilePathsArr = new String[Math.max(1, oldImageFileCount - remainingImageFileCount)];
                    imageFilePathsArr[0] = targetFile.getAbsolutePath();
                    if (imageFilePaths != null) { for (int i = 1, src = remainingImageFileCount + 1; src < imageFilePaths.length && i < imageFilePathsArr.length; src++, i++) { imageFilePathsArr[i] = imageFilePaths[src]; } }
                    SubmitDialogListener resumeListener = new SubmitDialogListener(this, fn, pPatientKey, pCmrKey, baseName, targetFile, resumeMetaFile, skipCount, autoSetId, remainingPatientKeys, remainingPmrKeys, imageFilePathsArr);
                    // 이어작성
                    new AlertDialog.Builder(this).setCancelable(false).setTitle("이어작성").setMessage("작성중이던 autoset 서식이 있습니다.\n현재 서식부터 이어서 작성하시겠습니까?\n새로 작성을 누르면 기존 이어작성 파일은 삭제됩니다.").setPositiveButton("이어 작성", resumeListener).setNegativeButton("새로 작성", new ConfirmDeleteListener(this, targetFile, resumeMetaFile, finalAction)).setNeutralButton("취소", new DialogClickListener(0, this)).show();
                    return;
                }
            } else if (targetFile.exists() && targetFile.length() <= 0) {
                // 빈 이어작성 파일 정리
                clearAutoResumeFiles(targetFile.getAbsolutePath(), resumeMetaFile.getAbsolutePath());
            }
        } else {
            // Without resume, any draft and metadata under this key are deleted.
            clearAutoResumeFiles(targetFile.getAbsolutePath(), resumeMetaFile.getAbsolutePath());
            setDocumentInfo("", "", false, -1, 0, "");
        }
        finalAction.run();
    }

    public final void waitAndPrepareFiles(final InitSet initSet) {
        // applyInitSet configures fragments, so this waits until the fragment manager holds at
        // least 6 fragments, checking every 500 ms. There is no limit on the number of checks.
        if (getSupportFragmentManager().getFragments().size() < 6) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitAndPrepareFiles(initSet);
                }
            }, 500);
            return;
        }

        // 1. UI 설정
        applyInitSet(initSet);

        // 2. 로컬 파일 생성 작업

        File folder = new File(this.docSaveDir);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // 데모 계정에서는 실행하지 않는다.
        if (!loginUser.getIdnumber().equals("demo")) {
            // The last init entry whose code contains SERVER_IP_1 becomes the server info.
            for (CodeName item : initSet.getinitdata()) {
                if (item.getCode().contains("SERVER_IP_1")) {
                    this.pendingTitle = item.getName();
                }
                if (item.getCode().contains("SERVER_IP_2")) {
                    String serverIP2 = item.getName();
                }
            }

            this.serverInfo = this.pendingTitle;
            Iterator<CodeName> it2 = initSet.getBottomlist().iterator();
            while (it2.hasNext()) {
                CodeName item3 = it2.next();
                // Each bottom-list form with formdata is written to doc_save as
                // <code>_<version>.ept, for example F01_3.ept, unless that file already exists. A
                // write error shows an alert, closes every activity of the task and ends the
                // process.
                File docFile = new File(PathJoiner.start(this.docSaveDir).append(File.separator).append(item3.getCode()).append("_").append(item3.getVersion()).append(".ept").toString());
                if (!docFile.exists() && item3.formdata != null) {
                    try {
                        FileWriter writer = new FileWriter(docFile, false);
                        writer.write(item3.formdata);
                        writer.flush();
                        writer.close();
                        AppLogger.getInstance().log(1, "postDelay_getData() - 동의서 파일 생성 - " + item3.getCode() + "_" + item3.getVersion());
                    } catch (IOException e) {
                        AppLogger.getInstance().error("postDelay_getData() - 동의서 파일 생성 오류", e);
                        AppUtils.showAlert(this, "오류발생", "파일초기화 실패 - 안드로이드서버를 확인해주십시오.");
                        finishAffinity();
                        System.exit(0);
                    }
                }
            }
        }

        // 목록 탭(0~2)의 버튼 표시
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof TempSaveFragment) {
                TempSaveFragment temp = (TempSaveFragment) f;
                // The action buttons are shown only for sections 0 to 2, and only while standaloneMode is
                // true. They are never hidden here.
                if (temp.sectionNumber == 0 || temp.sectionNumber == 1 || temp.sectionNumber == 2) {
                    if (standaloneMode == true) {
                        temp.binding.actionLayout.setVisibility(View.VISIBLE);
                        temp.binding.selectAllButton.setVisibility(View.VISIBLE);
                        temp.binding.deleteButton.setVisibility(View.VISIBLE);
                        temp.binding.sendButton.setVisibility(View.VISIBLE);
                        temp.binding.cancelButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Clears the overlay that onCreate showed.
        hideLoadingOverlay();
    }


    public final JsonObject buildAudioPayload(String currentDate, ArrayList audioList, String audioType) throws IOException {
        JsonObject params = new JsonObject();
        for (int fileIdx = 0; fileIdx < audioList.size(); fileIdx++) {
            try {
                ResultRecordFile audioFile = (ResultRecordFile) audioList.get(fileIdx);
                String startTime = audioFile.getPath();
                // Each name is type_ptno_ptname_date_ plus the path from two characters before
                // ".mp4", with underscores removed: ".../rec_07.mp4" ends the name with "07.mp4".
                // A path without ".mp4" makes substring throw.
                String newFileName = audioType + "_" + ((String) formData.get("ptno")) + "_" + ((String) formData.get("ptname")) + "_" + currentDate + "_" + startTime.substring(startTime.indexOf(".mp4") - 2).replace("_", "");
                File source = new File(audioFile.getPath());
                File dest = new File(this.audioDirPath + newFileName);
                // Files.copy throws if the target name already exists. The IOException is rethrown
                // with the list index, which ends the loop.
                Files.copy(source.toPath(), dest.toPath());
                // Each recording goes into the payload under its new name as base64 of the source
                // file.
                params.addProperty(newFileName, AppUtils.encodeFileBase64(source));
            } catch (IOException e) {
                throw new IOException("오디오 처리 실패 (인덱스: " + fileIdx + "): " + e.getMessage());
            }
        }
        return params;
    }

    public final JsonObject buildImagePayload(String currentDate, ArrayList imageList, String imagePrefix) throws IOException {
        JsonObject params = new JsonObject();
        for (int i = 0; i < imageList.size(); i++) {
            try {
                String imagePathStr = (String) imageList.get(i);
                // Runs of | \ ? * < " : > / in the date become "_". The name ends with the path
                // from two characters before ".jpg", with underscores removed.
                String newFileName = imagePrefix + "_" + ((String) formData.get("ptno")) + "_" + ((String) formData.get("ptname")) + "_" + currentDate.replaceAll("[|\\\\?*<\":>/]+", "_") + "_" + imagePathStr.substring(imagePathStr.indexOf(".jpg") - 2).replace("_", "");
                File imageFile = new File(imagePathStr);
                Files.copy(imageFile.toPath(), new File(this.imageDirPath + newFileName).toPath());
                Bitmap bitmap = BitmapFactory.decodeFile(imagePathStr);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is encoded as PNG, which ignores the quality argument, and stored
                // under its list index ("0", "1", ...). The jpg file itself is only copied to the
                // image folder.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                String strings = Base64.getEncoder().encodeToString(baos.toByteArray());
                params.addProperty("" + i, strings);
                bitmap.recycle();
            } catch (IOException e) {
                throw new IOException("이미지 처리 실패 (인덱스: " + i + "): " + e.getMessage());
            }
        }
        return params;
    }

    public final void saveDataWithRetry(final int retryCount, final String docCode, final String docName, final String status, final ArrayList imageList, final ArrayList audioList) {
        // From a retry count of 3 the save turns into a temp save through showError, and the queue
        // moves on.
        if (retryCount >= 3) {
            showError(docCode, docName, status, "(서버연결 재시도 실패)");
            hideLoadingOverlay();
            this.taskQueue.finishCurrent();
            return;
        }
        AppLogger.getInstance().debug("saveData() - GetDatetime - request");
        // The server time request comes first. DatetimeCallback gets the count and the save
        // arguments.
        MainActivity.apiService.GetDatetime().enqueue(new DatetimeCallback(retryCount, this, docCode, docName, status, imageList, audioList));
        AppLogger.getInstance().debug("saveData() - GetDatetime - request end");
    }

    public final void saveDocument(String docCode, ArrayList<String> imagePaths, ArrayList<ResultRecordFile> audioList, String docName, String status) {
        String trimmedDocCode = trimToNull(docCode);
        String docTitle = trimmedDocCode;

        // Without a form title, one is taken from doc_name or sign_code. It must equal the trimmed
        // name of a catalogue item. Otherwise the document is temp-saved instead and a toast tells
        // the user.
        if (docTitle == null) {
            if (formData != null) {
                String formDocName = trimToNull((String) formData.get("doc_name"));
                String formSignCode = trimToNull((String) formData.get("sign_code"));
                docTitle = formDocName != null ? formDocName : formSignCode;
            }

            // 목록에 있는 서식인지 확인
            boolean found = false;
            if (docTitle != null) {
                ArrayList<CodeName> items = listAdapter.allItems;
                if (items != null && !items.isEmpty()) {
                    for (CodeName item : items) {
                        if (item == null) {
                            continue;
                        }
                        String label = item.getName();
                        if (label != null && label.trim().equals(docTitle)) {
                            found = true;
                            break;
                        }
                    }
                }
            }

            if (docTitle == null || !found) {
                saveTempFile(docTitle, docName, status);
                hideLoadingOverlay();
                AppLogger.getInstance().log(1, "saveData() - 서식을 찾을 수 없어 임시저장하였습니다.");
                runOnUiThread(() -> AppUtils.showToast(this, "서식을 찾을 수 없어 임시저장하였습니다."));
                return;
            }
        }


        String docDate;
        // The demo account saves on the device only. When resultMessage already reports success it
        // only hides the overlay.
        if (loginUser.getIdnumber().equals("demo")) {
            String dateStr = MainActivity.resultMessage;
            String startDate = demoDir;

            if (!dateStr.equals("성공") && !dateStr.contains("작성완료")) {
                showLoading();

                Date currentDate = new Date();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.KOREA);
                dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                docDate = dateFormat.format(currentDate);

                try {
                    File demoFolder = new File(startDate);
                    // 해당 폴더 내의 모든 파일을 가져와서 삭제
                    File[] files = demoFolder.listFiles();
                    // The demo folder is emptied first, so only the latest demo document's images
                    // remain.
                    for (File file : files) {
                        file.delete();
                    }
                    // 리스트 데이터를 하나씩 순회
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // 리스트에서 복사할 원본 파일 경로를 가져옴
                        String sourcePathStr = imagePaths.get(i);
                        try {
                            // 변경할 새로운 파일명 생성
                            String newFileName = (String) formData.get("ptno") + "_" +
                                    (String) formData.get("ptname") + "_" +
                                    TabType.fromKey((String) formData.get("tab")).getLabel() + "_" +
                                    (String) formData.get("today") + "_" +
                                    (String) formData.get("DEPT") + "_" +
                                    (String) formData.get("병동") + "_" +
                                    docTitle + "_" +
                                    (String) formData.get("writer") + "_" +
                                    docDate + "_" + "1";

                            // 새 이름으로 복사
                            Files.copy(
                                    Paths.get(sourcePathStr),
                                    Paths.get(demoDir + File.separator + newFileName + "_" + i + ".jpg") // 뒤에 i를 붙여서 고유하게 분류
                            );

                        } catch (IOException e) {
                            // 특정 파일 복사 실패 시 로그를 남기고 다음 파일 진행
                            AppLogger.getInstance().error("데모 이미지 파일 복사 실패", e);
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // 폴더를 찾지 못하거나 기타 예외 발생 시 로그 출력
                    AppLogger.getInstance().error("데모 처리 중 오류 발생", e);
                    e.printStackTrace();
                }

                // 모드 전환 및 오버레이 숨기기
                this.configurator.mode = 1;
                hideLoadingOverlay();
                AppUtils.showResultDialog(this, "    ", "작성완료\r\n\r\n데모버전 - 이전의 서식은 삭제됩니다.\r\n(하나의 서식만 저장)", MainActivity.resultMessage, dialog);

                // On the temp-save tab the reopened document is also rewritten as a completed temp
                // save.
                if (this.currentTab == TabType.TEMP_SAVE) {
                    saveTempDocumentFile(null);
                }
            } else {
                hideLoadingOverlay();
            }
        } else {
            showLoading();
            // Other accounts queue the upload, and runNext starts it unless a task is already
            // running.
            TaskQueue queue = this.taskQueue;
            SaveDataRunnable runnable = new SaveDataRunnable(this, docTitle, imagePaths, audioList, status, docName);
            queue.tasks.offer(runnable);
            queue.runNext();
        }
    }



    public final void sendAgreement(Data elemdata, String docCode, String docName, String latestVersion) {
        // Without a network connection, other accounts return silently before the overlay is
        // shown.
        if (!loginUser.getIdnumber().equals("demo") && !MainApplication.isNetworkConnected()) {
            return;
        }
        showLoading();


        String[] codeArr;
        String[] nameArr;
        String[] filePaths;
        String demoEptPathDir = demoEptPath;
        // A single code is looked up on its own. The demo account takes the last file in the demo
        // folder whose name contains the form name. Others need the exact doc_save file
        // <code>_<version>.ept. With no match filePaths stays null.
        if (!docCode.contains(",")) {
            codeArr = new String[]{docCode};
            nameArr = new String[]{docName};

            if (loginUser.getIdnumber().equals("demo")) {
                File demoDirFile = new File(demoEptPathDir);
                if (!Files.exists(Paths.get(demoEptPathDir))) {
                    try {
                        Files.createDirectory(Paths.get(demoEptPathDir));
                    } catch (Exception e) {
                        AppLogger.getInstance().error("sendAgreement() - demo - tarFoler", e);
                        AppUtils.showAlert(this, "오류발생", "파일초기화에 실패했습니다.");
                        hideLoadingOverlay();
                        return;
                    }
                }
                filePaths = null;
                for (File file : demoDirFile.listFiles()) {
                    if (file.getName().contains(docName)) {
                        filePaths = new String[]{PathJoiner.start(demoEptPathDir).append(File.separator).append(file.getName()).toString()};
                    }
                }
            } else {
                File docDir = new File(this.docSaveDir);
                if (!docDir.exists()) {
                    docDir.mkdirs();
                }
                filePaths = null;
                for (File f : docDir.listFiles()) {
                    // The file matches when its name is <code>_<version>.ept.
                    if (f.getName().equals(docCode + "_" + latestVersion + ".ept")) {
                        filePaths = new String[]{docDir.getPath() + File.separator + f.getName()};
                    }
                }
            }
        } else {
            // Codes are split on commas and trimmed. Empty codes and codes without a name in
            // labels are dropped, and codeArr and nameArr stay index-aligned.
            String[] originalCodes = docCode.split(",");
            ArrayList<String> validCodes = new ArrayList<>();
            ArrayList<String> validNames = new ArrayList<>();
            int originalCodesLen = originalCodes.length;
            int i3 = 0;
            while (i3 < originalCodesLen) {
                String rawCode = originalCodes[i3];
                String cleanCode = rawCode.replace(",", "").trim();
                if (!cleanCode.isEmpty()) {
                    String resolvedName = this.listAdapter.labels.get(cleanCode);
                    if (resolvedName != null) {
                        validCodes.add(cleanCode);
                        validNames.add(resolvedName);
                    } else {
                        AppLogger.getInstance().debug("sendAgreement() - 서식 코드 [" + cleanCode + "] 이름을 찾을 수 없어 제외합니다.");
                    }
                }
                i3++;
            }
            if (validCodes.isEmpty()) {
                hideLoadingOverlay();
                AppUtils.showToast(this, "유효한 서식이 없습니다.");
                return;
            }
            codeArr = (String[]) validCodes.toArray(new String[0]);
            nameArr = (String[]) validNames.toArray(new String[0]);
            String[] tempPaths = new String[codeArr.length];
            int colen = codeArr.length;
            String[] conames = new String[colen];
            int j2 = codeArr.length;
            // For each code the highest numeric version among doc_save files named
            // <code>_<version>.ept is chosen, so F01_10.ept wins over F01_2.ept. The version is
            // read between the first "_" and ".ept", and a piece that is not a number is logged
            // and skipped.
            for (int m = 0; m < j2; m = m + 1) {
                String currentCode = codeArr[m];
                File[] files = new File(this.docSaveDir).listFiles();
                File latestFile = null;
                if (files != null) {
                    int maxVersion = -1;
                    for (File file2 : files) {
                        String f2 = file2.getName();
                        if (f2.startsWith(currentCode + "_") && f2.endsWith(".ept")) {
                            try {
                                int start = f2.indexOf("_") + 1;
                                int end = f2.lastIndexOf(".ept");
                                int currentVersion = Integer.parseInt(f2.substring(start, end));
                                if (currentVersion > maxVersion) {
                                    maxVersion = currentVersion;
                                    latestFile = file2;
                                }
                            } catch (NumberFormatException e2) {
                                AppLogger.getInstance().error("getLatestVersionFilePaths() - 버전 파싱 오류: " + f2, e2);
                            }
                        }
                    }
                }
                if (latestFile != null) {
                    conames[m] = PathJoiner.start(this.docSaveDir).append(File.separator).append(latestFile.getName()).toString();
                }
            }

            // Any code without a chosen file, or whose file does not exist, is reported by name,
            // and no form opens.
            ArrayList<String> missingFiles = new ArrayList<>();
            if (colen == 0) {
                for (String n : nameArr) {
                    if (n != null) {
                        missingFiles.add(n);
                    }
                }
            } else {
                for (int n = 0; n < colen; n++) {
                    if (conames[n] == null || conames[n].isEmpty() || !new File(conames[n]).exists()) {
                        missingFiles.add(nameArr[n]);
                    }
                }
            }
            // The demo forms are not in the save folder; they are looked up in the demo folder below.
            if (missingFiles.size() > 0 && !loginUser.getIdnumber().equals("demo")) {
                hideLoadingOverlay();
                AppUtils.showAlert(this, "서식 누락", "다음 서식 파일을 찾을 수 없습니다:\n" + String.join(", ", missingFiles));
                return;
            }
            // The demo account matches each form name against the demo folder; the last matching
            // file wins and unmatched slots stay null. A null name stops with an alert.
            if (loginUser.getIdnumber().equals("demo")) {
                filePaths = new String[codeArr.length];
                int i4 = 0;
                for (String dn : nameArr) {
                    if (dn == null) {
                        AppUtils.showAlert(this, "오류발생", "서식열기실패");
                        hideLoadingOverlay();
                        return;
                    }
                    if (!Files.exists(Paths.get(demoEptPathDir))) {
                        try {
                            Files.createDirectory(Paths.get(demoEptPathDir));
                        } catch (Exception e3) {
                            AppLogger.getInstance().error("sendAgreement() - demo - tarFoler", e3);
                            AppUtils.showAlert(this, "오류발생", "파일초기화에 실패했습니다.");
                            hideLoadingOverlay();
                            return;
                        }
                    }
                    for (File file3 : new File(demoEptPathDir).listFiles()) {
                        if (file3.getName().contains(dn)) {
                            filePaths[i4] = PathJoiner.start(demoEptPathDir).append(File.separator).append(file3.getName()).toString();
                        }
                    }
                    i4++;
                }
            } else {
                filePaths = conames;
            }
        }
        // A null map means buildFormMap has already shown an alert.
        Map map = buildFormMap(elemdata);
        if (map == null) {
            return;
        }
        // The mode text goes to the viewer as the temp file name argument: "new" for normal
        // accounts, "demo" for the demo account.
        String mode;
        if (!loginUser.getIdnumber().equals("demo")) {
            mode = "new";
        } else {
            mode = "demo";
        }
        // The temp-save tab opens the viewer with sign mode off, and all other tabs with sign mode
        // on.
        if (this.currentTab == TabType.TEMP_SAVE) {
            launchEForm(mode, map, codeArr, nameArr, filePaths, false);
        } else {
            launchEForm(mode, map, codeArr, nameArr, filePaths, true);
        }
    }

    public final void showLoading() {
        // Shows the spinner. It pairs with hideLoadingOverlay.
        binding.progressBar.setVisibility(View.VISIBLE);
        // The window ignores touches until this flag is cleared.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public final void onBackPressed() {
        // The first press only records the time. A second press within one second opens the exit
        // dialog.
        if (System.currentTimeMillis() > this.lastBackPressTime + 1000) {
            this.lastBackPressTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() <= this.lastBackPressTime + 1000) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("");
            builder.setMessage("앱을 종료하시겠습니까?");
            builder.setPositiveButton("종료", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAndRemoveTask();
                    System.exit(0);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel resets the time, so the next press counts as a first press again.
                    lastBackPressTime = 0;
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.getInstance().log(1, "MainActivity onCreate start");

        // The queue exists before any save can be triggered.
        taskQueue = new TaskQueue();

        // The shared builder and dialog exist before any save code reads them.
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setPositiveButton("확인", new AlertOkListener());
        alertBuilder.setTitle("");
        alertBuilder.setMessage("");
        dialog = alertBuilder.create();

        // The layout is inflated and bound by hand. Each required view is checked in turn.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

        // 필수 뷰가 하나라도 없으면 해당 ID 이름으로 예외 발생
        ActivityMainBinding viewBinding = null;
        int id;
        // Each lookup sets id before its check, so when a view is missing the break leaves the
        // block with that view's id, and the exception below names it.
        missingId:
        {
            id = R.id.bottom_tab_layout;
            TabLayout bottomTabLayout = (TabLayout) rootView.findViewById(id);
            if (bottomTabLayout == null) {
                break missingId;
            }
            id = R.id.bottom_view_pager;
            NonSwipeViewPager bottomViewPager = (NonSwipeViewPager) rootView.findViewById(id);
            if (bottomViewPager == null) {
                break missingId;
            }
            id = R.id.button_bottom;
            Button buttonBottom = (Button) rootView.findViewById(id);
            if (buttonBottom == null) {
                break missingId;
            }
            id = R.id.chkSaveDate;
            CheckBox chkSaveDate = (CheckBox) rootView.findViewById(id);
            if (chkSaveDate == null) {
                break missingId;
            }
            id = R.id.edit_text_search;
            EditText editTextSearch = (EditText) rootView.findViewById(id);
            if (editTextSearch == null) {
                break missingId;
            }
            id = R.id.header_layout;
            if ((LinearLayout) rootView.findViewById(id) == null) {
                break missingId;
            }
            id = R.id.linear_bottom_left;
            if ((LinearLayout) rootView.findViewById(id) == null) {
                break missingId;
            }
            id = R.id.linear_bottom_right;
            if ((LinearLayout) rootView.findViewById(id) == null) {
                break missingId;
            }
            id = R.id.pickSaveDate;
            Button pickSaveDate = (Button) rootView.findViewById(id);
            if (pickSaveDate == null) {
                break missingId;
            }
            id = R.id.pickSaveDate2;
            Button pickSaveDate2 = (Button) rootView.findViewById(id);
            if (pickSaveDate2 == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.recycler_view_bl;
            RecyclerView recyclerViewBl = (RecyclerView) rootView.findViewById(id);
            if (recyclerViewBl == null) {
                break missingId;
            }
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.tab_layout;
            TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.txtAs;
            if ((TextView) rootView.findViewById(id) == null) {
                break missingId;
            }
            id = R.id.txt_user;
            TextView txtUser = (TextView) rootView.findViewById(id);
            if (txtUser == null) {
                break missingId;
            }
            id = R.id.view_pager;
            NonSwipeViewPager viewPager = (NonSwipeViewPager) rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }
            viewBinding = new ActivityMainBinding(constraintLayout, bottomTabLayout, bottomViewPager, buttonBottom,
                    chkSaveDate, editTextSearch, pickSaveDate, pickSaveDate2, progressBar, recyclerViewBl,
                    swipeRefresh, tabLayout, txtUser, viewPager);
        }
        if (viewBinding == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        binding = viewBinding;

        setContentView(constraintLayout);

        appHelper = new FileSyncController(this);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = binding.viewPager;

        viewPager.setAdapter(sectionsPagerAdapter);
        // An offscreen limit of 7 keeps the fragments of pages the user has not visited alive, so
        // applyInitSet and the list reloads can find them.
        viewPager.setOffscreenPageLimit(7);

        TabLayout tabs = binding.tabLayout;
        tabs.setupWithViewPager(viewPager);

        FragmentManager fragPagerManager = getSupportFragmentManager();
        TabPagerAdapter adapter2 = new TabPagerAdapter(this, fragPagerManager);
        ViewPager viewPager2 = binding.bottomViewPager;
        viewPager2.setAdapter(adapter2);
        viewPager2.setOffscreenPageLimit(2);
        TabLayout tabLayout2 = binding.bottomTabLayout;
        tabLayout2.setupWithViewPager(viewPager2);

        // Temp share starts off, which deletes the flag file and hides the sixth tab until the
        // settings say otherwise.
        setTempShareEnabled(false);

        // 공유 플래그 파일이 있으면 관리자용 디자인 json 사용
        boolean bTempShare = getShareFlagFile().exists();

        String jsonName = bTempShare ? "setUiStyle2.json" : "setUiStyle.json";

        eFormToolkit = new EFormToolkit(this);

        configurator = new EFormConfigurator(eFormToolkit, this, jsonName);

        formController = new FormController(this);

        // 서명패드 중복 호출 방지
        eFormToolkit.setMilisecondToPreventDuplicateCalls(2000L);

        // New forms get "-1" as their version field.
        formVersion = "-1";

        Window window = getWindow();
        window.getDecorView();
        // Dark status bar icons on the main background colour.
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        window.setStatusBarColor(getColor(R.color.main_bg));

        if (getIntent() != null) {
            // A missing user extra ends start-up with an exception, because most of this class
            // reads loginUser.
            loginUser = (LoginUser) getIntent().getSerializableExtra("user");
            AppLogger.getInstance().log(1, "MainActivity intent user loaded: null=" + (loginUser == null));
            if (loginUser == null) {
                throw new IllegalStateException("Login user extra is missing.");
            }

            // MainApplication.hospitalLogo is moved into the user's hos_logo and then cleared, so it
            // is used once; a recreated activity reads an empty string.
            loginUser.sethos_logo(MainApplication.hospitalLogo);
            MainApplication.hospitalLogo = "";

            AppLogger.getInstance().log(1, "MainActivity user prepared: id=" + loginUser.getIdnumber()
                    + ", cst=" + loginUser.getcst() + ", ip=" + getIntent().getStringExtra("ip"));
            hospitalLogo = loginUser.gethos_logo();
            String txtUser = loginUser.gethospital() + "     " + (loginUser.getName() == null ? "" :
                    loginUser.getName()) + "    " + (loginUser.getDeptcode() == null ? "" :
                    loginUser.getDeptcode());
            binding.txtUser.setText(txtUser);

            binding.txtUser.setOnClickListener(new ActionClickListener(this, 0));

            // The service is built from the server address passed by the launching screen, and the
            // login user gets the same address.
            apiService = RetrofitService.create(getIntent().getStringExtra("ip"));
            loginUser.setIp(getIntent().getStringExtra("ip"));

            TextView txtAs = findViewById(R.id.txtAs);
            txtAs.setOnClickListener(new TitleClickListener());
        }

        RecyclerView recyclerView = binding.recyclerViewBl;
        binding.recyclerViewBl.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new CategoryAdapter();
        recyclerView.setAdapter(listAdapter);
        ProgressBar progressBar = binding.progressBar;
        refreshLayout = binding.swipeRefresh;
        // The pull distance is 135 pixels before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(135);
        refreshLayout.setOnRefreshListener(new RefreshHolder(this));
        binding.editTextSearch.addTextChangedListener(searchWatcher);
        // A tab choice updates currentTab. Choosing the temp-save tab also reloads its list and
        // clears the selection of its fragment.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TabType tabType = TabType.fromPosition(tab.getPosition());
                MainActivity.this.currentTab = tabType;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabType tabType = TabType.fromPosition(tab.getPosition());
                MainActivity.this.currentTab = tabType;
                if (MainActivity.this.currentTab == TabType.TEMP_SAVE) {
                    // 임시저장 탭 선택 시 펼쳐진 항목 초기화
                    MainActivity.this.resetTempTab();
                    TempSaveFragment targetFragment = null;
                    List fragments = MainActivity.this.getSupportFragmentManager().getFragments();

                    Iterator iterator;
                    // The loop's update step clears targetFragment after every pass that does not
                    // break. So after the loop it is non-null only when a fragment for the current
                    // tab was found.
                    for (iterator = fragments.iterator(); iterator.hasNext(); targetFragment = null) {
                        Fragment f = (Fragment) iterator.next();
                        if (f instanceof TempSaveFragment) {
                            targetFragment = (TempSaveFragment) f;
                            if (targetFragment.sectionNumber == MainActivity.this.currentTab.getPosition()) {
                                break;
                            }
                        }
                    }

                    if (targetFragment instanceof TempSaveFragment) {
                        targetFragment.adapter.selectedData = null;
                    }

                } else if (MainActivity.this.currentTab == TabType.RECORD) {

                    // 데모 계정이면 해당 탭의 목록을 다시 불러옴
                    File targetDemoDir = new File(MainActivity.this.demoDir);

                    // On the record tab only the demo account, with its demo folder present,
                    // reloads the list.
                    if (!MainActivity.this.loginUser.getIdnumber().equals("demo") || !targetDemoDir.exists()) {
                        return;
                    }

                    TempSaveFragment demoTempFragment = null;
                    MainActivity.this.showLoading();
                    Iterator iterator = MainActivity.this.getSupportFragmentManager().getFragments().iterator();

                    while (iterator.hasNext()) {
                        Fragment f = (Fragment) iterator.next();

                        if (f instanceof TempSaveFragment) {
                            TempSaveFragment demoFrag = (TempSaveFragment) f;
                            if (demoFrag.sectionNumber == MainActivity.this.currentTab.getPosition()) {
                                demoTempFragment = demoFrag;
                                break;
                            }
                        }
                    }

                    MainActivity.this.showLoading();
                    demoTempFragment.loadTempFiles();
                    MainActivity.this.hideLoadingOverlay();

                }
            }
        });
        tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and programmatic page changes keep currentTab in step as well.
                MainActivity.this.currentTab = TabType.fromPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        binding.buttonBottom.setOnClickListener(new ActionClickListener(this, 1));

        binding.chkSaveDate.setOnCheckedChangeListener(new ToggleChangeListener(this, 0));

        // 날짜, 시간 버튼을 눌러 저장일시를 다시 지정
        binding.pickSaveDate.setOnClickListener(new ActionClickListener(this, 2));

        binding.pickSaveDate2.setOnClickListener(new ActionClickListener2(0, this));

        // Only the cst96 account sees the save-date checkbox. The checked state and both picker
        // texts come back from saved state; if either text is missing the option starts unchecked
        // with the pickers hidden.
        if (isSpecialUser()) {
            binding.chkSaveDate.setVisibility(View.VISIBLE);
            if (savedInstanceState != null && savedInstanceState.getBoolean("save_date_checked", false)) {
                String restoredDate = savedInstanceState.getString("save_date_text", null);
                String restoredTime = savedInstanceState.getString("save_time_text", null);

                if ((TextUtils.isEmpty(restoredDate)) || TextUtils.isEmpty((restoredTime))) {
                    binding.chkSaveDate.setChecked(false);
                    binding.pickSaveDate.setVisibility(View.GONE);
                    binding.pickSaveDate2.setVisibility(View.GONE);
                } else {
                    Date now = new Date();

                    binding.chkSaveDate.setChecked(true);
                    binding.pickSaveDate.setVisibility(View.VISIBLE);
                    binding.pickSaveDate2.setVisibility(View.VISIBLE);
                    binding.pickSaveDate.setText(normalizeDate(restoredDate, now));
                    binding.pickSaveDate2.setText(normalizeTime(restoredTime, now));
                }

            } else {
                binding.chkSaveDate.setChecked(false);
                binding.pickSaveDate.setVisibility(View.GONE);
                binding.pickSaveDate2.setVisibility(View.GONE);
            }
        }


        // The default locale changes from here on, which affects formatters made without a locale,
        // such as the one in saveTempDocumentFile.
        Locale.setDefault(Locale.KOREA);

        // The overlay stays until waitAndPrepareFiles hides it.
        showLoading();
        try {
            // Files.createDirectory creates one level and needs its parent, so the root folder
            // comes first. Any failure ends the whole block with one alert.
            if (!Files.exists(Paths.get("/storage/emulated/0/jaitsign"))) {
                Files.createDirectory(Paths.get("/storage/emulated/0/jaitsign"));
            }
            if (!Files.exists(Paths.get(docSaveDir))) {
                Files.createDirectory(Paths.get(docSaveDir));
            }
            if (!Files.exists(Paths.get(docTempShareDir))) {
                Files.createDirectory(Paths.get(docTempShareDir));
            }
            if (!Files.exists(Paths.get(demoDir))) {
                Files.createDirectory(Paths.get(demoDir));
            }
            if (!Files.exists(Paths.get(recordDir))) {
                Files.createDirectory(Paths.get(recordDir));
            }
            if (!Files.exists(Paths.get(imageDirPath))) {
                Files.createDirectory(Paths.get(imageDirPath));
            }
            if (!Files.exists(Paths.get(audioDirPath))) {
                Files.createDirectory(Paths.get(audioDirPath));
            }
            if (!Files.exists(Paths.get(tempDir))) {
                Files.createDirectory(Paths.get(tempDir));
            }
            // The mp4 and ept folders mirror imageDirPath with "jaitsign/img" swapped out, e.g.
            // ".../jaitsign/img/x" becomes ".../jaitsign/mp4/x". If imageDirPath does not contain
            // "jaitsign/img", replace returns it unchanged and the existence check finds the
            // folder already there.
            String mp4Dir = imageDirPath.replace("jaitsign/img", "jaitsign/mp4");
            if (!Files.exists(Paths.get(mp4Dir))) {
                Files.createDirectory(Paths.get(mp4Dir));
            }
            String eptDir = imageDirPath.replace("jaitsign/img", "jaitsign/ept");
            if (!Files.exists(Paths.get(eptDir))) {
                Files.createDirectory(Paths.get(eptDir));
            }
            // getShareFlagFile writes inside this folder.
            String configDir = "/storage/emulated/0/jaitsign/config/";
            if (!Files.exists(Paths.get(configDir))) {
                Files.createDirectory(Paths.get(configDir));
            }

            // 임시저장 문서는 최대 100개까지 유지
            AppUtils.deleteOldFiles(this, new File(tempDir), 100);
            // 임시공유 파일은 60일이 지나면 삭제
            AppUtils.deleteExpiredFiles(this, new File(docTempShareDir), "", 60);

            // 데모 폴더 비우기
            String folderPath = demoDir;
            // The demo folder is emptied at every start.
            if (Files.exists(Paths.get(folderPath))) {
                File demoFolder = new File(folderPath);
                File[] files = demoFolder.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }

            // 파일명 앞 19자리 일시 기준으로 7일이 지난 문서 삭제
            File tempSaveDir = new File(docSaveDir);

            CompletedFileFilter filter = new CompletedFileFilter();
            File[] files = tempSaveDir.listFiles(filter);
            if (files != null && files.length != 0) {
                String dateTime;
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    // The first 19 characters of the name are read as the save date and time. A
                    // name shorter than 19 characters throws and ends the try block, so
                    // CompletedFileFilter decides which names reach this point.
                    dateTime = fileName.substring(0, 19);

                    if (AppUtils.isOlderThanDays(7, dateTime)) {
                        files[i].delete();
                    }
                }
            }

            String SavePath = adDirPath;
            // The ad image is copied from assets only when missing, so an image written by the
            // settings callback is kept.
            File adFile = new File(adDirPath + File.separator + "adimg.gif");
            if (!adFile.exists()) {
                AppUtils.copyAssets(this, "adimg", SavePath);
            }

        } catch (Exception exception) {
            AppLogger.getInstance().error("onCreate() 폴더 초기화 오류", exception);
            AppUtils.showAlert(this, "오류발생", "파일초기화에 실패했습니다.");

        }
        // The demo account builds its settings locally from assets and fixed values instead of a
        // server response.
        if (MainActivity.loginUser.getIdnumber().equals("demo")) {

            String[] assetFileList = AppUtils.copyAssets(this, "demoept", demoEptPath);

            AppUtils.copyAssets(this, "demomp4", demoMp4Path);

            // 데모 계정용 초기 설정 데이터 구성
            DemoData demoinitData = new DemoData("initJson");

            ArrayList<CodeName> bottomList = new ArrayList<>();
            ArrayList<CodeName> deptCodes = new ArrayList<>();
            ArrayList<CodeName> wardCodes = new ArrayList<>();

            // The three passes read the DemoData lists bottomlist, deptcode and wardcode. Each
            // item is a map whose code and name become a CodeName.
            for (int i = 0; i < 3; i++) {
                for (Object item : demoinitData.getList(i == 0 ? "bottomlist" : (i == 1 ? "deptcode" : "wardcode"))) {
                    CodeName codeName = new CodeName();
                    Map<String, Object> itemMap = (Map<String, Object>) item;
                    codeName.setCode(itemMap.get("code").toString());
                    codeName.setName(itemMap.get("name").toString());
                    codeName.setFavorite(false);

                    if (i == 0) {
                        bottomList.add(codeName);
                    } else if (i == 1) {
                        deptCodes.add(codeName);
                    } else if (i == 2) {
                        wardCodes.add(codeName);
                    }
                }
            }

            // 목록에 없는 데모 서식 파일은 하단 목록에 추가
            for (String assetFileName : assetFileList) {
                boolean exists = bottomList.stream().map(CodeName::getName)
                        .filter(assetFileName.substring(0, assetFileName.indexOf(".ep"))::equals)
                        .findFirst()
                        .isPresent();
                if (!exists) {
                    String epName = assetFileName.substring(0, assetFileName.indexOf(".ep"));
                    bottomList.add(new CodeName("", epName));
                }
            }

            // 데모 서식의 코드는 목록 순번으로 지정
            DemoDocParentItemId demoDocParentItemId = new DemoDocParentItemId();

            // Each demo form's code becomes its position in the list, so the third form gets "2".
            // It then gets its parent item id and the item type "form".
            for (CodeName code : bottomList) {
                code.setCode(String.valueOf(bottomList.indexOf(code)));
                demoDocParentItemId.SetParentItemId(code);
                code.setItemType("form");
            }

            // The fixed categories are added after the renumbering, so they keep their codes 100
            // to 500 and 901 to 906.
            CodeName item_100 = new CodeName();
            item_100.setCode("100");
            item_100.setName("원무과");
            item_100.setItemType("category");

            CodeName item_200 = new CodeName();
            item_200.setCode("200");
            item_200.setName("정형외과");
            item_200.setItemType("category");

            CodeName item_300 = new CodeName();
            item_300.setCode("300");
            item_300.setName("재활의학과");
            item_300.setItemType("category");

            CodeName item_400 = new CodeName();
            item_400.setCode("400");
            item_400.setName("산부인과");
            item_400.setItemType("category");

            CodeName item_500 = new CodeName();
            item_500.setCode("500");
            item_500.setName("기타");
            item_500.setItemType("category");

            CodeName item_901 = new CodeName();
            item_901.setCode("901");
            item_901.setName("병동");
            item_901.setItemType("category");

            CodeName item_902 = new CodeName();
            item_902.setCode("902");
            item_902.setName("분만실");
            item_902.setItemType("category");

            CodeName item_903 = new CodeName();
            item_903.setCode("903");
            item_903.setName("소아과");
            item_903.setItemType("category");

            CodeName item_904 = new CodeName();
            item_904.setCode("904");
            item_904.setName("신생아실");
            item_904.setItemType("category");

            CodeName item_905 = new CodeName();
            item_905.setCode("905");
            item_905.setName("외래");
            item_905.setItemType("category");

            CodeName item_906 = new CodeName();
            item_906.setCode("906");
            item_906.setName("산부-원무과");
            item_906.setItemType("category");

            bottomList.add(item_100);
            bottomList.add(item_200);
            bottomList.add(item_300);
            bottomList.add(item_400);
            bottomList.add(item_500);
            bottomList.add(item_901);
            bottomList.add(item_902);
            bottomList.add(item_903);
            bottomList.add(item_904);
            bottomList.add(item_905);
            bottomList.add(item_906);

            initSet = new InitSet();
            initSet.setBottomlist(bottomList);

            initSet.setDeptcode(deptCodes);
            initSet.setWardcode(wardCodes);
            initSet.setDrcode(null);
            initSet.setMiddlelist_o(new Middlelist_o(demoinitData.getVisible("middlelist_o")));
            initSet.setMiddlelist_i(new Middlelist_i(demoinitData.getVisible("middlelist_i")));
            initSet.setMiddlelist_e(new Middlelist_e(demoinitData.getVisible("middlelist_e")));
            initSet.setMiddlelist_t(new Middlelist_t(demoinitData.getVisible("middlelist_t")));
            initSet.setMiddlelist_s(new Middlelist_s(demoinitData.getVisible("middlelist_s")));

            // 데모용 서명 정보
            ArrayList<CodeName> initDataSign = new ArrayList<>();
            // Fixed demo entries for the admin and the signature fields.
            initDataSign.add(new CodeName("HOS_ADMIN_1", "admin"));
            initDataSign.add(new CodeName("hos_sign_1",
                    "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
            initDataSign.add(new CodeName("hos_sign_2",
                    "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
            initDataSign.add(new CodeName("hos_sign_login",
                    "iVBORw0KGgoAAAANSUhEUgAAAGgAAAAeCAIAAABPBcwqAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAJMSURBVGhD7ZjbgawgDECti4Kox2pohmJmCUQIkGBwnIeznq"));
            initDataSign.add(new CodeName("hos_txt_1", ""));
            initSet.setinitdata(initDataSign);
        }

        AppLogger.getInstance().info("fetchInitSettings() called...");
        // For the demo account this passes the local init set. For other accounts initSet is still
        // null here, and the response fills it.
        fetchInitSettings(initSet, 0);

        // The bottom button is capped at 170 pixels high.
        binding.buttonBottom.setMaxHeight(170);

        // 특정 계정만 탭명을 -로 교체
        allowedCstList.add("cst33");
        if (allowedCstList.contains(loginUser.getcst())) {
            tabs.getTabAt(0).setText("-");
            tabs.getTabAt(1).setText("-");
            tabs.getTabAt(2).setText("-");
        }
        if (loginUser.gethospital().contains("새빛의료")) {
            tabs.getTabAt(0);
            tabs.getTabAt(1).setText("-");
            tabs.getTabAt(2).setText("-");
        }

        tabs.getTabAt(6);

        // At every start the viewer's leftover images and recordings are deleted, and the old
        // resume files are pruned.
        AppUtils.deleteMatchingFiles(this, clipFormDir, "jpg");
        AppUtils.deleteMatchingFiles(this, audioDir, "mp4");

        cleanupOldFiles();

        // 서명 이미지와 녹음 파일은 30일 보관
        AppUtils.deleteExpiredFiles(this, new File(imageDirPath), "jpg", 30);
        AppUtils.deleteExpiredFiles(this, new File(audioDirPath), "mp4", 30);
        AppUtils.deleteOldFiles(this, new File(recordDir), 20000);

        IntentFilter filter = new IntentFilter("com.example.jaitsign.PREF_DATA_CHANGED");
        registerReceiver(this.prefChangedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // 특정 병원은 탭 글자색을 따로 지정
        if (loginUser.gethospital().contains("누리온")) {
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    binding.tabLayout.setTabTextColors(
                            getColor(R.color.dark_gray),
                            getColor((R.color.hotpink)));
                }
            });
            tabs.getTabAt(1).select();
            tabs.getTabAt(0).select();
            tabLayout2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    binding.bottomTabLayout.setTabTextColors(
                            getColor(R.color.dark_gray),
                            getColor((R.color.hotpink)));
                }
            });

            tabLayout2.getTabAt(1).select();
            tabLayout2.getTabAt(0).select();

        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the adapter and the binding. apiService is static, so it is cleared here and a new
        // instance's onCreate sets it again.
        this.binding.recyclerViewBl.setAdapter(null);
        this.listAdapter = null;
        this.binding = null;
        apiService = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityMainBinding b = this.binding;
        // Only the cst96 account saves the option state. The picker texts are normalized so
        // onCreate can restore them as they are.
        if (b != null && isSpecialUser()) {
            boolean checked = b.chkSaveDate.isChecked();
            outState.putBoolean("save_date_checked", checked);
            if (checked) {
                Date now = new Date();
                outState.putString("save_date_text", normalizeDate(this.binding.pickSaveDate.getText().toString(), now));
                outState.putString("save_time_text", normalizeTime(this.binding.pickSaveDate2.getText().toString(), now));
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    public final void showError(String key, String date, String time, String msg) {
        // While the result dialog shows "실패", no further temp save or dialog is made. Otherwise
        // the open dialog is closed first.
        if (dialog.isShowing()) {
            if (resultMessage.equals("실패")) {
                return;
            }
            dialog.dismiss();
        }
        // Arguments map onto saveTempFile as form title, form text and body path. The error dialog
        // below cannot be cancelled by tapping outside.
        saveTempFile(key, date, time);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("오류발생 - 임시저장처리");
        alertBuilder.setMessage("보험구분/과가 바뀌었거나 네트워크연결이 불안정 합니다, \n작성중인 동의서를 임시저장하였습니다. \n" + msg);
        dialog = alertBuilder.create();
        dialog.show();
    }

    public final void uploadToServer(final String str, final String str2, final String str3, final JsonObject formParams, final int retryCount) {
        // From a retry count of 3 the save turns into a temp save through showError. On the
        // temp-share tab the list fragment's action button is also clicked.
        if (retryCount >= 3) {
            AppLogger.getInstance().log(1, "uploadToServer() - 최대 재시도 횟수 초과");
            showError(str, str2, str3, "(최대 재시도 횟수 초과)");
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if ((fragment instanceof TempSaveFragment) && ((TempSaveFragment) fragment).sectionNumber == currentTab.getPosition() && currentTab == TabType.TEMPSHARE) {
                    ((TempSaveFragment) fragment).binding.actionButton.performClick();
                    break;
                }
            }
            configurator.mode=1;
        } else if (apiService != null) {
            // The endpoint follows the document type: temp-shared documents go to
            // Doc_temshare_save, the record tab to saveimg, and everything else to saveData.
            Call<Object> retrofitCall = formData.containsKey("저장형태") && ((String) formData.get("저장형태")).equals("임시공유") ? apiService.Doc_temshare_save(formParams) : currentTab == TabType.RECORD ? apiService.saveimg(formParams) : apiService.saveData(formParams);
            // The method name comes from Retrofit's Invocation tag on the request and is used in
            // logs and in the retry context.
            final String methodName = retrofitCall.request().tag(Invocation.class).method().getName();
            AppLogger.getInstance().log(1, "uploadToServer() - " + methodName + " - request");

            retrofitCall.enqueue(new UploadCallback(this, new UploadContext(this, str, str2, str3, methodName, retryCount, formParams)));
            AppLogger.getInstance().log(1, "uploadToServer() - " + methodName + " - request end");
            // On a sent request the callbacks handle the overlay and the queue, so it returns
            // here.
            return;
        } else {
            AppLogger.getInstance().log(1, "uploadToServer() - 서버 연결 정보가 없습니다.");
            AppUtils.showAlert(this, "오류", "서버 연결 정보가 없습니다.");
        }
        // Every other path hides the overlay and frees the queue.
        hideLoadingOverlay();
        taskQueue.finishCurrent();
    }


    /**
     * Failure callback of one uploadToServer call. formCode, argCode and formName hold its first
     * three arguments (form title, data XML, temp document path); UploadCallback and RetryTask read
     * them and activity.
     */
    public final class UploadContext implements ResultCallback {
        public final MainActivity activity;
        public final String formCode;
        public final String argCode;
        public final String formName;
        public final String methodName;
        public final int retryCount;
        public final JsonObject formParams;

        public UploadContext(MainActivity activity, String formCode, String argCode, String formName, String methodName, int retryCount, JsonObject formParams) {
            this.activity = activity;
            this.formCode = formCode;
            this.argCode = argCode;
            this.formName = formName;
            this.methodName = methodName;
            this.retryCount = retryCount;
            this.formParams = formParams;
        }

        /**
         * value is the text shown to the user, msg the raw error text.
         */
        public final void report(String value, String msg) {
            // Same as onFailure. value is shown to the user and msg is the raw error text.
            onFailure(value, msg);
        }

        @Override
        public void onFailure(String value, String msg) {
            String str = formCode, str2 = argCode, str3 = formName;
            // Only this exact message is retried, one second later, through RetryTask with the
            // same payload. Any other failure turns into a temp save, and the overlay and queue
            // are released.
            if (msg.equals("Software caused connection abort")) {
                // Aborted connection: retry the upload after a second
                new Handler(Looper.getMainLooper()).postDelayed(new RetryTask(this, methodName, retryCount, str, str2, str3, formParams), 1000);
            } else {
                showError(str, str2, str3, value);
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if ((fragment instanceof TempSaveFragment) && ((TempSaveFragment) fragment).sectionNumber == currentTab.getPosition() && currentTab == TabType.TEMPSHARE) {
                        ((TempSaveFragment) fragment).binding.actionButton.performClick();
                        break;
                    }
                }
                configurator.mode=1;
                hideLoadingOverlay();
                taskQueue.finishCurrent();
            }
        }
    }

    public final void createRowdata(String saveType, String targetDir, String docName, String dirPath, String fileName, String insertDate) {
        File dir = new File(targetDir);
        // Only one folder level is created.
        if (!dir.exists()) dir.mkdir();

        String original;
        try {
            // The body is read as raw text from dirPath, which is not decoded, and the new header
            // is put in front before encoding.
            original = new String(Files.readAllBytes(Paths.get(dirPath)));
        } catch (IOException e) {
            // Mode 1 marks the save as failed. The method returns before any file is written.
            configurator.mode = 1;
            hideLoadingOverlay();
            AppLogger.getInstance().error("RowdataCreate() - 파일읽기 실패", e);
            AppUtils.showAlert(MainActivity.this, "오류발생", "파일초기화 실패 - 저장이 실패하였습니다.");
            return;
        }

        // The form id and version are taken from the form-info element. For `<form-info id="F01"
        // version="3">` subOid5 is "F01" and subOid6 is "3". Text without these parts throws
        // before anything is written.
        String subOid = fileName.split("<form-info ")[1];
        String subOid2 = subOid.substring(0, subOid.indexOf("</form-info>"));
        String subOid3 = subOid2.split("id=\"")[1];
        String subOid4 = subOid3.split("version=\"")[1];
        String subOid5 = subOid3.substring(0, subOid3.indexOf("\" "));
        String subOid6 = subOid4.substring(0, subOid4.indexOf("\">"));

        Date mSaveData;
        StringBuilder sB = new StringBuilder();

        if (saveType.equals("임시공유")) {
            if (formData.containsKey("sign_code") && (formData.get("sign_code") == null || ((String) formData.get("sign_code")).isEmpty())) {
                // For temp shares, an empty sign_code or doc_name is filled from the name="…"
                // attribute inside the form-info element.
                formData.replace("sign_code", subOid2.split("name=\"")[1].split("\"")[0]);
            }
            if (formData.containsKey("doc_name") && (formData.get("doc_name") == null || ((String) formData.get("doc_name")).isEmpty())) {
                formData.replace("doc_name", subOid2.split("name=\"")[1].split("\"")[0]);
            }
        }
        // The date text uses the pattern yyyy-MM-dd_HH-mm-ss. Null or unparseable text means now.
        if (insertDate != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            try {
                mSaveData = simpleDateFormat.parse(insertDate);
            } catch (ParseException e) {
                mSaveData = new Date();
            }
        } else {
            mSaveData = new Date();
        }

        SimpleDateFormat saveDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);

        // With the save-date option on, the save time comes from the picker buttons.
        if (isOptionChecked()) {
            Date targetDate = (mSaveData != null) ? mSaveData : new Date();
            String targetFormatted = formatDateTime(targetDate);
            try {
                Date targetDateSyn = createSeoulDateFormat("yyyy-MM-dd HH:mm:ss").parse(targetFormatted);
                mSaveData = targetDateSyn != null ? targetDateSyn : mSaveData;
            } catch (ParseException e) {
                // ignore
            }
            AppLogger.getInstance().info("[SaveDate] RowdataCreate type=" + saveType + ", save_date=" + formatDate("yyyy-MM-dd HH:mm:ss", mSaveData) + ", tab=" + currentTab);
        }

        SimpleDateFormat sdf3;
        String filePath;
        // New-form tabs build the header from scratch. A completed save is named
        // yyyy-MM-dd-HH-mm-ss_ptno_ptname_code_version, for example "...-09-05-07_P1_N1_F01_3".
        // Temp saves and temp shares get a longer name ending in "_미완료".
        if (currentTab != TabType.TEMP_SAVE && currentTab != TabType.RECORD && currentTab != TabType.TEMPSHARE) {
            String fName = saveDateFormat.format(mSaveData) + "_" + (String) formData.get("ptno") + "_" + (String) formData.get("ptname") + "_" + subOid5 + "_" + subOid6;
            filePath = targetDir + File.separator + fName;
            sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            if (saveType.equals("작성저장")) {
                sB.append("저장여부:\"완료\"");
                sB.append(",저장일시:\"" + sdf3.format(mSaveData) + "\"");
                sB.append(",최종저장일시:\"" + sdf3.format(mSaveData) + "\"");
            }
            if (saveType.equals("임시저장") || saveType.equals("임시공유")) {
                sB.append("저장여부:\"미완료\",저장일시:\"\"");
                sB.append(",임시저장일시:\"" + sdf3.format(mSaveData) + "\"");
                String fName2 = sdf3.format(mSaveData).replace(':', '-').replace(' ', '-') + "_" + formData.get("ptno") + "_" + (String) formData.get("ptname") + "_" + (String) formData.get("생년월일") + "_" + (String) formData.get("sex") + "_" + (String) formData.get("age") + "_" + (String) formData.get("보험구분") + "_" + docName + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + (String) formData.get("DEPT") + "_" + subOid5 + "_" + subOid6;  // 임시저장 파일명
                filePath = targetDir + File.separator + fName2 + "_미완료";
            }
            // The fixed fields come first and all of formData follows, so a key can appear twice.
            // The readers in this class only fill blank keys, so the first occurrence wins there.
            sB.append(",환자번호:\"" + (String) formData.get("ptno") + "\"");
            sB.append(",서식명:\"" + docName + "\"");
            sB.append(",작성타입:\"" + TabType.fromKey((String) formData.get("tab")).getLabel() + "\"");
            sB.append(",");
            sB.append("sign_code:\"" + subOid5 + "\"");
            sB.append(",");
            sB.append("서식버전:\"" + subOid6 + "\"");
            sB.append(",");
            sB.append("patid:\"" + (String) formData.get("ptno") + "\"");
            sB.append(",");
            sB.append("성명:\"" + (String) formData.get("ptname") + "\"");
            sB.append(",");
            sB.append("성별:\"" + (String) formData.get("sex") + "\"");
            sB.append(",");
            sB.append("나이:\"" + (String) formData.get("age") + "\"");
            // save_date is set after the fixed fields: the picker time for cst96 with the option
            // on, or 최초임시저장 for cst92.
            if (isSpecialUser()) {
                if (isOptionChecked()) {
                    formData.put("save_date", sdf3.format(mSaveData));
                }
            } else {
                if (loginUser.getcst().equals("cst92")) {
                    if (formData.containsKey("최초임시저장")) {
                        formData.put("save_date", (String) formData.get("최초임시저장"));
                    }
                }
            }
            for (Map.Entry<String, String> entry : ((Map<String, String>) formData).entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // sel / hos_logo 포지션은 무시
                if (key.toLowerCase().equals("sel") || key.toLowerCase().equals("hos_logo")) continue;
                if (key.toLowerCase().equals("dept")) key = "dept";
                // 예약일자·진료일·입원일은 date 항목으로도 추가
                if (key.toLowerCase().equals("예약일자") || key.toLowerCase().equals("진료일") || key.toLowerCase().equals("입원일")) {
                    sB.append(",");
                    sB.append("date:\"" + entry.getValue() + "\"");
                }
                sB.append(",");
                sB.append(entry.getKey() + ":\"" + entry.getValue() + "\"");
            }
            // The save type is written last. formData records it too. Temp types also record the
            // temp-save time, and 최초임시저장 only the first time, so later saves keep it.
            if (saveType.equals("작성저장")) {
                formData.put("저장형태", "작성저장");
                sB.append(",저장형태:\"작성저장\"");
            } else if (saveType.equals("임시저장")) {
                formData.put("저장형태", "임시저장");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시저장\"");
            } else if (saveType.equals("임시공유")) {
                formData.put("저장형태", "임시공유");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시공유\"");
            }
            sB.append("/rowdata");
        } else {
            // Existing documents (temp-save, record and temp-share tabs) rebuild the header from
            // formData alone and keep the path in 파일위치.
            sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            if (isSpecialUser()) {
                if (isOptionChecked()) {
                    formData.put("save_date", sdf3.format(mSaveData));
                }
            } else {
                if (loginUser.getcst().equals("cst92")) {
                    if (formData.containsKey("최초임시저장")) {
                        formData.put("save_date", (String) formData.get("최초임시저장"));
                    }
                }
            }
            boolean bFirst = true;
            for (Map.Entry<String, String> entry : ((Map<String, String>) formData).entrySet()) {
                if (saveType.equals("임시저장") && currentTab == TabType.RECORD && entry.getKey().equals("임시저장일시"))
                    continue;
                if (entry.getKey().equals("임시파일위치")) {
                    continue;
                } else {
                    if (!bFirst) sB.append(",");
                    bFirst = false;

                    // Save-time keys get the new time. 임시저장일시 and 최종저장일시 always do, and 저장일시 only
                    // for a completed save with the option on.
                    if (entry.getKey().equals("임시저장일시") || entry.getKey().equals("최종저장일시") || (entry.getKey().equals("저장일시") && saveType.equals("작성저장") && isOptionChecked())) {
                        sB.append(entry.getKey() + ":\"" + sdf3.format(mSaveData) + "\"");
                    } else if (entry.getKey().equals("저장여부") && saveType.equals("임시저장")) {
                        if (entry.getValue().equals("완료")) {
                            sB.append(entry.getKey() + ":\"미완료\"");
                        } else if (sB.length() == 0) {// 첫 항목이면 쓴 것이 없으니 다음 항목이 처음이 된다
                            bFirst = true;
                        } else if (sB.charAt(sB.length() - 1) == ',') {//완료가 아닌데 마지막에 , 있으면
                            sB.deleteCharAt(sB.length() - 1);
                        }
                    } else {
                        sB.append(entry.getKey() + ":\"" + entry.getValue() + "\"");
                    }
                }
            }
            if (saveType.equals("작성저장")) {
                formData.put("저장형태", "작성저장");
                sB.append(",저장형태:\"작성저장\"");
            } else if (saveType.equals("임시저장")) {
                formData.put("저장형태", "임시저장");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시저장\"");
            } else if (saveType.equals("임시공유")) {
                formData.put("저장형태", "임시공유");
                formData.put("임시저장일시", sdf3.format(mSaveData));
                formData.putIfAbsent("최초임시저장", sdf3.format(mSaveData));
                sB.append(",저장형태:\"임시공유\"");
            }
            sB.append("/rowdata");
            filePath = (String) formData.get("파일위치");
        }

        // The three temp fields are put in front when the header lacks them. The check looks for
        // the key text anywhere in the header, so a value that contains it also counts.
        if (!sB.toString().contains("임시저장일시"))
            sB.insert(0, ("임시저장일시:\"" + sdf3.format(mSaveData) + "\","));
        if (!sB.toString().contains("저장여부"))
            sB.insert(0, ("저장여부:\"미완료\","));
        if (!sB.toString().contains("최초임시저장"))
            sB.insert(0, ("최초임시저장:\"" + sdf3.format(mSaveData) + "\","));
        // 타입추가
        if (!formData.containsKey("타입") && formData.containsKey("tab")) {
            formData.put("타입", ((String) formData.get("tab")).toString());
        }

        try {
            TextConverter converter = new TextConverter(1);
            // 저장 유형과 탭에 따라 저장할 파일 경로를 정함
            if (saveType.equals("작성저장")) {
                // A completed record-tab save outside recordDir is named from the first available
                // of the picker time, 작성일시, 최종저장일시, 저장일시 or now, plus _환자번호_환자명_완료. This matches
                // the key buildFormMap searches for.
                if (currentTab == TabType.RECORD && !filePath.contains(recordDir)) {
                    String temp = "";
                    if (isOptionChecked()) {
                        temp = sdf3.format(mSaveData);
                    } else if (formData.containsKey("작성일시")) {
                        temp = (String) formData.get("작성일시");
                    } else if (formData.containsKey("최종저장일시")) {
                        temp = (String) formData.get("최종저장일시");
                    } else if (formData.containsKey("저장일시")) {
                        temp = (String) formData.get("저장일시");
                    } else {
                        temp = sdf3.format(mSaveData);
                    }
                    temp = temp.trim().replace(" ", "-").replace(":", "-");
                    filePath = recordDir + File.separator + temp + "_" + formData.get("환자번호") + "_" + formData.get("환자명") + "_완료";

                } else if (filePath.contains("doc_temshare_save")) {
                    String temp;
                    if (formData.containsKey("환자번호") && formData.containsKey("성명")) {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("환자번호") + "_" + formData.get("성명") + "_" + formData.get("생년월일") + "_" + formData.get("성별") + "_" + formData.get("나이") + "_" + formData.get("보험구분") + "_" + formData.get("서식명") + "_" + formData.get("작성타입") + "_" + subOid5;
                    } else {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("ptno") + "_" + formData.get("ptname") + "_" + formData.get("생년월일") + "_" + formData.get("sex") + "_" + formData.get("age") + "_" + formData.get("보험구분") + "_" + formData.get("doc_name") + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + subOid5;
                    }
                    filePath = recordDir + File.separator + (temp + "_" + subOid6) + "_완료";
                }
            } else if (saveType.equals("임시저장")) {
                // A temp save outside docTempSaveDir is named from the save time, patient fields,
                // form name, type label, code and version, ending in "_미완료". Korean patient keys
                // are used when present, otherwise the English ones.
                if (!filePath.contains(docTempSaveDir)) {
                    String temp = "";
                    if (formData.containsKey("작성일시")) {
                        temp = (String) formData.get("작성일시");
                        temp = temp.trim();
                    } else if (formData.containsKey("최종저장일시")) {
                        temp = (String) formData.get("최종저장일시");
                        temp = temp.trim();
                    } else if (formData.containsKey("저장일시")) {
                        temp = (String) formData.get("저장일시");
                        temp = temp.trim();
                    } else {
                        temp = sdf3.format(mSaveData);
                    }

                    temp = temp.replace(" ", "-").replace(":", "-");
                    if (formData.containsKey("환자번호") && formData.containsKey("성명")) {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("환자번호") + "_" + formData.get("성명") + "_" + formData.get("생년월일") + "_" + formData.get("성별") + "_" + formData.get("나이") + "_" + formData.get("보험구분") + "_" + formData.get("서식명") + "_" + TabType.fromKey((String) formData.get("타입")).getLabel() + "_" + subOid5; // 임시저장 파일명
                    } else {
                        temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("ptno") + "_" + formData.get("ptname") + "_" + formData.get("생년월일") + "_" + formData.get("sex") + "_" + formData.get("age") + "_" + formData.get("보험구분") + "_" + formData.get("doc_name") + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + subOid5; // 임시저장 파일명
                    }

                    filePath = docTempSaveDir + File.separator + (temp + "_" + subOid6) + "_미완료";
                }
            } else if (saveType.equals("임시공유")) {
                // Temp shares are renamed into docTempShareDir only on the record and temp-share
                // tabs.
                if ((currentTab == TabType.RECORD) || (currentTab == TabType.TEMPSHARE)) {
                    if (!filePath.contains(docTempShareDir)) {
                        String temp = "";
                        if (formData.containsKey("환자번호") && formData.containsKey("성명")) {
                            temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("환자번호") + "_" + formData.get("성명") + "_" + formData.get("생년월일") + "_" + formData.get("성별") + "_" + formData.get("나이") + "_" + formData.get("보험구분") + "_" + formData.get("서식명") + "_" + TabType.fromKey((String) formData.get("타입")).getLabel() + "_" + subOid5; // 임시저장 파일명
                        } else {
                            temp = sdf3.format(mSaveData).replace(" ", "-").replace(":", "-") + "_" + formData.get("ptno") + "_" + formData.get("ptname") + "_" + formData.get("생년월일") + "_" + formData.get("sex") + "_" + formData.get("age") + "_" + formData.get("보험구분") + "_" + formData.get("doc_name") + "_" + TabType.fromKey((String) formData.get("tab")).getLabel() + "_" + subOid5; // 임시저장 파일명
                        }
                        filePath = docTempShareDir + File.separator + (temp + "_" + subOid6) + "_미완료";
                    }
                }
            }

            File outFile = new File(filePath);
            try {
                // Header and body are encoded together and the target is overwritten. A failure is
                // alerted and marks the save with mode 1.
                String encrypted = converter.encode(sB.toString() + original);
                try (FileWriter file = new FileWriter(outFile, false)) {
                    file.write(encrypted);
                }
            } catch (Exception e) {
                AppLogger.getInstance().error("RowdataCreate() - 파일생성 실패", e);
                configurator.mode = 1;
                hideLoadingOverlay();
                AppUtils.showAlert(MainActivity.this, "오류발생", "파일초기화 실패 - 저장이 실패하였습니다.");
            }
        } catch (NoSuchPaddingException e) {
            AppLogger.getInstance().error("RowdataCreate() NoSuchPaddingException - 저장이 실패하였습니다.", e);
            configurator.mode = 1;
            hideLoadingOverlay();
            AppUtils.showAlert(MainActivity.this, "오류발생", " NoSuchPaddingException - 저장이 실패하였습니다.");
        } catch (NoSuchAlgorithmException e) {
            AppLogger.getInstance().error("RowdataCreate() NoSuchAlgorithmException - 저장이 실패하였습니다.", e);
            configurator.mode = 1;
            hideLoadingOverlay();
            AppUtils.showAlert(MainActivity.this, "오류발생", " NoSuchAlgorithmException - 저장이 실패하였습니다.");
        }
    }


    /// 백그라운드 스레드에서 변환을 실행하고 결과를 Handler로 전달하는 작업
    public abstract static class ResultTask<T1, T2> implements Runnable {
        /**
         * run() may be called on any thread. The result is handed over through a Handler bound to
         * the thread that created the task, so the task must be created on a thread with a Looper,
         * and onResult runs there.
         */
        public T1 input;
        public T2 output;
        public final Handler resultHandler = new Handler() {
            @Override
            public final void handleMessage(Message inputMessage) {
                super.handleMessage(inputMessage);
                ResultTask.this.onResult(ResultTask.this.output);
            }
        };
        @Override
        public final void run() {
            // convertInput returns a String that is cast to T2, so T2 must accept a String.
            this.output = (T2) this.convertInput(this.input);
            this.resultHandler.sendEmptyMessage(0);
        }
        public abstract String convertInput(Object input1);
        public abstract void onResult(T2 output);
    }

    //region 임시공유 설정 on/off (파일 속 tempsharetrue 용)
    /**
     * 임시공유 설정 여부에 따라 임시공유 탭 표시 및 기본 탭과 UI 동기화
     */
    public final void setTempShareEnabled(boolean enabled) {
        // The flag file holds the state. Enabling writes "tempsharetrue" once, disabling deletes
        // it, and a failed delete is only logged.
        File f = getShareFlagFile();

        // 1) 플래그 파일에 설정 변경
        try {
            if (enabled) {
                // 디렉토리 보장
                File parent = f.getParentFile();
                if (parent != null && !parent.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    parent.mkdirs();
                }
                if (!f.exists()) {
                    // Write sentinel content as the on/off switch state
                    try (Writer fw = new FileWriter(f, /*append*/ false)) {
                        fw.write("tempsharetrue");
                    }
                }
            } else {
                if (f.exists()) {
                    boolean ok = f.delete();
                    if (!ok) {
                        AppLogger.getInstance().log(3, "임시공유 설정 파일 삭제 실패: " + f.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            AppLogger.getInstance().error("임시공유 설정 파일 갱신 오류", e);
        }

        // 2) UI: 탭 표시/숨김 로직
        if (binding != null && binding.tabLayout != null) {
            TabLayout tabLayout = binding.tabLayout;

            // 탭 텍스트로 상태 표시
            TabLayout.Tab tab = tabLayout.getTabAt(5);
            // The sixth tab shows its title only while temp share is on. Turning it off while that
            // tab is selected moves the selection and currentTab to the first tab.
            if (tab != null) {
                tab.setText(enabled ? getString(R.string.tab_text_6) : "");

                if (!enabled) {
                    TabLayout tabParent = tab.parent;
                    if (tabParent == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    if (tabParent.getSelectedTabPosition() == tab.getPosition()) {
                        TabLayout.Tab first = tabLayout.getTabAt(0);
                        if (first != null) {
                            first.select();
                        }
                        currentTab = TabType.OUTPATIENT;
                    }
                }
            }

            // 탭 스트립의 6번째 탭 뷰 표시/숨김
            ViewGroup tabStrip;
            if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) instanceof ViewGroup) {
                tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            } else {
                tabStrip = null;
            }
            // The tab's view in the strip is hidden and disabled as well, so it cannot be tapped.
            // Without a binding only the file changes.
            if (tabStrip != null && 5 < tabStrip.getChildCount()) {
                View tabView = tabStrip.getChildAt(5);
                tabView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                tabView.setEnabled(enabled);
            }
        }
        AppLogger.getInstance().log(1, "temp share state applied: enabled=" + enabled);
    }
    //endregion

    /**
     * "확인" button of the shared static dialog.
     */
    public static final class AlertOkListener implements DialogInterface.OnClickListener {
        @Override // android.content.DialogInterface.OnClickListener
        public final void onClick(DialogInterface dialogInterface, int i) {
            // Clearing the message means a later showError no longer sees "실패".
            MainActivity.resultMessage = "";
            dialogInterface.dismiss();
        }
    }

    /**
     * txtAs: opens the user manual PDF under the login user's update link.
     */
    public static final class TitleClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            String str;
            // The manual address is built from the update link. When the link contains a fixed
            // marker, "/jaitsign/" becomes "/print/" and the file name is added; otherwise
            // "print/" and the file name are added, so the link must end with "/". With no app to
            // open the link, startActivity throws.
            if (MainActivity.loginUser.getupdatelink().contains("synology")) {
                StringBuilder sb = new StringBuilder();
                sb.append(MainActivity.loginUser.getupdatelink().replace("/jaitsign/", "/print/"));
                sb.append("%EC%A4%91%EC%95%99%EC%A0%95%EB%B3%B4%EA%B8%B0%EC%88%A0_%EC%A0%84%EC%9E%90%EB%8F%99%EC%9D%98%EC%84%9C_%EB%A9%94%EB%89%B4%EC%96%BC_%EB%86%92%EC%9D%80%20%ED%95%B4%EC%83%81%EB%8F%84.pdf");
                str = sb.toString();
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(MainActivity.loginUser.getupdatelink());
                sb2.append("print/%EC%A4%91%EC%95%99%EC%A0%95%EB%B3%B4%EA%B8%B0%EC%88%A0_%EC%A0%84%EC%9E%90%EB%8F%99%EC%9D%98%EC%84%9C_%EB%A9%94%EB%89%B4%EC%96%BC_%EB%86%92%EC%9D%80%20%ED%95%B4%EC%83%81%EB%8F%84.pdf");
                str = sb2.toString();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Filter for the start-up clean-up of docSaveDir: passes the completed (_완료) files, whose
     * names start with their 19-character save date and time.
     */
    public static final class CompletedFileFilter implements FilenameFilter {
        @Override // java.io.FilenameFilter
        public final boolean accept(File file, String str) {
            // Only names ending in "_완료" pass, so onCreate reads the first 19 characters of
            // completed documents only.
            return str.endsWith("_완료");
        }
    }
}
