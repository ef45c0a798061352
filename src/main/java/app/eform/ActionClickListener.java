/*
 * Handles taps for three roles chosen by the type fixed at construction. One is a hidden tap
 * counter that opens the settings screen, one is the button that starts, resumes or routes a form
 * for the selected item, and the fallback opens the save date picker. The form path first rebuilds
 * the toolkit, configurator and form controller on the activity and resets the static
 * MainActivity.formData. It then branches on the login user's cst and the current tab. State is
 * shared through MainActivity fields and the TempSaveFragment whose section matches the tab, and
 * work is handed to activity methods, API callbacks and dialog listeners.
 */
package app.eform;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.TabType;
import com.example.jaitsign.ui.activity.SettingActivity;

import app.tempsave.TempSaveFragment;

import auth.LoginRules;
import filesync.AppUtils;
import filesync.EFormConfigurator;
import form.FormController;
import formatting.DataFormatter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import logging.AppLogger;

import java.util.HashMap;

import kr.co.welnonor.eform.EFormToolkit;

public final class ActionClickListener implements View.OnClickListener {
    // type 0: opens the settings screen after repeated taps
    // type 1: opens the form for the selected item of the current tab
    // other types: save date picker
    public final int type;
    /**
     * Host activity; the branches read and write its fields directly instead of keeping state in
     * the listener.
     */
    public final MainActivity activity;
    public ActionClickListener(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0 -> {
                long now = System.currentTimeMillis();

                // Taps more than 1.5 seconds apart restart the count
                if (now - activity.lastActionTime > 1500L) {
                    activity.counter = 0;
                }
                // The count and timestamp live on the activity, so separate listener instances for
                // the same activity share one count.
                activity.counter++;
                activity.lastActionTime = now;

                // Seven taps within the window open settings. The hint toast appears only once
                // three or fewer taps remain: after tap 4 remaining is 3 and after tap 6 it is 1,
                // while taps 1 to 3 give 6, 5 and 4 and show nothing.
                if (activity.counter < 7) {
                    int remaining = 7 - activity.counter;
                    if (remaining < 4) {
                        Toast.makeText(activity, "설정창까지 " + remaining + "회", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Resetting before starting the activity makes the next sequence start from
                    // zero.
                    activity.counter = 0;
                    Intent intent = new Intent(activity, SettingActivity.class);
                    activity.startActivity(intent);
                }
            }
            case 1 -> {
                // The share flag file on the activity decides which UI style JSON the configurator
                // loads.
                String uiStyle = activity.getShareFlagFile().exists() ? "setUiStyle2.json" : "setUiStyle.json";
                // A fresh toolkit, configurator and controller replace the activity's previous
                // ones on each form tap; the toolkit is built first because the configurator takes
                // it as an argument.
                activity.eFormToolkit = new EFormToolkit(activity);
                activity.configurator = new EFormConfigurator(activity.eFormToolkit, activity, uiStyle);
                activity.formController = new FormController(activity);

                activity.eFormToolkit.setMilisecondToPreventDuplicateCalls(2000L);

                // Clearing the static map keeps values from an earlier form out of both paths
                // below; the temp save path reads it back after buildFormMap.
                MainActivity.formData = new HashMap<>();

                // Users whose cst is in the allowed list
                if (MainActivity.allowedCstList.contains(MainActivity.loginUser.getcst())) {
                    // If the current tab is outpatient, inpatient, or surgery
                    if (activity.currentTab == TabType.OUTPATIENT ||
                            activity.currentTab == TabType.INPATIENT ||
                            activity.currentTab == TabType.SURGERY) {

                        MainActivity.formData = new HashMap<>();

                        // For these tabs the map gets fixed values instead of patient data: the
                        // OUTPATIENT tab key and patient number "1" are used whichever of the
                        // three tabs is open.
                        MainActivity.formData.put("serverInfo", activity.serverInfo);
                        MainActivity.formData.put("formVersion", activity.formVersion);
                        MainActivity.formData.put("tab", TabType.OUTPATIENT.getKey());
                        MainActivity.formData.put("ptno", "1");

                        // putIfAbsent fills the first 24 headers of TempSaveFragment.headersBasic
                        // with "1" without overwriting the four keys just set; headersBasic needs
                        // at least 24 entries or the loop throws ArrayIndexOutOfBoundsException.
                        for (int i = 0; i < 24; i++) {
                            MainActivity.formData.putIfAbsent(TempSaveFragment.headersBasic[i], "1");
                        }

                        // The selection is checked only after the map is built; with nothing
                        // selected the user is asked to pick a form and nothing opens.
                        if (activity.listAdapter.selected == null) {
                            AppUtils.showToast(activity, "서식을 선택하세요.");
                            return;
                        }
                        // Opens a new form for the single selected code and name, with no temp
                        // file locations.
                        activity.launchEFormInternal("new",
                                MainActivity.formData,
                                new String[]{activity.listAdapter.selected.getCode()},
                                new String[]{activity.listAdapter.selected.getName()},
                                null, true, true);

                        return;
                    }
                }

                // Normal workflow for all other users
                Data selectedItem = null;
                FragmentManager fm = activity.getSupportFragmentManager();

                for (Fragment f : fm.getFragments()) {
                    if (f instanceof TempSaveFragment fx) {
                        // The first TempSaveFragment whose sectionNumber equals the current tab's
                        // position supplies the selection.
                        if (fx.sectionNumber == activity.currentTab.getPosition()) {
                            // Create a completely separate (deep) copy
                            Data originalData = fx.getSelectedTempData();
                            selectedItem = (originalData != null) ? originalData.DeepCopy() : null ;
                            break;
                        }
                    }
                }

                // Null when no fragment matches the tab or that fragment has nothing selected; the
                // user is then asked to pick a patient.
                if (selectedItem == null) {
                    AppUtils.showToast(activity, "환자를 선택하세요. ");
                    return;
                }

                String[] code_arr = null;
                String[] name_arr = null;

                // Code and name feed only the debug log below. A dbHelper selection wins over a
                // list adapter selection; if the lookup throws, the arrays keep whatever was
                // assigned before the failure and the error is logged.
                try {
                    if (activity.dbHelper != null && activity.dbHelper.selectedItem != null) {
                        CodeName selectedCode = activity.dbHelper.selectedItem;

                        code_arr = new String[]{selectedCode.getCode()};
                        name_arr = new String[]{selectedCode.getName()};

                    } else if (activity.listAdapter != null && activity.listAdapter.selected != null) {
                        CodeName selectedCode = activity.listAdapter.selected;

                        code_arr = new String[]{selectedCode.getCode()};
                        name_arr = new String[]{selectedCode.getName()};

                    } else {
                        code_arr = null;
                        name_arr = null;
                    }

                } catch (Exception e) {
                    AppLogger.getInstance().error("writeEformDebugLog() - get selected code/name error", e);
                }

                // Null arrays are logged as the text null and others are comma joined, so codes
                // {"A1","B2"} log as A1,B2.
                String codeStr = (code_arr == null) ? "null" : TextUtils.join(",", code_arr);
                String nameStr = (name_arr == null) ? "null" : TextUtils.join(",", name_arr);


                String dataStr = (selectedItem.getMap() == null) ? "<null>" : DataFormatter.format(selectedItem.getMap(), DataFormatter.DEFAULT_OPTIONS);
                AppLogger.getInstance().log(1, "writeEformDebugLog() - data: " + dataStr);
                AppLogger.getInstance().log(1, "writeEformDebugLog() - tap: " + activity.currentTab.getLabel());
                AppLogger.getInstance().log(1, "writeEformDebugLog() - code_arr: " + codeStr);
                AppLogger.getInstance().log(1, "writeEformDebugLog() - name_arr: " + nameStr);

                // Only branches that fall through to the alert at the end assign it; the rest
                // return first.
                String alertMessage;

                if (activity.currentTab == TabType.TEMP_SAVE) {
                    // After buildFormMap the static formData is checked. A missing 저장여부 (save
                    // state) entry means the item cannot be processed, and 완료 or 데모완료 means it is
                    // already completed. Anything else reopens it in temp mode with the stored
                    // sign_code, 서식명 and 임시파일위치.
                    activity.buildFormMap(selectedItem);

                    if (!MainActivity.formData.containsKey("저장여부")) alertMessage = "해당 임시저장 데이터는 처리가 불가능합니다.";

                    else if (MainActivity.formData.get("저장여부").equals("완료") || MainActivity.formData.get("저장여부").equals("데모완료"))
                        alertMessage = "이미 완료된 임시저장데이터 입니다.";

                    else {
                        activity.launchEForm(
                                "temp",
                                MainActivity.formData,
                                new String[]{MainActivity.formData.get("sign_code")},
                                new String[]{MainActivity.formData.get("서식명")},
                                new String[]{MainActivity.formData.get("임시파일위치")},
                                false
                        );

                        return;
                    }

                } else if (activity.currentTab == TabType.RECORD) {
                    // Each refusal in this branch hides the loading overlay before it ends; the
                    // warning dialog path returns with the overlay still shown.
                    activity.showLoading();

                    // Users listed under a HOS_ADMIN_ code in the init data
                    boolean isIn = false;
                    // A user counts as admin when an init data entry whose code contains
                    // HOS_ADMIN_ has a name equal to the user's name or id number; a null user or
                    // null init data leaves isIn false.
                    if (MainActivity.loginUser != null && activity.initSet != null && activity.initSet.getinitdata() != null) {
                        String loginInfo = MainActivity.loginUser.getName();
                        String loginIdnum = MainActivity.loginUser.getIdnumber();
                        for (CodeName item : activity.initSet.getinitdata()) {
                            String code = item.getCode();
                            if (code != null && code.contains("HOS_ADMIN_")) {
                                String name = item.getName();
                                if (name != null && (name.equals(loginInfo) || name.equals(loginIdnum))) {
                                    isIn = true;
                                    break;
                                }
                            }
                        }
                    }
                    boolean isManager = LoginRules.recordEditCsts.contains(MainActivity.loginUser.getcst());

                    if (isIn || isManager) {
                        // Admins may edit any record. A manager who is not also an admin may edit
                        // only records whose 작성자 (author) equals their id number, so manager u1 on
                        // a record by u2 gets the no-permission dialog and nothing opens.
                        if (!isIn) {
                            String docOwner = selectedItem.get("작성자");
                            if (!MainActivity.loginUser.getIdnumber().equals(docOwner)) {
                                AlertDialog.Builder ab = new AlertDialog.Builder(activity);
                                ab.setCancelable(false);
                                ab.setTitle("기록수정");
                                ab.setMessage("기록수정 권한이 없습니다.\r\n\r\n작성자 아이디로만 기록수정할 수 있습니다.");
                                ab.setPositiveButton("확인", null);
                                AlertDialog ad = ab.create();
                                ad.show();
                                activity.hideLoadingOverlay();
                                return;
                            }
                        }

                        // Confirming the warning passes the deep copy to DocCompleteClickListener;
                        // cancelling goes to DismissDialogListener.
                        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
                        ab.setCancelable(false);
                        ab.setTitle("- 경고 -");
                        ab.setMessage("동의자(환자) 승인없이 수정된 동의서는\r\n수정자 본인에게 책임이 있습니다\r\n\r\n(기록변경은 임시저장 불가)");

                        ab.setPositiveButton("확인", new DocCompleteClickListener(activity, selectedItem));
                        ab.setNegativeButton("취소", new DismissDialogListener(activity));
                        AlertDialog ad = ab.create();
                        ad.show();

                        return;

                    } else {
                        activity.hideLoadingOverlay();
                        alertMessage = "기록탭에서는 동의서작성이 불가능합니다.";
                    }
                } else if (activity.currentTab == TabType.TEMPSHARE) {
                    activity.showLoading();
                    activity.showLoading();
                    // The payload is encoded twice. selectedItem becomes a pretty printed JSON
                    // string under formInfo, and that object is stringified again under contents,
                    // giving {"contents":"{\"formInfo\":\"...\"}"}; TempShareCallback receives the
                    // response.
                    JsonObject postData = new JsonObject();
                    JsonObject postDataChild0 = new JsonObject();

                    GsonBuilder jsonBuilder = new GsonBuilder();
                    jsonBuilder.setPrettyPrinting();
                    postDataChild0.addProperty("formInfo", String.valueOf(jsonBuilder.create().toJson(selectedItem)));
                    postData.addProperty("contents", String.valueOf(postDataChild0));
                    MainActivity.apiService.Doctemshare_Update(postData).enqueue(new TempShareCallback(activity, selectedItem));

                    return;
                } else if (LoginRules.juminDecryptCsts.contains(MainActivity.loginUser.getcst())) {
                    // Decrypt the ID number through an API call first
                    MainActivity.apiService.DecryptJuminAll(selectedItem.get("JUMIN_NO_ALL")).enqueue(new JuminCallback(activity, selectedItem));
                    return;
                } else {
                    // Users on the remaining tabs whose cst is not in juminDecryptCsts save the
                    // selected copy directly, without the decryption call.
                    activity.saveSelectedForm(selectedItem);
                    return;
                }

                // Reached only from the TEMP_SAVE refusals and the RECORD refusal, with the
                // message those branches set.
                AppUtils.showAlert(activity, "오류발생", alertMessage);
            }
            // Any type other than 0 and 1 opens the save date picker.
            default -> MainActivity.openPickSaveDate(activity);
        }
    }
}
