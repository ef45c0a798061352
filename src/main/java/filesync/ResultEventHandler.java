/*
 * Handles the eForm viewer's result events by passing the form name, attachments, data XML and
 * temp file path to the matching MainActivity save method, then confirming or cancelling back to
 * the viewer through host.toolkit. Each handled result first sets host.mode to 0, which makes
 * ExitEventHandler skip hiding the overlay on a normal exit. On any exception the loading overlay
 * is hidden and the viewer receives a cancel event with a failure message, so the viewer is
 * answered either way.
 */
package filesync;

import com.example.jaitsign.MainActivity;

import java.util.ArrayList;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import kr.co.welnonor.eform.event.ResultEventArgs;
import kr.co.welnonor.eform.information.ResultRecordFile;
import logging.AppLogger;

public final class ResultEventHandler implements IEventHandler {
    public final EFormConfigurator host;

    public ResultEventHandler(EFormConfigurator host) {
        this.host = host;
    }

    @Override
    public final void eventReceived(Object sender, EventArgs event) {
        ResultEventArgs resultEvent = (ResultEventArgs) event;
        // result codes by ordinal: 0 save, 1 temporary share, 2 temporary save
        switch (resultEvent.getResultCode().ordinal()) {
            case 0:
                try {
                    // This is set before the save, so the mode is 0 even if saveDocument throws.
                    host.mode = 0;
                    ArrayList<String> imagePaths = resultEvent.getImagePath();
                    ArrayList<ResultRecordFile> audioFiles = resultEvent.getAudioPath();
                    // Both branches leave the save-type entry of the static formData map with the
                    // same value before saveDocument runs.
                    if (MainActivity.formData.containsKey("저장형태")) {
                        MainActivity.formData.replace("저장형태", "작성저장");
                    } else {
                        MainActivity.formData.put("저장형태", "작성저장");
                    }

                    // Null attachment lists are logged with a count of 0 but are still passed on
                    // as null.
                    AppLogger.getInstance().log(1, "ResultEvent - SAVE / form=" + resultEvent.getFormName()
                            + " / imageCount=" + (imagePaths == null ? 0 : imagePaths.size())
                            + " / audioCount=" + (audioFiles == null ? 0 : audioFiles.size())
                            + " / tempFilePath=" + resultEvent.getTempFilePath());

                    ((MainActivity) host.context).saveDocument(
                            resultEvent.getFormName(),
                            imagePaths,
                            audioFiles,
                            resultEvent.getDataXml(),
                            resultEvent.getTempFilePath()
                    );

                    // The OK event is sent only after saveDocument returns without throwing.
                    host.toolkit.sendEFormViewerOkEvent();
                } catch (Exception e) {
                    AppLogger.getInstance().error("ResultEvent - SAVE", e);
                    e.printStackTrace();
                    ((MainActivity) host.context).hideLoadingOverlay();
                    host.toolkit.sendEFormViewerCancelEvent("저장에 실패하였습니다.");
                }
                break;
            case 1:
                try {
                    host.mode = 0;

                    ((MainActivity) host.context).showLoading();
                    ((MainActivity) host.context).saveTempShare(
                            resultEvent.getFormName(),
                            resultEvent.getImagePath(),
                            resultEvent.getAudioPath(),
                            resultEvent.getDataXml(),
                            resultEvent.getTempFilePath()
                    );
                    host.toolkit.sendEFormViewerOkEvent();
                } catch (Exception e) {
                    AppLogger.getInstance().error("ResultEvent - TEMP_SAVE", e);
                    e.printStackTrace();
                    ((MainActivity) host.context).hideLoadingOverlay();
                    host.toolkit.sendEFormViewerCancelEvent("임시공유에 실패하였습니다.");
                }
                break;
            case 2:
                try {
                    host.mode = 0;

                    ((MainActivity) host.context).saveTempFile(
                            resultEvent.getFormName(),
                            resultEvent.getDataXml(),
                            resultEvent.getTempFilePath()
                    );
                    host.toolkit.sendEFormViewerOkEvent();
                } catch (Exception e) {
                    AppLogger.getInstance().error("ResultEvent - TEMP_SAVE2", e);
                    e.printStackTrace();
                    ((MainActivity) host.context).hideLoadingOverlay();
                    host.toolkit.sendEFormViewerCancelEvent("임시저장에 실패하였습니다.");
                }
                break;
            default:
                break;
        }
    }
}
