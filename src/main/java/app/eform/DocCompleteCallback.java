/*
 * Handles the server's reply to a completed-document request and opens that document as a form. It
 * checks the HTTP status and the result string, then reads optional match fields from the body
 * map. It writes the returned docstr to a temporary document with MainActivity.writeTempDocument
 * and copies the non-empty fields into the activity's shared formData map. It derives a 파일위치 when
 * none is set and opens the form with launchEFormInternal. Each branch ends by hiding the loading
 * overlay, and each failure shows an alert with its own numeric code.
 */
package app.eform;

import android.text.TextUtils;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import java.io.File;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

import filesync.AppUtils;
import logging.AppLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 완료본 문서(DocComple_Update) 응답을 받아 임시 문서를 만든 뒤 서식을 연다.
public final class DocCompleteCallback implements Callback<Object> {

    /**
     * Activity whose formData, recordDir, overlay and launch methods this callback reads and
     * changes in place.
     */
    public final MainActivity activity;
    /**
     * Request data used to find the local component file and passed on to writeTempDocument.
     */
    public final Data data;

    public DocCompleteCallback(MainActivity activity, Data data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Retrofit calls onFailure when no HTTP response arrives, so code 004 marks a connection
        // failure, unlike 003 for a bad HTTP reply.
        AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. (서버연결실패) - 004");
        activity.hideLoadingOverlay();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Only status 200 with a non-null body goes on; any other code, including other 2xx codes,
        // ends with the 003 alert.
        if (response.code() == 200 && response.body() != null) {

            // The converted JSON object arrives as a raw Map, so each value is read by key and
            // turned into text with toString.
            Map jsonResult = (Map) response.body();

            // The result string must equal the literal exactly; any other text is shown to the
            // user in the 001 alert.
            if (jsonResult.get("resultString").equals("성공")) {

                // A successful reply whose map holds a single entry carries no form data and is
                // treated as error 011.
                if (jsonResult.size() == 1) {
                    activity.hideLoadingOverlay();
                    AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. (서식정보X) - 011");
                    return;
                }

                // Starts from the local component file found for this.data; a server
                // matched_file_path replaces it only when present and non-empty.
                String returnedFilePath = MainActivity.findComponentFile(activity, this.data);
                String matchedFileName = "";
                String matchedImagePath = "";
                String matchedSavedDatetime = "";
                String matchReason = "";
                String responseSignCode = "";
                String responseFormId = "";
                String responseFormVersion = "";
                if ((jsonResult.containsKey("matched_file_path")) && (jsonResult.get("matched_file_path") != null) && (!TextUtils.isEmpty(jsonResult.get("matched_file_path").toString()))) {
                    returnedFilePath = jsonResult.get("matched_file_path").toString();
                }
                if ((jsonResult.containsKey("matched_file_name")) && (jsonResult.get("matched_file_name") != null)) {
                    matchedFileName = jsonResult.get("matched_file_name").toString();
                }
                // An explicit matched_image_path wins; otherwise the image path comes from
                // matched_file_path with a trailing .jaitcomp, in any letter case, swapped for
                // .jpg, so "/a/X.JAITCOMP" becomes "/a/X.jpg", and any other extension is kept as
                // is.
                if ((jsonResult.containsKey("matched_image_path")) && (jsonResult.get("matched_image_path") != null) && (!TextUtils.isEmpty(jsonResult.get("matched_image_path").toString()))) {
                    matchedImagePath = jsonResult.get("matched_image_path").toString();
                } else if ((jsonResult.containsKey("matched_file_path")) && (jsonResult.get("matched_file_path") != null) && (!TextUtils.isEmpty(jsonResult.get("matched_file_path").toString()))) {
                    matchedImagePath = jsonResult.get("matched_file_path").toString();
                    if (matchedImagePath.toLowerCase(Locale.US).endsWith(".jaitcomp")) {
                        matchedImagePath = matchedImagePath.substring(0, matchedImagePath.length() - ".jaitcomp".length()) + ".jpg";
                    }
                }
                // These fields stay "" when the key is missing or null; an empty value is accepted
                // here but skipped later by the isEmpty checks.
                if ((jsonResult.containsKey("matched_save_datetime")) && (jsonResult.get("matched_save_datetime") != null)) {
                    matchedSavedDatetime = jsonResult.get("matched_save_datetime").toString();
                }
                if ((jsonResult.containsKey("match_reason")) && (jsonResult.get("match_reason") != null)) {
                    matchReason = jsonResult.get("match_reason").toString();
                }
                if ((jsonResult.containsKey("sign_code")) && (jsonResult.get("sign_code") != null)) {
                    responseSignCode = jsonResult.get("sign_code").toString();
                }
                if ((jsonResult.containsKey("form_id")) && (jsonResult.get("form_id") != null)) {
                    responseFormId = jsonResult.get("form_id").toString();
                }
                if ((jsonResult.containsKey("form_version")) && (jsonResult.get("form_version") != null)) {
                    responseFormVersion = jsonResult.get("form_version").toString();
                }
                // Logs the raw response values for save time and reason, using "" when they are
                // absent.
                AppLogger.getInstance().log(1, "DocComple_Update matched file - path: " + (returnedFilePath != null ? returnedFilePath : "") + ", save: " + (jsonResult.containsKey("matched_save_datetime") && jsonResult.get("matched_save_datetime") != null ? jsonResult.get("matched_save_datetime").toString() : "") + ", reason: " + (jsonResult.containsKey("match_reason") && jsonResult.get("match_reason") != null ? jsonResult.get("match_reason").toString() : ""));

                // The docstr is required; when it is missing or empty the flow stops with 012,
                // logged with a new NullPointerException so the logger has a throwable.
                Object objDocStr = jsonResult.get("docstr");
                if (objDocStr == null || TextUtils.isEmpty(objDocStr.toString())) {
                    activity.hideLoadingOverlay();
                    AppLogger.getInstance().error("getEformDocuments() - missing docstr / matchedPath=" + (returnedFilePath != null ? returnedFilePath : "") + " / reason=" + (jsonResult.containsKey("match_reason") && jsonResult.get("match_reason") != null ? jsonResult.get("match_reason").toString() : ""), new NullPointerException("docstr"));
                    AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패했습니다. - 012\r\n완료본 문서를 찾지 못했습니다.");
                    return;
                }

                File docFile;
                try {
                    // Passes the docstr, the chosen file path, the request data and the response's
                    // 서식지순번 value, which may be null; any exception stops the flow with 002 and
                    // shows its message.
                    docFile = MainActivity.writeTempDocument(activity, objDocStr.toString(), returnedFilePath, this.data, jsonResult.get("서식지순번"));
                } catch (Exception e1) {
                    activity.hideLoadingOverlay();
                    AppLogger.getInstance().error("getEformDocuments() - 임시저장데이터 열기 오류", e1);
                    AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 002 \r\n" + e1.getMessage());
                    return;
                }

                // The temp file path recorded here is later passed to the launch call as the
                // document path.
                activity.formData.put("임시파일위치", docFile.getPath());
                // Only non-empty values are copied, so formData keeps its existing entry when the
                // server leaves a field out.
                if (!TextUtils.isEmpty(matchedFileName)) {
                    activity.formData.put("matched_file_name", matchedFileName);
                }
                if (!TextUtils.isEmpty(returnedFilePath)) {
                    activity.formData.put("matched_file_path", returnedFilePath);
                }
                if (!TextUtils.isEmpty(matchedImagePath)) {
                    // The image path also overwrites 경로, which the log line below reads.
                    activity.formData.put("matched_image_path", matchedImagePath);
                    activity.formData.put("경로", matchedImagePath);
                }
                if (!TextUtils.isEmpty(matchedSavedDatetime)) {
                    activity.formData.put("matched_save_datetime", matchedSavedDatetime);
                }
                if (!TextUtils.isEmpty(matchReason)) {
                    activity.formData.put("match_reason", matchReason);
                }
                if (!TextUtils.isEmpty(responseSignCode)) {
                    activity.formData.put("sign_code", responseSignCode);
                }
                if (!TextUtils.isEmpty(responseFormId)) {
                    activity.formData.put("form_id", responseFormId);
                }
                if (!TextUtils.isEmpty(responseFormVersion)) {
                    // The version is stored under both form_version and formVersion, so readers of
                    // either key get the same value.
                    activity.formData.put("form_version", responseFormVersion);
                    activity.formData.put("formVersion", responseFormVersion);
                }

                AppLogger.getInstance().log(1, "getEformDocuments_doccomple_update() - restored chartPath=" + activity.formData.get("경로") + " / matchedStoredDocPath=" + returnedFilePath);
                if ((activity.formData.containsKey("경로")) && (!((String) activity.formData.get("경로")).equals(""))) {
                    String chartPath = (String) activity.formData.get("경로");
                }
                // Built only when 파일위치 is unset: the date comes from the first present key among
                // 작성일시, 최종저장일시 and 저장일시, trimmed, with spaces and colons turned to dashes, so "D
                // 10:30" becomes "D-10-30", then joined with 환자번호 and 환자명 under recordDir.
                if (!activity.formData.containsKey("파일위치")) {
                    String strDate = null;
                    if (activity.formData.containsKey("작성일시")) {
                        strDate = ((String) activity.formData.get("작성일시")).trim().replace(" ", "-").replace(":", "-");
                    } else if (activity.formData.containsKey("최종저장일시")) {
                        strDate = ((String) activity.formData.get("최종저장일시")).trim().replace(" ", "-").replace(":", "-");
                    } else if (activity.formData.containsKey("저장일시")) {
                        strDate = ((String) activity.formData.get("저장일시")).trim().replace(" ", "-").replace(":", "-");
                    }
                    String filename = strDate + "_" + activity.formData.get("환자번호") + "_" + activity.formData.get("환자명");
                    String mypath = activity.recordDir + File.separator;
                    activity.formData.put("파일위치", mypath + filename);
                }

                // A document whose 저장여부 is 미완료 is refused; any other value, or a missing key, goes
                // on to open.
                if ((activity.formData.containsKey("저장여부")) && (((String) activity.formData.get("저장여부")).equals("미완료"))) {
                    activity.hideLoadingOverlay();
                    AppUtils.showAlert(activity, "오류발생", "작성 미완료 임시저장데이터 입니다.");
                    return;
                }

                // Sets today only when absent, so a value already in the document is kept.
                activity.formData.putIfAbsent("today", LocalDate.now().toString());

                // The last-author entry is overwritten with the logged-in user's ID each time the
                // document is opened.
                activity.formData.put("최종작성자", MainActivity.loginUser.getIdnumber());

                // Opens one document in "temp" mode; sign_code and 서식명 come from formData, so they
                // may be server values or entries that were already there.
                activity.launchEFormInternal(
                        "temp",
                        activity.formData,
                        new String[]{(String) activity.formData.get("sign_code")},
                        new String[]{(String) activity.formData.get("서식명")},
                        new String[]{(String) activity.formData.get("임시파일위치")},
                        false,
                        false
                );
                activity.hideLoadingOverlay();
                return;

            } else {
                activity.hideLoadingOverlay();
                AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 001\r\n" + jsonResult.get("resultString").toString());
            }

        } else {
            // Reached for a non-200 status or an empty body.
            AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 003");
            activity.hideLoadingOverlay();
        }
    }
}
