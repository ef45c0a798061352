/*
 * Holds the arguments of one retry so the attempt can be run later as a Runnable. The constructor
 * used sets kind, which decides how target, payload and extra are typed and which activity method
 * run calls. Kind 0 calls saveDataWithRetry again and kind 1 calls uploadToServer again. Both pass
 * retryCount + 1, so the count grows by one with each rescheduled attempt.
 */
package app.eform;

import com.example.jaitsign.MainActivity.UploadContext;

import com.google.gson.JsonObject;
import logging.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;

// 재시도 작업 (kind 0: saveData 재시도, 1: uploadToServer 재시도)
public final class RetryTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int retryCount;
    public final String tag;
    public final Serializable payload;
    public final Object extra;
    public final String docKey;
    public final String docVersion;

    /**
     * Kind 0: target holds the DatetimeCallback, payload the data list and extra the field list.
     */
    public RetryTask(DatetimeCallback helper, int retryCount, String tag, ArrayList data, ArrayList fields, String docKey, String docVersion) {
        this.kind = 0;
        this.target = helper;
        this.retryCount = retryCount;
        this.tag = tag;
        this.payload = data;
        this.extra = fields;
        this.docKey = docKey;
        this.docVersion = docVersion;
    }

    /**
     * Kind 1: tag holds the target path, payload the image URL string and extra the JSON
     * parameters.
     */
    public RetryTask(UploadContext ctx, String targetPath, int retryCount, String docKey, String docVersion, String imgUrl, JsonObject extraParams) {
        this.kind = 1;
        this.target = ctx;
        this.tag = targetPath;
        this.retryCount = retryCount;
        this.docKey = docKey;
        this.docVersion = docVersion;
        this.payload = imgUrl;
        this.extra = extraParams;
    }

    public void run() {
        // kind is set only by the constructors, to 0 or 1.
        switch (kind) {
            case 0:
                DatetimeCallback helper = (DatetimeCallback) target;
                String tag = this.tag;
                ArrayList data = (ArrayList) payload;
                ArrayList fields = (ArrayList) extra;
                String docKey = this.docKey;
                String docVersion = this.docVersion;
                AppLogger.getInstance().log(1, "saveData() - GetDatetime - retry: " + (retryCount + 1));
                // Arguments go in the order count, tag, docKey, docVersion, data, fields, which
                // differs from the constructor's order.
                helper.activity.saveDataWithRetry((retryCount + 1), tag, docKey, docVersion, data, fields);
                break;
            case 1:
                UploadContext ctx = (UploadContext) target;
                String docKey2 = this.docKey;
                String docVersion2 = this.docVersion;
                // The string stored from the imgUrl parameter is passed to uploadToServer as its
                // third argument.
                String jsonData = (String) payload;
                JsonObject extraParams = (JsonObject) extra;
                // For kind 1, tag (the target path) is only logged and is not passed to
                // uploadToServer.
                AppLogger.getInstance().log(1, "uploadToServer() - " + this.tag + " - retry: " + (retryCount + 1));
                ctx.activity.uploadToServer(docKey2, docVersion2, jsonData, extraParams, (retryCount + 1));
                break;
        }
    }
}
