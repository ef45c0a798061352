package com.example.jaitsign;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.ActivityHolder;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.data.login.LoginUser;

import databinding.MainBinding;

import app.eform.ConfirmDeleteListener;
import app.eform.DeleteFileDialogListener;
import app.eform.DialogClickListener;
import app.eform.ExitDialogListener;
import app.eform.SubmitDialogListener;
import app.eform.SubmitFormRunnable;
import app.eform.TempSaveDialogListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.list.CategoryAdapter;

import logging.AppLogger;

import s3.j_2;
import s3.k_2;

import app.tempsave.SortHeaderClickListener;
import app.tempsave.TempSaveFragment;

import util.AppHelper;
import filesync.EFormConfigurator;
import util.ViewUtils;

public class MainActivity extends ActivityHolder {
    public static RetrofitService apiService;
    public static LoginUser loginUser;
    public static HashMap formData;
    public static final ArrayList<String> favoriteCodes = new ArrayList<>();
    public AppHelper appHelper;
    public EFormConfigurator configurator;
    public MainBinding binding;
    public CategoryAdapter listAdapter;
    public SwipeRefreshLayout refreshLayout;
    public TabType currentTab = TabType.OUTPATIENT;
    public InitSet initSet = null;
    public final String baseDir;
    public final String tempDir;
    public final String audioDirPath;
    public final String recordDir;
    public final File audioDir;
    public final File draftDir;
    public final String demoEptPath;
    public final String dateLabel;
    public String currentPath;
    public String currentFilter;
    public boolean isNewForm;
    public boolean dateChecked;
    public boolean autoAdvance;
    public String currentSignCode;

    /**
     * This is read from the ".meta.json" file. text is compared with currentSignCode, and count is
     * how many leading patients to skip. With the defaults, nothing is skipped.
     */
    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }

    public final void applyInitSet(InitSet pInitset) {
        // temp share server
        boolean isTemp = false;
        // Temp share is enabled only if some init entry's code contains "TEMP_SHARE_SERVER_IP" and
        // its name is non-blank. A null pInitset disables it.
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
                List<CodeName> allData = pInitset.getBottomlist();

                // adapter
                listAdapter.allItems.clear();
                // allItems receives the items before favorites are reordered. Later changes to
                // allData's order do not reach allItems.
                listAdapter.allItems.addAll(allData);
                listAdapter.categories.clear();
                if (favoriteCodes.size() >= 0) {
                    ArrayList<CodeName> tempList = new ArrayList<>();
                    for (CodeName codeName : (ArrayList<CodeName>) listAdapter.allItems) {
                        if (codeName.getItemType() != null && codeName.getItemType().equals("category")) {
                            listAdapter.categories.add(codeName);
                        }
                        // In mode 0, favorites are moved to the front of allData. Otherwise they
                        // only feed parentAdapter, and allData keeps its order.
                        if (favoriteCodes.contains(codeName.getCode())) {
                            codeName.setFavorite(true);
                            tempList.add(codeName);
                            if (listAdapter.settings.mode == 0) {
                                allData.remove(codeName);
                            }
                        }
                    }
                    if (listAdapter.settings.mode == 0) {
                        allData.addAll(0, tempList);
                    } else {
                        // 즐겨찾기 목록 동기화
                        listAdapter.parentAdapter.items.clear();
                        listAdapter.parentAdapter.items.addAll(tempList);
                        listAdapter.parentAdapter.notifyDataSetChanged();
                    }
                }
                String q = listAdapter.query;
                // A null query shows all of allData. Otherwise the current query is applied again
                // to the new data.
                if (q == null) { listAdapter.filteredItems.clear(); listAdapter.filteredItems.addAll(allData); listAdapter.notifyDataSetChanged(); } else { listAdapter.filter(q); }
                // The name map is rebuilt from scratch. If codes are duplicated, the last item's
                // name wins.
                listAdapter.nameMap = new HashMap<>();
                for (CodeName codeName : (ArrayList<CodeName>) listAdapter.allItems) {
                    listAdapter.nameMap.put(codeName.getCode(), codeName.getName());
                }
            }

            // fragment
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof TempSaveFragment) {
                    TempSaveFragment fg = (TempSaveFragment) f;
                    fg.initSet = pInitset;

                    // TP 범위
                    if (fg.deptNames == null && fg.L != null) {
                        // The name arrays match getDeptcode()/getWardcode() index for index. The
                        // ward restore below relies on this to map a code back to a spinner
                        // position.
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
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(fg.j(), android.R.layout.simple_spinner_item, fg.deptNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        v_dept.setAdapter(adapter);
                        v_dept.setOnItemSelectedListener(fg.spinnerListener);

                        AppCompatSpinner v_ward = fg.binding.wardSpinner;
                        adapter =
                                new ArrayAdapter<>(fg.j(), android.R.layout.simple_spinner_item, fg.wardNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        v_ward.setAdapter(adapter);
                        v_ward.setOnItemSelectedListener(fg.spinnerListener);

                        // 컬럼 초기화
                        String[] headers = null;
                        String visibleStr = "";
                        // sectionNumber picks the middle list. The "demo" login uses the
                        // fragment's fixed header arrays instead of splitting getcolnm().
                        switch (fg.sectionNumber) {
                            case 1: visibleStr = pInitset.getMiddlelist_i().getVisible();
                                    headers = ((MainActivity) fg.g()).loginUser.getIdnumber().equals("demo")
                            ? fg.headersFull
                            : pInitset.getMiddlelist_i().getcolnm().split("-");
                            break;
                            case 2: visibleStr = pInitset.getMiddlelist_e().getVisible();
                                headers = ((MainActivity) fg.g()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersTempSave : pInitset.getMiddlelist_e().getcolnm().split("-");
                                break;
                            case 3: visibleStr = pInitset.getMiddlelist_t().getVisible();
                                headers = ((MainActivity) fg.g()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersDoc : pInitset.getMiddlelist_t().getcolnm().split("-");
                                break;
                            case 4: visibleStr = pInitset.getMiddlelist_s().getVisible();
                                headers = ((MainActivity) fg.g()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersTab : pInitset.getMiddlelist_s().getcolnm().split("-");
                                break;
                            case 5: visibleStr = pInitset.getMiddlelist_t().getVisible();
                                headers = ((MainActivity) fg.g()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersPatient : pInitset.getMiddlelist_t().getcolnm().split("-");
                                break;
                            default: visibleStr = pInitset.getMiddlelist_o().getVisible();
                                headers = ((MainActivity) fg.g()).loginUser.getIdnumber().equals("demo")
                                        ? fg.headersBasic : pInitset.getMiddlelist_o().getcolnm().split("-");
                                break;
                        }
                        // visibilityMask
                        if (fg.L != null) {
                            // The mask is "-"-separated, and "1" shows column i. For example, mask
                            // "1-0-1" with headers "A-B-C" fills the first two labels with A and
                            // C, giving columns [A, C]. Mask entries beyond the headers are
                            // ignored.
                            String[] visMask = visibleStr.split("-");
                            ArrayList<String> visibleColumns = new ArrayList<>();
                            int labelIdx = 0;

                            for (int i = 0; i < visMask.length; i++) {
                                if ("1".equals(visMask[i])) {
                                    if (i < headers.length) {
                                        TextView tv = (TextView) fg.L.findViewById(TempSaveFragment.labelIds[labelIdx]);
                                        tv.setText(headers[i]);
                                        visibleColumns.add(headers[i]);
                                        ViewUtils.applyFieldWidth(headers[i], tv, null);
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
                            if (fg.sectionNumber == 1) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(w0.a_2.a(MainApplication.getInstance()).getString("shared_pref_tp_in", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            } else if (fg.sectionNumber == 2) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(w0.a_2.a(MainApplication.getInstance()).getString("shared_pref_tp_em", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            } else if (fg.sectionNumber == 4) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(w0.a_2.a(MainApplication.getInstance()).getString("shared_pref_tp_doc", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            } else if (fg.sectionNumber == 5) {
                                for(int i = 0; i < fg.wardNames.length ; i++) {
                                    if (((CodeName) pInitset.getWardcode().get(i)).getCode().equals(w0.a_2.a(MainApplication.getInstance()).getString("shared_pref_tp_ts", ""))) {
                                        fg.binding.wardSpinner.setSelection(i);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This always stops the refresh indicator, including when pInitset is null.
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /**
     * Touch input is enabled again together with hiding the overlay.
     */
    public final void hideLoadingOverlay() {
        binding.loadingOverlay.setVisibility(View.GONE);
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
        if (binding != null && binding.optionCheckBox.isChecked()) {
            return true;
        }
        return false;
    }

    // 공통 함수 (기록 탭이 아니면 이어작성 처리)
    public final void launchEForm(String tempFileName, Map<String, String> pMergedData, String[] pPatientKey, String[] pCmrKey ,String[] imageFilePaths, boolean isSignMode) {
        // Resume is turned off only on the RECORD tab.
        launchEFormInternal(tempFileName, pMergedData, pPatientKey, pCmrKey, imageFilePaths, isSignMode, currentTab != TabType.RECORD);
    }

    // 메인 작업을 수행하는 내부 함수
    public final void launchEFormInternal(String tempFileName, Map<String, String> pMergedData, String[] pPatientKey, String[] pCmrKey, String[] imageFilePaths, boolean isSignMode, boolean useResume) {
        Map<String, String> fn = (pMergedData != null) ? pMergedData : new HashMap<String, String>();
        // The draft and its metadata share one key, so the ".ept" file and the ".meta.json" file
        // always sit side by side in draftDir and are created or removed as a pair.
        File targetFile = new File(draftDir, buildResumeKey(fn, pPatientKey, pCmrKey) + ".ept");
        File resumeMetaFile = new File(draftDir, buildResumeKey(fn, pPatientKey, pCmrKey) + ".meta.json");

        // Auto-resume needs resuming to be allowed and more than one patient key. With useResume
        // false, pPatientKey is not read here.
        final boolean shouldAutoResume =
                useResume
                        && pPatientKey.length > 1;

        String autoSetId = shouldAutoResume
                ? buildAutoSetId(pPatientKey, pCmrKey)
                : "";

        String targetName = targetFile.getName();
        // This strips the 4-character ".ept" suffix, so "abc.ept" becomes "abc".
        String baseName = targetName.endsWith(".ept")
                ? targetName.substring(0, targetName.length() - 4)
                : targetName;

        isNewForm = useResume;

        dateChecked =
                false;

        // A draft path is passed only when resuming. The metadata path, start index 0 and total
        // count are passed only for auto-resume, and -1/0 otherwise.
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

        SubmitFormRunnable finalAction = new SubmitFormRunnable(this, shouldAutoResume, resumeMetaFile, autoSetId, pPatientKey, targetFile, useResume, fn, pCmrKey, baseName, tempFileName, imageFilePaths, isSignMode); // SubmitFormRunnable로 위임


        if (useResume) {
            if (targetFile.exists() && targetFile.length() > 0) {
                // 이어작성 처리 분기.
                if (!shouldAutoResume) {
                    // 이어작성
                    new AlertDialog.Builder(this).setCancelable(false).setTitle("이어작성").setMessage("작성중이던 서식이 있습니다.\n이어서 작성하시겠습니까?\n새로 작성을 누르면 기존 이어작성 파일은 삭제됩니다.").setPositiveButton("이어 작성", new TempSaveDialogListener(this, fn, pPatientKey, pCmrKey, baseName, targetFile)).setNegativeButton("새로 작성", new DeleteFileDialogListener(this, targetFile, resumeMetaFile, finalAction)).setNeutralButton("취소", new ExitDialogListener(this, 0)).show();
                    return;
                }

                AutoSetMetadata resumeMeta = null;

                // Any read, parse or cast failure is logged and leaves resumeMeta null, which is
                // treated the same as missing metadata.
                if (resumeMetaFile.exists() && resumeMetaFile.length() > 0) {
                    try {
                        String metaJson = new String(Files.readAllBytes(resumeMetaFile.toPath()), StandardCharsets.UTF_8);
                        j_2 jsonParser = new k_2().a();
                        Object parsed = jsonParser.b(metaJson, AutoSetMetadata.class);
                        // The parsed object is cast to the class mapped for AutoSetMetadata when
                        // one exists, otherwise to AutoSetMetadata itself.
                        Class wrapped = u3.p_2.a.get(AutoSetMetadata.class);
                        resumeMeta = (AutoSetMetadata) (wrapped != null ? wrapped : AutoSetMetadata.class).cast(parsed);
                    } catch (Exception e) {
                        AppLogger.getInstance().error( "readAutoSetResumeMetadata() - failed", e);
                    }
                }
                // Without metadata, the skip position is unknown, so both files are deleted and
                // the form opens fresh through finalAction below.
                if (resumeMeta == null) {
                    AppLogger.getInstance().log(1, "launchEFormViewerWithAutoResume() - autoset resume metadata missing, opening fresh");

                    clearAutoResumeFiles(targetFile.getAbsolutePath(), resumeMetaFile.getAbsolutePath());

                } else {
                    int skipCount = 0;
                    if (pPatientKey.length > 0) {
                        // Empty values on either side count as a match. Only two differing
                        // non-empty sign codes reset the skip to 0.
                        boolean wardMatched = TextUtils.isEmpty(currentSignCode) || TextUtils.isEmpty(resumeMeta.text) ||
                                        currentSignCode.equals(resumeMeta.text);
                        if (wardMatched) {
                            // The stored count is clamped to 0..length-1, so at least one patient
                            // always remains. For example, count 5 with 3 keys skips 2, and a
                            // negative count skips 0.
                            skipCount = Math.max(0, Math.min(resumeMeta.count, pPatientKey.length - 1));
                        }
                    }
                    String[] remainingPatientKeys = skipLeading(pPatientKey, skipCount);
                    String[] remainingPmrKeys = skipLeading(pCmrKey, skipCount);
                    int oldImageFileCount = imageFilePaths == null ? 0 : imageFilePaths.length;
                    // For example, with 4 image paths and skipCount 2, this is 2 and the new array
                    // has 2 slots: [draft, imageFilePaths[3]]. Slot 0 always becomes the draft,
                    // and original entries 0..skipCount are dropped.
                    int remainingImageFileCount = oldImageFileCount == 0
                            ? 0
                            : Math.max(0, Math.min(skipCount, oldImageFileCount - 1));
                    // Math.max keeps one slot for the draft even when there are no image paths.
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
            // Without resume, leftover draft files are deleted and the document info is reset
            // before opening.
            clearAutoResumeFiles(targetFile.getAbsolutePath(), resumeMetaFile.getAbsolutePath());
            setDocumentInfo("", "", false, -1, 0, "");
        }
        // This is reached when resuming is off, when there is no draft, when the draft was empty,
        // or when auto-resume metadata was missing.
        finalAction.run();
    }
}
