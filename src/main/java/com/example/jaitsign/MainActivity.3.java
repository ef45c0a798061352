package com.example.jaitsign;

import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.eform.FetchSettingsRetry;
import app.list.CodeListAdapter;
import app.tempsave.TempSaveFragment;

import base.ActivityHolder;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;

import databinding.MainBinding;

import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.TaskQueue;

import formatting.DataFormatter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import kr.co.welnonor.eform.EFormToolkit;
import kr.co.welnonor.eform.information.ResultRecordFile;

import logging.AppLogger;

import retrofit2.Call;
import retrofit2.Response;

import security.TextConverter;

public class MainActivity extends ActivityHolder {

    public static LoginUser   loginUser;  // 로그인정보
    public static HashMap formData;

    public static androidx.appcompat.app.b_2 dialog; // dialog
    public static String resultMessage = "";

    public static RetrofitService apiService; // API Service

    public TaskQueue configStore;

    public EFormToolkit eFormToolkit; // EFormToolkit
    public EFormConfigurator configurator;
    public String currentDocument;
    public MainBinding binding; // View Binding
    public CodeListAdapter dbHelper;

    public SwipeRefreshLayout refreshLayout;

    public TabType currentTab = TabType.OUTPATIENT; //현재 탭 - default OUTPATIENT
    public InitSet initSet = null; // 초기정보

    public static boolean busy = false;

    public final String baseDir;

    public final String docSaveDir;
    public final String docTempSaveDir;
    public final String recordDir;
    public final String docTempShareDir;
    public final String adDirPath;

    public final ExecutorService executor;

    public int counter;
    public long time;

    public final File clipFormDir;
    public final File audioDir;

    public final File tempDir2;

    public String currentFilter;
    public String currentPath;
    public boolean isNewForm;
    public boolean isModified;
    public boolean autoAdvance;
    public int selectedIndex;
    public int loadAttempts;
    public String currentSignCode;

    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }

    public final SearchTextWatcher eventCallback;

    public final void resetTempTab() {
        // Without the save folder there is nothing to list, so the loading overlay is not shown.
        if (!new File(docSaveDir).exists()) {
            return;
        }
        showLoading();
        // 현재 탭 위치의 임시저장 목록 fragment 를 찾는다
        TempSaveFragment tempSaveFragment = null;
        // Only the temp-save fragment whose tab position matches the current tab is reloaded.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TempSaveFragment
                    && ((TempSaveFragment) fragment).tabPosition == currentTab.getPosition()) {
                tempSaveFragment = (TempSaveFragment) fragment;
                break;
            }
        }
        showLoading();
        // 임시저장 목록 초기화 (최신 데이터로 다시 불러오기)
        tempSaveFragment.reload("", "", "", "", "", "");
        hideLoadingOverlay();
    }

    public final void saveTempFile(String filePath, String sign, String signUrl) {
        String message;

        // An existing record being modified never produces a temp save; the auto-resume session
        // state is reset instead.
        if ((currentTab == TabType.RECORD) && (!isNewForm)) {
            String filter = currentFilter;
            String path = currentPath;
            currentFilter = "";
            currentPath = "";
            autoAdvance = false;
            selectedIndex = -1;
            loadAttempts = 0;
            currentSignCode = "";
            // filter and path were copied before the fields were cleared, so this receives the
            // values of the session being ended.
            clearAutoResumeFiles(filter, path);
            AppLogger.getInstance().log(1, "doc_temp_save_file() - ignore temp save during record modify session");
            return;
        }

        // 임시저장
        if (currentTab != TabType.RECORD) {
            // A temp save needs a non-empty sign. Every exit from this method sets openMode to 1
            // and hides the overlay before any dialog is shown.
            if (sign == null || sign.equals("")) {
                configurator.openMode = 1;
                hideLoadingOverlay();
                message = " data null - 임시저장이 실패하였습니다.";
                AppUtils.showAlert(this, "오류발생", message);
                return;
            }
            try {
                createRowdata("임시저장", docTempSaveDir, filePath, signUrl, sign, null);
                advancePage();

                // The temp-save list is reloaded only when it is the visible tab.
                if (currentTab == TabType.TEMP_SAVE) {
                    resetTempTab();
                }
                AppLogger.getInstance().log(1, "doc_temp_save_file() - temp_save - " + DataFormatter.format(formData, DataFormatter.DEFAULT_OPTIONS));
                configurator.openMode = 1;
                hideLoadingOverlay();

                AppUtils.showResultDialog(this, "    ", "임시저장 완료", resultMessage, dialog);
                return;
            } catch (Exception e) {
                AppLogger.getInstance().error("doc_temp_save_file() - Exception", e);
                configurator.openMode = 1;
                hideLoadingOverlay();
                message = "임시저장이 실패하였습니다.";
                AppUtils.showAlert(this,"오류발생",message);
            }
        } else {
            // Reached only for a new form on the RECORD tab.
            configurator.openMode = 1;
            hideLoadingOverlay();

            message = "기록변경의 임시저장은 사용불가능합니다.\r\n기록변경은 '저장'만 가능\r\n(데이터 사용불가)";
            AppUtils.showAlert(this,"오류발생",message);
        }
    }

    public final void saveTempShare(String filePath, ArrayList<String> path, ArrayList<ResultRecordFile> list, String sign, String signUrl) {
        // Temp share is refused on the RECORD tab before anything is written.
        if (currentTab == TabType.RECORD){
            AppUtils.showAlert(this, "오류발생", "기록변경의 임시공유는 사용불가능합니다.\r\n기록변경은 '저장'만 가능\r\n(데이터 사용불가)");
            hideLoadingOverlay();
            return;
        }

        // 임시저장
        if (sign == null || sign.equals("")) {
            // With no sign the row is still written as a temp save and the page advanced before
            // the failure alert.
            String message = " data null - 임시저장이 실패하였습니다.";
            // 임시저장 필드
            createRowdata("임시저장", docTempSaveDir, filePath, signUrl, sign, null);
            // 페이지 이동
            advancePage();
            configurator.openMode = 1;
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
            configurator.openMode = 1;
            String fileLocation = (String) formData.get("파일위치");

            if ((fileLocation != null) && (!fileLocation.isEmpty())) {
                new File(fileLocation).exists();
            }
            showLoading();
        } catch (Exception e) {
            // If sharing fails, the data is kept as a temp save in docTempSaveDir and the user
            // sees the temp-save completion dialog.
            AppLogger.getInstance().error("doc_temshare_save_file() - Exception: " + e.getMessage(), e);
            // 임시저장 필드
            createRowdata("임시저장", docTempSaveDir, filePath, signUrl, sign, null);
            // 페이지 이동
            advancePage();
            configurator.openMode = 1;
            hideLoadingOverlay();

            AppUtils.showResultDialog(this, "    ", "임시저장 완료", resultMessage, dialog);
        }
    }

    public final void replaceFileValues(String path, String filter, String sign, String signUrl) {
        showLoading();
        try {
            TextConverter converter = new TextConverter(1);
            // The file is stored in encoded form, so it is decoded whole and re-encoded on write.
            // Only exact quoted matches are replaced; with filter "보험구분", sign "A" and signUrl
            // "B", 보험구분:"A" becomes 보험구분:"B".
            String readed = converter.decode(new String(Files.readAllBytes(Paths.get(path))));

            File file = new File(path);
            // Opening the writer with append false truncates the file, so the content must be read
            // and decoded in full before this line.
            FileWriter fileWriter = new FileWriter(file, false);
            String fileData;

            if (filter.equals("보험구분")) {
                fileData = readed.replace(filter + ":" + "\"" + sign + "\"", filter + ":" + "\"" + signUrl + "\"");
                fileWriter.write(converter.encode(fileData));
            } else if (filter.equals("DEPT")) {
                // DEPT also rewrites value="A" and the prefix form value="A/, plus the 진료과, 재원과
                // and 수술과 keys, so every place the department code appears moves together.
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
            // On failure this returns before the temp-save list is refreshed.
            return;
        }
        // 임시저장창 초기화
        resetTempTab();
    }

    // fetchInitSettings()
    public final void fetchInitSettings2(InitSet initSet, int retryCount ){
        // Check if maximum retry attempts exceeded
        if (retryCount > 10) {
            AppLogger.getInstance().log(4, "fetchInitSettings() - exceeded maximum retry attempts.");
            return;
        }

        // Check if user is null
        if (loginUser != null && apiService != null) {
            // demo 사용자는 서버 조회 없이 처리
            if (loginUser.getIdnumber().equals("demo")){
                // The demo account skips the server and the folder scan and prepares files from
                // the given initSet.
                waitAndPrepareFiles(initSet);
                return;
            }

            // 문서 저장용 jaitFoler 생성
            String folder = baseDir;
            if (!Files.exists(Paths.get(folder))) {
                try {
                    // A failed folder creation is logged and alerted, but the method goes on to
                    // the request.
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
            File[] files = fs.listFiles();

            // 저장된 .ept 파일 이름 목록
            for (File f : files) {
                // Names are sent with ".ept" removed and a trailing comma each, so a.ept and b.ept
                // give "a,b,".
                String s = f.getName().replace(".ept", "") + ",";
                sb.append(s);
            }
            String extraYH = sb.toString();
            RetrofitService api = apiService;

            LoginUser user1 = loginUser;
            api.getInitSetById(user1.getIdnumber(), extraYH).enqueue(new retrofit2.Callback<InitSet>() {
                @Override
                public void onResponse(Call<InitSet> call, Response<InitSet> response) {
                    // 응답 성공
                    if ((response.code() == 200) && (response.body() != null)) {
                        InitSet initSet = response.body();
                        MainActivity.this.initSet = initSet; //  저장
                        // This runs before the retry check, so it runs again for every response
                        // that still has pending formdata.
                        MainActivity.this.waitAndPrepareFiles(initSet);

                        // 재시도 여부 체크
                        boolean isStillLoading = false;
                        for (CodeName codeName : initSet.getBottomlist()) {

                            String formdata = codeName.formdata;
                            if ((formdata != null) && !formdata.isEmpty()) {
                                // Any bottomlist entry with non-empty formdata means the server is
                                // not ready; a retry is scheduled one second later on the main
                                // thread and initdata is not processed for this response.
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
                                    // busy is static, so it stays set for every instance of this
                                    // activity in the process.
                                    busy = true;
                                }
                            }
                            if (initData.getCode().equals("STANDALONE_EMR")) {
                                if (initData.getName().toString().equals("true")) {
                                    RetrofitService service = apiService;
                                }
                            }
                            if (initData.getCode().contains("adimg")) {
                                try {
                                    File adImg = new File(adDirPath + "/adimg.gif");
                                    // Append mode means each successful response adds to adimg.gif
                                    // rather than replacing it.
                                    FileWriter fileWriter = new FileWriter(adImg, true);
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
                    // A network failure falls back to applyInitSet with null instead of retrying.
                    applyInitSet(null);
                }
            });
        } else {
            // Handle the case where loginUser is null or api is null
            SwipeRefreshLayout swipeRefreshLayout = this.refreshLayout;
            if (swipeRefreshLayout != null) {
                // Without a user or service the pull-to-refresh spinner is stopped so it does not
                // spin forever.
                swipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    public final String formatDateTime(Date date) {
        // A null date means the current time.
        if (date == null) {
            date = new Date();
        }
        // Without a binding the normalizers receive null input text along with the date.
        String datePart = normalizeDate(binding != null ? binding.dateInput.getText().toString() : null, date);
        String timePart = normalizeTime(binding != null ? binding.timeInput.getText().toString() : null, date);
        return datePart + " " + timePart;
    }
}
