/*
 * When confirmed, prepares the data for resuming a temporarily saved form and opens it from a
 * background thread.
 */
package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainActivity.ResultTask;
import com.example.jaitsign.OpenEFormTask;

import java.io.File;
import java.util.Map;

/**
 * "확인"을 눌렀을 때 임시저장 파일로 서식을 여는 작업을 시작.
 */
public final class TempSaveDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Map data;
    public final String[] codes;
    public final String[] names;
    public final String code;
    public final File file;

    public TempSaveDialogListener(MainActivity activity, Map data, String[] codes, String[] names, String code, File file) {
        this.activity = activity;
        this.data = data;
        this.codes = codes;
        this.names = names;
        this.code = code;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The map returned by addResumeFileName, not the original data, goes into the payload.
        Map fixedData = activity.addResumeFileName(data, codes, names, true, code);
        // Document info is set from the temp file path before the payload is built.
        activity.setDocumentInfo(file.getAbsolutePath(), "", false, -1, 0, "");
        // Builds the payload in temp mode, with the file's absolute path as the one temp file
        // location.
        String paramsJson = activity.formController.buildPayload("temp", fixedData, codes, names, new String[]{file.getAbsolutePath()});
        // OpenEFormTask runs on a new thread with empty input, so the click handler returns
        // without waiting.
        ResultTask threadInstance = new OpenEFormTask(activity, paramsJson);
        threadInstance.input = "";
        Thread thread = new Thread(threadInstance);
        thread.start();
    }
}
