package com.example.jaitsign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.initSet.TabType;

import base.ActivityHolder;

import app.eform.UploadCallback;
import app.eform.RetryTask;

import views.MainBinding;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.list.CategoryAdapter;
import app.tempsave.TempSaveFragment;
import filesync.AppUtils;
import filesync.EFormConfigurator;
import filesync.ResultCallback;
import filesync.TaskQueue;
import logging.AppLogger;

import retrofit2.Call;
import retrofit2.Invocation;
import model.FormParams;

public class MainActivity extends ActivityHolder {
    public static HashMap formData = null;
    public boolean dateChecked;
    public boolean autoAdvance;
    public CategoryAdapter listAdapter;
    public static final ArrayList<String> favoriteCodes = new ArrayList<String>();
    public static RetrofitService apiService = null;
    public static String resultMessage = "";
    public MainBinding binding;
    public static AlertDialog.Builder alertBuilder;
    public static AlertDialog dialog;
    public TabType currentTab =TabType.OUTPATIENT;
    public String currentFilter;

    public TaskQueue configStore;

    public final String tempDir;
    public final File tempDir2;

    public EFormConfigurator formConfigurator;

    public final String audioDirPath;

    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }

    public final String dateLabel;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.binding.formList.setAdapter(null);
        this.listAdapter = null;
        this.binding = null;
        // A later upload then takes the no-server-info branch.
        apiService = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MainBinding b = this.binding;
        // Binding is null after onDestroy. Only special users keep the date and time.
        if (b != null && isSpecialUser()) {
            boolean checked = b.dateCheck.isChecked();
            outState.putBoolean("save_date_checked", checked);
            if (checked) {
                // Date and time are both normalized against the same instant.
                Date now = new Date();
                outState.putString("save_date_text", normalizeDate(this.binding.dateText.getText().toString(), now));
                outState.putString("save_time_text", normalizeTime(this.binding.timeText.getText().toString(), now));
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    public final void showError(String key, String date, String time, String msg) {
        // If a failure dialog is already up and resultMessage is "실패", it is kept and no second
        // draft is saved.
        if (dialog.isShowing()) {
            if (resultMessage.equals("실패")) {
                return;
            }
            dialog.dismiss();
        }
        saveTempFile(key, date, time);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("오류발생 - 임시저장처리");
        alertBuilder.setMessage("보험구분/과가 바뀌었거나 네트워크연결이 불안정 합니다, \n작성중인 동의서를 임시저장하였습니다. \n" + msg);
        dialog = alertBuilder.create();
        dialog.show();
    }

    /**
     * Uploads the form through the endpoint chosen by save type and tab, retrying aborted
     * connections until retryCount reaches 3. Once the call is enqueued, the callback hides the
     * overlay and finishes the queue item.
     */
    public final void uploadToServer2(final String str, final String str2, final String str3, final FormParams formParams, final int retryCount) {
        // From the third attempt on, nothing is sent. The draft is saved locally, and execution
        // falls through to hide the overlay and finish the queue item.
        if (retryCount >= 3) {
            AppLogger.getInstance().log(1, "uploadToServer() - 최대 재시도 횟수 초과");
            showError(str, str2, str3, "(최대 재시도 횟수 초과)");
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // A TempSaveFragment's button is clicked only while the TEMPSHARE tab is current
                // and that fragment's section matches it.
                if ((fragment instanceof TempSaveFragment) && ((TempSaveFragment) fragment).sectionNumber == currentTab.getPosition() && currentTab == TabType.TEMPSHARE) {
                    ((TempSaveFragment) fragment).binding.actionButton.performClick();
                    break;
                }
            }
            formConfigurator.mode=1;
        } else if (apiService != null) {
            // A "임시공유" save type takes precedence over the tab, and the RECORD tab goes to
            // saveimg. The save-type value is cast to String.
            Call<Object> retrofitCall = formData.containsKey("저장형태") && ((String) formData.get("저장형태")).equals("임시공유") ? apiService.Doc_temshare_save(formParams) : currentTab == TabType.RECORD ? apiService.saveimg(formParams) : apiService.saveData(formParams);
            // Retrofit tags each request with its Invocation, so the endpoint name can be logged.
            final String methodName = retrofitCall.request().tag(Invocation.class).method().getName();
            AppLogger.getInstance().log(1, "uploadToServer() - " + methodName + " - request");

            retrofitCall.enqueue(new UploadCallback(this, new ResultCallback() {
                @Override
                public void onFailure(String value, String msg) {
                    // Only this exact message triggers a retry. The retry leaves the overlay and
                    // queue item open.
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
                        formConfigurator.mode=1;
                        hideLoadingOverlay();
                        configStore.finishCurrent();
                    }
                }
            }));
            AppLogger.getInstance().log(1, "uploadToServer() - " + methodName + " - request end");
            // Returns so the overlay and queue item stay open until the callback runs.
            return;
        } else {
            AppLogger.getInstance().log(1, "uploadToServer() - 서버 연결 정보가 없습니다.");
            AppUtils.showAlert(this, "오류", "서버 연결 정보가 없습니다.");
        }
        hideLoadingOverlay();
        configStore.finishCurrent();
    }

}
