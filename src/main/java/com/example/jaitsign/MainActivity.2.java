package com.example.jaitsign;

import android.text.TextUtils;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;

import base.ActivityHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.list.CategoryAdapter;
import app.list.CodeListAdapter;

import codec.TextConverter;

import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.FileSyncController;

import logging.AppLogger;

public class MainActivity extends ActivityHolder {

    public static RetrofitService apiService;
    public static LoginUser loginUser;
    public static HashMap formData;

    public FileSyncController appHelper;
    public EFormConfigurator configurator;
    public String deptCode;
    public CategoryAdapter listAdapter;
    public CodeListAdapter dbHelper;
    public TabType currentTab = TabType.OUTPATIENT;
    public InitSet initSet = null;

    public final String baseDir;
    public final String recordDir;
    public final String demoDir;
    public final String docSaveDir;
    public final String docTempShareDir;
    public final String tempSaveDir;
    public final String tempDir;
    public final String demoEptPath;
    public final String demoMp4Path;
    public final ExecutorService executor;
    public final File tempDir2;
    public final String autosetDir;

    // ============================================================
    // 파일명 관련
    // ============================================================
    public String currentDocName;    // 현재 문서명
    public String currentPath;
    public boolean isNewForm;
    public boolean autoAdvance;
    public int selectedIndex;
    public int loadAttempts;
    public String currentSignCode;

    // ============================================================
    // ept 파일 묶음 처리
    // ============================================================

    public static File writeTempDocument(MainActivity activity, String unUseTempSavedTxt, String saveTxt, Data infoData, Object uniqueSaveNo) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // formData is static and replaced on every call. infoData entries go in first and win over
        // the stored header, which only fills keys that are missing or blank.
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
        File dir = new File(tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // 2. EPT 전체 텍스트 확보 (없으면 로컬 저장 파일로 대체)
        TextConverter converter = new TextConverter(1);
        String all = converter.decode(unUseTempSavedTxt);
        // A negative index means no header, so the whole decoded text is treated as the body. The
        // file at saveTxt is tried only in that case.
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

        // This is put before the header merge, and the merge only fills empty values, so the
        // stored header cannot override it.
        if (uniqueSaveNo != null) {
            formData.put("서식지순번", uniqueSaveNo.toString());
        }

        // rowdata 헤더(key:"value" 목록)에서 비어 있는 값만 채운다
        if (idx >= 0) {
            String header = all.substring(0, idx);
            // The header has the form key:"value",key:"value" and ends just before the marker's
            // quote. For example a:"1",b:"2"/rowdata gives the header a:"1",b:"2 and the tokens
            // a:"1 and b:"2, each split once at :" into key and value. The -1 limit keeps trailing
            // empty tokens, which are skipped below.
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
                // This key is always set below to the newly written file, so any stored value is
                // ignored.
                if ("임시파일위치".equals(p[0])) {
                    continue;
                }
                String currentValue = (String) formData.get(p[0]);
                if (currentValue == null || currentValue.trim().isEmpty()) {
                    formData.put(p[0], p[1]);
                }
            }
        }

        // sign_code and doc_name use the same sources in opposite priority, so each falls back to
        // the other when it is missing.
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

        String docContent = (idx >= 0) ? all.substring(idx + "\"/rowdata".length()) : all;

        // This throws before any file is written, so formData keeps its merged values but has no
        // 임시파일위치.
        if (TextUtils.isEmpty(docContent)) {
            throw new IllegalStateException("저장된 문서 본문이 비어 있습니다.");
        }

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

        // The name is "temp", the date, the time as HH-mm-ss, the patient name and the form key,
        // with \ / : * ? " < > | stripped. The same patient and form saved within one second
        // overwrite the same file.
        File newFile = new File(dir, "temp" + LocalDate.now() + "-" + LocalTime.now().toString().substring(0,8).replace(":","-") + ptName.replaceAll("[\\\\/:*?\"<>|]", "") + formNameKey.replaceAll("[\\\\/:*?\"<>|]", "") + ".ept");
        FileWriter fileWriter = new FileWriter(newFile, false);
        fileWriter.write(docContent);
        fileWriter.flush();
        fileWriter.close();

        // Records the written path. saveTempDocumentFile excludes this key from the saved rowdata.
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
        // uniqueSaveNo is stored in selectedIndex and saveType in loadAttempts.
        this.currentDocName = firstNonEmpty(docName);
        this.currentPath = firstNonEmpty(docFilePath);
        this.autoAdvance = save;
        this.selectedIndex = uniqueSaveNo;
        this.loadAttempts = saveType;
        this.currentSignCode = firstNonEmpty(signCode);
    }

    public final String buildResumeKey(Map<String, String> data, String[] form, String[] formNames) {
        StringBuilder sb = new StringBuilder("JAIT_RESUME_");
        Map<String, String> normalized = new HashMap<>();
        // Passing more than one form code marks the key as scoped to an autoset request.
        boolean requestScoped = form != null
                && form.length > 1;

        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    normalized.put(e.getKey(), e.getValue().trim());
                }
            }
        }

        // Aliases are collapsed into a single key so the same document produces the same resume
        // key whichever field names the caller used.
        String resumeWriterId = firstNonEmpty(normalized.get("writer_id"), loginUser != null ? loginUser.getIdnumber() : null);
        if (!resumeWriterId.isEmpty()) {
            normalized.put("writer_id", resumeWriterId);
        }

        String resumePatId = firstNonEmpty(normalized.get("patid"), normalized.get("ptno"), normalized.get("환자번호"));
        if (!resumePatId.isEmpty()) {
            normalized.put("patid", resumePatId);
            normalized.put("환자번호", resumePatId);
        }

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

        String resumeTabKey = firstNonEmpty(normalized.get("tab"), currentTab != null ? currentTab.getKey() : null);
        if (!resumeTabKey.isEmpty()) {
            normalized.put("tab", resumeTabKey);
        }

        String effectiveAuthorTabLabel = "";
        if (!resumeTabKey.isEmpty()) {
            try {
                // An unknown tab key is ignored and the label falls back to the current tab.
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

        // This fixed order makes the key material independent of HashMap iteration order.
        // Reordering, renaming or adding entries changes the key for every existing document, so
        // stored resume names stop matching.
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

        // Only non-empty values are written, as key=value; pairs. For example
        // writer_id=A1;patid=123;sign_code=F01; is hashed into the suffix.
        StringBuilder keyMaterial = new StringBuilder();
        for (String key : keys) {
            String v = firstNonEmpty(normalized.get(key));
            if (!v.isEmpty()) {
                keyMaterial.append(key).append('=').append(v).append(';');
            }
        }

        // This is reached only when every listed key is empty, and those include writer_id, patid
        // and 서식명. The fallback therefore finds no values either, and all such calls yield the
        // same key.
        if (keyMaterial.length() == 0) {
            keyMaterial.append("writer_id=").append(firstNonEmpty(loginUser != null ? loginUser.getIdnumber() : null)).append(';');
            keyMaterial.append("patid=").append(firstNonEmpty(normalized.get("patid"))).append(';');
            keyMaterial.append("sign_code=").append(firstNonEmpty(normalized.get("sign_code"), normalized.get("doc_name"))).append(';');
        }

        sb.append(md5Hex2(keyMaterial.toString()));
        return sb.toString();
    }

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
        // When execute is false, the copy is returned with no filename entry.
        if (!execute) {
            return result;
        }

        // An explicit fileName takes precedence over the computed resume key.
        String resumeFileName = firstNonEmpty(fileName, buildResumeKey(rawData, form, formNames));

        if (!resumeFileName.isEmpty()) {
            result.put("filename", resumeFileName);
        }

        return result;
    }

    public final void cleanupOldFiles() {
        // temp 디렉토리 준비
        final File dir = tempDir2;

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        final File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, in which case nothing is deleted.
        if (files == null) {
            return;
        }

        final long cutoffTime = System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(30);

        for (File file : files) {
            if (file == null || !file.isFile()) {
                continue;
            }

            final String name = file.getName().toLowerCase(Locale.US);

            // The extension check is case-insensitive, but the JAIT_RESUME_ prefix check below is
            // case-sensitive.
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
        // one in dbHelper.
        if(! (listAdapter.selected != null || (dbHelper != null && dbHelper.selectedItem != null) || currentTab == TabType.RECORD || currentTab == TabType.TEMPSHARE))
        {
            AppUtils.showToast(this,"서식을 선택하세요.");
            return;
        };
        String code= listAdapter.selected != null ? listAdapter.selected.getCode():dbHelper.selectedItem.getCode();
        String name= listAdapter.selected != null ? listAdapter.selected.getName():dbHelper.selectedItem.getName(); // 서식명
        String version = listAdapter.selected != null ? listAdapter.selected.getVersion():dbHelper.selectedItem.getVersion();

        sendAgreement2(infoData, code, name, version);
    }

    public final void saveTempDocumentFile(String autoSaveDate) {
        StringBuilder rowData = new StringBuilder();
        Date autoSave = null;
        // The expected input is yyyy-MM-dd_HH-mm-ss. Null or unparsable input uses the current
        // time.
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
        // save_date is written only when the option is checked. A failed reparse keeps the earlier
        // time.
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
        // Entries are written as key:"value" joined by commas, the same format writeTempDocument
        // parses back. 임시파일위치 is left out, 저장일시 is replaced with the save time and 저장여부 is forced
        // to 완료. Entry order follows HashMap iteration.
        for(Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) formData.entrySet()){

            if(!((String)entry.getKey()).equals("임시파일위치")) {
                if(flag != 0 ){
                    rowData.append(",");
                }
                rowData.append(((String)entry.getKey()).equals("저장일시") ? ((String)entry.getKey()+ ":\""+ dataFormat.format(autoSave) +"\"") : ((String)entry.getKey()).equals("저장여부") ? ((String)entry.getKey() + ":\"완료\"") : ((String)entry.getKey()+ ":\""+ (String)entry.getValue() +"\""));
                flag++;
            }
        }
        // 최종저장일시 is added only on the first save and is left unchanged afterwards.
        if (!formData.containsKey("최종저장일시")){
            rowData.append(",최종저장일시:\""+ dataFormat.format(autoSave) +"\"");
        }
        // The last value's closing quote and this text together form the "/rowdata marker that
        // both readers split on.
        rowData.append("/rowdata");

        String beforeFilePath = (String) formData.get("파일위치");
        File beforeFile;
        try{
            TextConverter converter = new TextConverter(1);
            String readText = new String(Files.readAllBytes(Paths.get(beforeFilePath)));
            String decodedText = converter.decode(readText);
            // Index 1 is the body after the first marker in the previous file. If there is no
            // marker this throws and falls into the catch below.
            String docText = decodedText.split("\"/rowdata")[1];
            rowData.append(docText);
            String encodedTxt = converter.encode(rowData.toString());
            DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.KOREA);
            // The name has no extension. Missing fields appear as the text null.
            File saveFile = new File(tempSaveDir + File.separator + fileDateFormat.format(autoSave) + "_"
                    + (String) formData.get("환자번호") + "_" + (String) formData.get("성명") + "_"
                    + (String) formData.get("sign_code") + "_" + (String) formData.get("서식버전"));
            Writer writer = new FileWriter(saveFile, false);
            writer.write(encodedTxt);
            writer.flush();
            writer.close();
            // The previous file is deleted only after the new one has been written.
            beforeFile = new File(beforeFilePath);
            beforeFile.delete();
        }catch (Exception e){
            // Any failure shows an alert and returns, so the temp tab is not reset.
            AppLogger.getInstance().error("NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.", e);
            AppUtils.showAlert(this,"오류발생"," NoSuchAlgorithmException - 임시저장/저장파일초기화 실패하였습니다.\r\ncomplete");
            return;
        }
        if (currentTab == TabType.TEMP_SAVE) {
            resetTempTab();
        }
    }

}
