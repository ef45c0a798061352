/*
 * Posted to the UI thread by SaveDataTask once the server time has been turned into a file-name
 * date. An empty date, which the parse-failure path produces, shows "(서버확인불가)" and releases the
 * overlay and the queue item. Otherwise the payload step is handed back to the activity's
 * executor.
 */
package app.eform;

/** 서버 시간 처리 결과에 따라 오류를 표시하거나 저장 작업을 이어서 실행한다. */
public final class SaveAfterDateTask implements Runnable {
    public final DatetimeCallback owner;
    public final String serverDate;
    public final String dateText;
    public final String label;
    public final String path;
    public final java.util.ArrayList primaryList;
    public final java.util.ArrayList secondaryList;

    /**
     * Fields are filled by position: the caller passes label, path and tag into dateText, label
     * and path, so dateText here holds the label.
     */
    public SaveAfterDateTask(DatetimeCallback owner, String serverDate, String dateText, String label, String path, java.util.ArrayList primaryList, java.util.ArrayList secondaryList) {
        this.owner = owner;
        this.serverDate = serverDate;
        this.dateText = dateText;
        this.label = label;
        this.path = path;
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    @Override
    public final void run() {
        String dateText = this.dateText;
        String label = this.label;
        String path = this.path;
        java.util.ArrayList primaryList = this.primaryList;
        java.util.ArrayList secondaryList = this.secondaryList;
            var ref = this.serverDate; if (ref.isEmpty()) {
                owner.activity.showError(dateText, label, path, "(서버확인불가)");
                owner.activity.hideLoadingOverlay();
                owner.activity.taskQueue.finishCurrent();
            } else {
                // Uses the SaveDataTask constructor with the lists second, which sets mode 1, and
                // passes the date last so it lands in tag.
                owner.activity.executor.execute(new SaveDataTask(owner, dateText, primaryList, secondaryList, label, path, ref));
            }
    }
}
