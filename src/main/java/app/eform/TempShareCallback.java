/*
 * Handles the server's reply to a temporary or shared document request and opens it as a form.
 * After the same status and result checks as the completed-document path, it writes the docstr to
 * a temporary document and records its path in the activity's formData. It fills in a 파일위치 when
 * none is set and opens the form with launchEForm. Documents whose 저장여부 is 완료 are refused. In the
 * TEMPSHARE tab, 파일위치, 경로 and 최초임시저장 are taken from the request data.
 */
package app.eform;

import android.text.TextUtils;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.TabType;

import java.io.File;
import java.time.LocalDate;
import java.util.Map;

import filesync.AppUtils;
import logging.AppLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 임시저장/공유 문서 응답을 받아 임시 문서를 만든 뒤 서식을 연다.
public final class TempShareCallback implements Callback<Object> {

    /**
     * Activity whose formData, recordDir, currentTab and overlay this callback reads and changes
     * in place.
     */
    public final MainActivity activity;
    /**
     * Request data used for the component file lookup and, in the TEMPSHARE tab, as the source of
     * the file location.
     */
    public final Data data;

    public TempShareCallback(MainActivity activity, Data data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. (서버연결실패) - 004");
        activity.hideLoadingOverlay();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Only status 200 with a non-null body goes on; anything else ends with the 003 alert.
        if (response.code() == 200 && response.body() != null) {

            Map jsonResult = (Map) response.body();

            if (jsonResult.get("resultString").equals("성공")) {

                // A map holding only the result entry carries no form data, giving error 011.
                if (jsonResult.size() == 1) {
                    activity.hideLoadingOverlay();
                    AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. (서식정보X) - 011");
                } else {

                    // The local component path is used as is, with no server override; it feeds
                    // writeTempDocument and the missing-docstr log.
                    String chkDownloadPath = MainActivity.findComponentFile(activity, this.data);
                    if (jsonResult.get("docstr") != null && !TextUtils.isEmpty(jsonResult.get("docstr").toString())) {

                        File f;
                        try {
                            // The response's 서식지순번 may be null; any exception here stops the flow
                            // with 002.
                            f = MainActivity.writeTempDocument(activity, jsonResult.get("docstr").toString(), chkDownloadPath, this.data, jsonResult.get("서식지순번"));
                        } catch (Exception e1) {
                            activity.hideLoadingOverlay();
                            AppLogger.getInstance().error("getEformDocuments() - 임시저장데이터 열기 오류", e1);
                            AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 002 \r\n" + e1.getMessage());
                            return;
                        }

                        activity.formData.put("임시파일위치", f.getPath());
                        if ((activity.formData.containsKey("경로")) && (!((String) activity.formData.get("경로")).equals(""))) {
                            String chartPath = (String) activity.formData.get("경로");
                        }
                        // Built only when unset, from the first present date key among 작성일시,
                        // 최종저장일시 and 저장일시, with spaces and colons made into dashes, followed by
                        // 환자번호 and 환자명 under recordDir.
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

                        // A 저장여부 of 완료 is refused; 미완료, any other value or a missing key goes on
                        // to open.
                        if ((activity.formData.containsKey("저장여부")) && (((String) activity.formData.get("저장여부")).equals("완료"))) {
                            activity.hideLoadingOverlay();
                            AppUtils.showAlert(activity, "오류발생", "작성 완료 임시저장데이터 입니다.");
                            return;
                        } else {

                            // In the TEMPSHARE tab, 파일위치 and 경로 both take the request's 파일위치,
                            // replacing the value derived above, and 최초임시저장 is copied from the
                            // request too.
                            if (activity.currentTab == TabType.TEMPSHARE) {
                                activity.formData.put("파일위치", this.data.get("파일위치"));
                                activity.formData.put("경로", this.data.get("파일위치"));
                                activity.formData.put("최초임시저장", this.data.get("최초임시저장"));
                            }

                            // today is set only when absent; the last author is always replaced
                            // with the logged-in user's ID.
                            activity.formData.putIfAbsent("today", LocalDate.now().toString());
                            activity.formData.put("최종작성자", MainActivity.loginUser.getIdnumber());

                            // Opens one document in "temp" mode using the six-argument launchEForm
                            // with a single false flag.
                            activity.launchEForm(
                                    "temp",
                                    activity.formData,
                                    new String[]{(String) activity.formData.get("sign_code")},
                                    new String[]{(String) activity.formData.get("서식명")},
                                    new String[]{(String) activity.formData.get("임시파일위치")},
                                    false);
                        }
                        // Reached only after the launch call, since the 완료 branch returns early.
                        activity.hideLoadingOverlay();
                    } else {
                        // A missing or empty docstr ends with 012, logged with a new
                        // NullPointerException and the fallback path.
                        activity.hideLoadingOverlay();
                        AppLogger.getInstance().error("getEformDocuments() - missing temp-share docstr / fallbackPath=" + (chkDownloadPath != null ? chkDownloadPath : ""), new NullPointerException("docstr"));
                        AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패했습니다. - 012\r\n완료본 문서를 찾지 못했습니다.");
                    }
                }

            } else {
                activity.hideLoadingOverlay();
                AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 001\r\n" + jsonResult.get("resultString").toString());
            }

        } else {
            AppUtils.showAlert(activity, "오류발생", "데이터불러오기 실패하였습니다. - 003");
            activity.hideLoadingOverlay();
        }
    }
}
