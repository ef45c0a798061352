/*
 * Retrofit callback for a form upload that turns the response into a result string. On success it
 * shows the result dialog, advances the page and finishes the current queued task. It also records
 * the saved document by current tab, unless the save type in static formData is 임시공유 (temp share).
 * Failures and other results go to the UploadContext's report with a message.
 */
package app.eform;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainActivity.UploadContext;
import com.example.jaitsign.data.initSet.TabType;

import java.util.Map;

import app.tempsave.TempSaveFragment;
import filesync.AppUtils;
import filesync.ResultCallback;
import logging.AppLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UploadCallback implements Callback<Object> {
    public final MainActivity activity;
    public final ResultCallback listener;

    /**
     * The listener is stored as a ResultCallback but cast back to UploadContext in both callbacks.
     */
    public UploadCallback(MainActivity activity, UploadContext listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
        AppLogger.getInstance().log(1, "createUploadCallback() - request fail: " + t.getMessage());
        // A null throwable message is replaced with a server-connection-failed text. The shown
        // message checks for a temp share save first, then the RECORD tab, and otherwise falls
        // back to (onFail).
        String err = t.getMessage() != null ? t.getMessage() : "(서버연결 실패)";
        String msg = MainActivity.formData.containsKey("저장형태") && MainActivity.formData.get("저장형태").equals("임시공유")
                ? "서버연결이 안되거나 결과를 못받았습니다. - onFailure\r\n공유탭에서 확인바랍니다."
                : (activity.currentTab == TabType.RECORD ? "서버연결이 안되거나 결과를 못받았습니다. - onFailure\r\n최종기록수정이 취소되었습니다" : "(onFail)");
        ((UploadContext) listener).report(msg, err);
    }

    @Override
    public final void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
        String resultkey, result;
        // Only HTTP 200 with a body counts, and the body is read as a string map. A result
        // containing 성공 is displayed as 작성완료 and any other result is shown as is, while a missing
        // result key or another status becomes fail.
        if (response.code() == 200 && response.body() != null) {
            @SuppressWarnings("unchecked")
            Map<String, String> map = (Map<String, String>) response.body();
            if (map.containsKey("result")) {
                result = map.get("result");
                if (result.contains("성공")) resultkey = "작성완료";
                else resultkey = result;
            } else {
                resultkey = "서버연결이 안되거나 결과를 못받았습니다. - response";
                result = "fail";
            }
        } else {
            resultkey = "서버연결이 안되거나 결과를 못받았습니다. - response";
            result = "fail";
        }

        AppLogger.getInstance().log(1, "createUploadCallback() - onResponse result: " + result);

        if (result.contains("성공")) {
            UploadContext uploadContext = (UploadContext) listener;
            String argCode = uploadContext.argCode;
            String formName = uploadContext.formName;
            String formCode = uploadContext.formCode;
            // The upload context's own activity handles the result
            MainActivity activity = uploadContext.activity;
            AppUtils.showResultDialog(activity, "  ", resultkey, MainActivity.resultMessage, MainActivity.dialog);

            if (!MainActivity.formData.containsKey("저장형태") || !MainActivity.formData.get("저장형태").equals("임시공유")) {
                if (activity.currentTab == TabType.RECORD)
                    activity.createRowdata("작성저장", activity.recordDir, formCode, formName, argCode, null);
                else if (activity.currentTab == TabType.TEMP_SAVE) {
                    // The file name is the result with its "성공 " prefix removed: "성공 a.pdf" gives
                    // a.pdf.
                    String fname = result.replace("성공 ", "");
                    activity.saveTempDocumentFile(fname);
                } else {
                    String fname = result.replace("성공 ", "");
                    activity.createRowdata("작성저장", activity.recordDir, formCode, formName, argCode, fname);
                }
            }

            activity.advancePage();

            FragmentManager fm = activity.getSupportFragmentManager();
            // On the TEMPSHARE tab, the fragment for that tab has its action button clicked
            // programmatically.
            for (Fragment f : fm.getFragments()) {
                if (f instanceof TempSaveFragment fx) {
                    if (fx.sectionNumber == activity.currentTab.getPosition() && activity.currentTab == TabType.TEMPSHARE) {
                        fx.binding.actionButton.performClick();
                        break;
                    }
                }
            }

            activity.configurator.mode = 1;

            // Only the success path hides the overlay and finishes the current task in the queue.
            activity.hideLoadingOverlay();
            activity.taskQueue.finishCurrent();
        } else
            ((UploadContext) listener).report("(" + resultkey + ")", "");
    }
}
