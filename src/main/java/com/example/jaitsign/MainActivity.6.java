package com.example.jaitsign;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;

import app.eform.SaveDataHelper;
import app.eform.SaveDataRunnable;
import app.list.CategoryAdapter;
import app.tempsave.TempSaveFragment;
import base.ActivityHolder;
import databinding.ActivityMainBinding;
import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.FileSyncController;
import filesync.TaskQueue;
import logging.AppLogger;
import payload.FormParams;
import util.PathJoiner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import kr.co.welnonor.eform.information.ResultRecordFile;

public class MainActivity extends ActivityHolder
{
    public ActivityMainBinding binding;
    public static RetrofitService apiService;

    public String pendingTitle;

    public static LoginUser loginUser;
    public static final ArrayList<String> favoriteCodes = new ArrayList<>();
    public static String resultMessage = "";

    // 전자문서정보
    public CategoryAdapter listAdapter;
    public String docCode;
    public String currentDocName;
    public String currentSignCode;
    public int selectedIndex;
    public String currentFilter;
    public long lastBackPressTime;
    public static HashMap formData;
    public FileSyncController appHelper;
    public TaskQueue configStore;

    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }

    public EFormConfigurator configurator;
    public int loadAttempts;

    public final String docSaveDir;
    public final String demoDir;
    public final String demoEptPath;

    public final String tempDir;

    public final File audioDir;
    public final File tempDir2;
    public final String audioDirPath;
    public final PreferenceListener backListener;
    public final SearchTextWatcher eventCallback;

    public final String dateLabel;
    public TabType currentTab = TabType.OUTPATIENT;

    public static AlertDialog dialog;
    public static boolean busy = false;

    public final void waitAndPrepareFiles(final InitSet initSet) {
        // Fragments are touched below, so this keeps polling every 500 ms until at least six are
        // attached, with no upper limit on attempts.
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
            // The match is by substring, so when several codes contain SERVER_IP_1, the last one
            // in the list wins.
            for (CodeName item : initSet.getinitdata()) {
                if (item.getCode().contains("SERVER_IP_1")) {
                    this.pendingTitle = item.getName();
                }
                if (item.getCode().contains("SERVER_IP_2")) {
                    String serverIP2 = item.getName();
                }
            }

            this.currentDocName = this.pendingTitle;
            Iterator<CodeName> it2 = initSet.getBottomlist().iterator();
            while (it2.hasNext()) {
                CodeName item3 = it2.next();
                // Each form is stored as docSaveDir/<code>_<version>.ept, for example A01_3.ept.
                // Existing files are never rewritten, and items with null formdata are skipped.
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
                        // A failed form write is treated as fatal: all activities close and the
                        // process exits.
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
                // The action buttons are shown only for sections 0 to 2, and only while busy is
                // true. They are never hidden here.
                if (temp.sectionNumber == 0 || temp.sectionNumber == 1 || temp.sectionNumber == 2) {
                    if (busy == true) {
                        temp.binding.actionLayout.setVisibility(View.VISIBLE);
                        temp.binding.selectAllButton.setVisibility(View.VISIBLE);
                        temp.binding.deleteButton.setVisibility(View.VISIBLE);
                        temp.binding.sendButton.setVisibility(View.VISIBLE);
                        temp.binding.cancelButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        hideLoadingOverlay();
    }


    public final FormParams buildAudioPayload(String currentDate, ArrayList audioList, String audioType) throws IOException {
        FormParams params = new FormParams();
        for (int fileIdx = 0; fileIdx < audioList.size(); fileIdx++) {
            try {
                ResultRecordFile audioFile = (ResultRecordFile) audioList.get(fileIdx);
                String startTime = audioFile.getPath();
                // The name is audioType_ptno_ptname_currentDate plus the two characters before
                // ".mp4" and the extension, with underscores removed. For example "..._7.mp4" ends
                // the name with "7.mp4". A path with ".mp4" before index 2, or without it, throws
                // StringIndexOutOfBoundsException, which this catch does not handle.
                String newFileName = audioType + "_" + ((String) formData.get("ptno")) + "_" + ((String) formData.get("ptname")) + "_" + currentDate + "_" + startTime.substring(startTime.indexOf(".mp4") - 2).replace("_", "");
                File source = new File(audioFile.getPath());
                File dest = new File(this.audioDirPath + newFileName);
                // Files.copy fails with FileAlreadyExistsException when the name is already taken,
                // so two recordings with the same two-character suffix stop the whole payload.
                Files.copy(source.toPath(), dest.toPath());
                params.put(newFileName, AppUtils.encodeFileBase64(source));
            } catch (IOException e) {
                throw new IOException("오디오 처리 실패 (인덱스: " + fileIdx + "): " + e.getMessage());
            }
        }
        return params;
    }

    public final FormParams buildImagePayload(String currentDate, ArrayList imageList, String imagePrefix) throws IOException {
        FormParams params = new FormParams();
        for (int i = 0; i < imageList.size(); i++) {
            try {
                String imagePathStr = (String) imageList.get(i);
                // Each run of the characters | \ ? * < " : > / in the date becomes one underscore,
                // so "a:b//c" becomes "a_b_c". The suffix rule matches the audio one, using
                // ".jpg".
                String newFileName = imagePrefix + "_" + ((String) formData.get("ptno")) + "_" + ((String) formData.get("ptname")) + "_" + currentDate.replaceAll("[|\\\\?*<\":>/]+", "_") + "_" + imagePathStr.substring(imagePathStr.indexOf(".jpg") - 2).replace("_", "");
                File imageFile = new File(imagePathStr);
                Files.copy(imageFile.toPath(), new File(this.dateLabel + newFileName).toPath());
                Bitmap bitmap = BitmapFactory.decodeFile(imagePathStr);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 has no effect. The map keys are the
                // list indexes "0", "1", and so on, not file names.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                String strings = Base64.getEncoder().encodeToString(baos.toByteArray());
                params.put("" + i, strings);
                bitmap.recycle();
            } catch (IOException e) {
                throw new IOException("이미지 처리 실패 (인덱스: " + i + "): " + e.getMessage());
            }
        }
        return params;
    }

    /**
     * Attempts 0, 1 and 2 are allowed. On the third failure the error is shown and the current
     * queue task is finished so later tasks can run.
     */
    public final void saveDataWithRetry(final int retryCount, final String docCode, final String docName, final String status, final ArrayList imageList, final ArrayList audioList) {
        if (retryCount >= 3) {
            showError(docCode, docName, status, "(서버연결 재시도 실패)");
            hideLoadingOverlay();
            this.configStore.finishCurrent();
            return;
        }
        AppLogger.getInstance().debug("saveData() - GetDatetime - request");
        MainActivity.apiService.GetDatetime().enqueue(new SaveDataHelper(retryCount, this, docCode, docName, status, imageList, audioList));
        AppLogger.getInstance().debug("saveData() - GetDatetime - request end");
    }

    public final void saveDocument(String docCode, ArrayList<String> imagePaths, ArrayList<ResultRecordFile> audioList, String docName, String status) {
        String trimmedDocCode = trimToNull(docCode);
        String docTitle = trimmedDocCode;

        // Only when no code is given does the title fall back to doc_name, then sign_code. It must
        // then equal a trimmed list item name exactly, or the document goes to temporary storage
        // instead.
        if (docTitle == null) {
            if (formData != null) {
                String formDocName = trimToNull((String) formData.get("doc_name"));
                String formSignCode = trimToNull((String) formData.get("sign_code"));
                docTitle = formDocName != null ? formDocName : formSignCode;
            }

            // 목록에 있는 서식인지 확인
            boolean found = false;
            if (docTitle != null) {
                ArrayList<CodeName> items = listAdapter.items;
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
                runOnUiThread(() -> AppUtils.showMessage(this, "서식을 찾을 수 없어 임시저장하였습니다."));
                return;
            }
        }


        String docDate;
        if (loginUser.getIdnumber().equals("demo")) {
            String dateStr = MainActivity.resultMessage;
            String startDate = demoDir;

            // The demo save runs only when the last result is neither "성공" nor contains "작성완료", so
            // a repeated call after success only hides the overlay.
            if (!dateStr.equals("성공") && !dateStr.contains("작성완료")) {
                showLoading();

                Date currentDate = new Date();
                // The dashes and the underscore keep colons out of the time, because it becomes
                // part of a file name.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.KOREA);
                dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
                docDate = dateFormat.format(currentDate);

                try {
                    File demoFolder = new File(startDate);
                    // 해당 폴더 내의 모든 파일을 가져와서 삭제
                    File[] files = demoFolder.listFiles();
                    // Everything in the demo folder is deleted first, so it holds only the latest
                    // form. A missing folder makes listFiles return null, which the outer catch
                    // handles.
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

                if (this.currentTab == TabType.TEMP_SAVE) {
                    saveTempDocumentFile(null);
                }
            } else {
                hideLoadingOverlay();
            }
        } else {
            showLoading();
            // Outside demo, saving is queued, and runNext starts it if nothing else is running.
            TaskQueue queue = this.configStore;
            SaveDataRunnable runnable = new SaveDataRunnable(this, docTitle, imagePaths, audioList, status, docName);
            queue.tasks.offer(runnable);
            queue.runNext();
        }
    }



    public final void sendAgreement2(Data elemdata, String docCode, String docName, String latestVersion) {
        // Without a network, non-demo users get no feedback: this returns before the loading
        // overlay appears.
        if (!loginUser.getIdnumber().equals("demo") && !MainApplication.isNetworkConnected()) {
            return;
        }
        showLoading();


        String[] codeArr;
        String[] nameArr;
        String[] filePaths;
        String demoEptPathDir = demoEptPath;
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
                    }
                }
                filePaths = null;
                // A file matches by substring of docName, and the last match wins. With no match,
                // filePaths stays null.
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
                    // The file matches when its name contains <code>_<version>, and the last match
                    // in listing order wins.
                    if (f.getName().contains(docCode + "_" + latestVersion)) {
                        filePaths = new String[]{docDir.getPath() + File.separator + f.getName()};
                    }
                }
            }
        } else {
            // Codes are split on commas and trimmed. Empty codes and codes without a name in
            // nameByCode are dropped, and codeArr and nameArr stay index-aligned.
            String[] originalCodes = docCode.split(",");
            ArrayList<String> validCodes = new ArrayList<>();
            ArrayList<String> validNames = new ArrayList<>();
            int originalCodesLen = originalCodes.length;
            int i3 = 0;
            while (i3 < originalCodesLen) {
                String rawCode = originalCodes[i3];
                String cleanCode = rawCode.replace(",", "").trim();
                if (!cleanCode.isEmpty()) {
                    String resolvedName = this.listAdapter.nameByCode.get(cleanCode);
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
                AppUtils.showMessage(this, "유효한 서식이 없습니다.");
                return;
            }
            codeArr = (String[]) validCodes.toArray(new String[0]);
            nameArr = (String[]) validNames.toArray(new String[0]);
            String[] tempPaths = new String[codeArr.length];
            int colen = codeArr.length;
            String[] conames = new String[colen];
            int j2 = codeArr.length;
            for (int m = 0; m < j2; m = m + 1) {
                String currentCode = codeArr[m];
                File[] files = new File(this.docSaveDir).listFiles();
                File latestFile = null;
                if (files != null) {
                    int maxVersion = -1;
                    for (File file2 : files) {
                        String f2 = file2.getName();
                        // The version is the text between the first underscore and ".ept",
                        // compared as a number, so A01_10.ept wins over A01_9.ept. A code that
                        // itself contains an underscore makes this parse fail, and that file is
                        // logged and skipped.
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

            ArrayList<String> missingFiles = new ArrayList<>();
            if (colen == 0) {
                for (String n : nameArr) {
                    if (n != null) {
                        missingFiles.add(n);
                    }
                }
            } else {
                for (int n = 0; n < colen; n++) {
                    // One form without a file on disk cancels the whole launch, and every missing
                    // name is listed.
                    if (conames[n] == null || conames[n].isEmpty() || !new File(conames[n]).exists()) {
                        missingFiles.add(nameArr[n]);
                    }
                }
            }
            if (missingFiles.size() > 0) {
                hideLoadingOverlay();
                AppUtils.showAlert(this, "서식 누락", "다음 서식 파일을 찾을 수 없습니다:\n" + String.join(", ", missingFiles));
                return;
            }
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
                        }
                    }
                    for (File file3 : new File(demoEptPathDir).listFiles()) {
                        if (file3.getName().contains(dn)) {
                            // A name with no matching demo file leaves its slot null.
                            filePaths[i4] = PathJoiner.start(demoEptPathDir).append(File.separator).append(file3.getName()).toString();
                        }
                    }
                    i4++;
                }
            } else {
                filePaths = conames;
            }
        }
        Map map = collectFormData(elemdata);
        if (map == null) {
            return;
        }
        String mode;
        if (!loginUser.getIdnumber().equals("demo")) {
            mode = "new";
        } else {
            mode = "demo";
        }
        // Only the temporary-save tab passes false to launchEForm.
        if (this.currentTab == TabType.TEMP_SAVE) {
            launchEForm(mode, map, codeArr, nameArr, filePaths, false);
        } else {
            launchEForm(mode, map, codeArr, nameArr, filePaths, true);
        }
    }

    public final void showLoading() {
        binding.loadingLayout.setVisibility(View.VISIBLE);
        // 16 is FLAG_NOT_TOUCHABLE: the window ignores touches until this flag is cleared.
        getWindow().setFlags(16, 16);
    }

    @Override
    public final void onBackPressed() {
        // A second press within 1000 ms asks to exit. Cancel resets the timer, so the next press
        // starts the sequence again.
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
                    // Resetting to 0 stops a quick press after cancelling from reopening the
                    // dialog at once.
                    lastBackPressTime = 0;
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

}
