/*
 * Viewer stand-in (test code, not part of the app): the state the stand-in viewer keeps for one
 * toolkit session (one sessionKey), filled by ViewerProvider and ViewerActivity.
 */
package stubs.viewer;

import java.util.ArrayList;
import java.util.List;

import kr.co.welnonor.eform.information.PenDrawingData;
import kr.co.welnonor.eform.information.PrintEventData;
import kr.co.welnonor.eform.information.ResultData;
import kr.co.welnonor.eform.information.ViewerActionEventData;

public final class ViewerSession {

    public final String sessionKey;
    /** FOS slices as uploaded (still "CPPUBLIC_" text); complete after FOS_UPLOAD_END. */
    public final StringBuilder fosBuffer = new StringBuilder();
    public boolean fosComplete;
    public ResultData resultData;
    /** dataXml in chunks of at most 400000 characters (GET_DATA_LIST_COUNT / GET_DATA_LIST_DATA). */
    public final List<String> dataList = new ArrayList<>();
    public PenDrawingData penDrawingData;
    public PrintEventData printEventData;
    public ViewerActionEventData viewerActionEventData;
    /** SEND_EFORM replies from the app, in order: {processType, message}. */
    public final List<String[]> replies = new ArrayList<>();
    public boolean forceExitRequested;

    public ViewerSession(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /** The whole uploaded FOS text (encrypted form), or null before FOS_UPLOAD_END. */
    public String uploadedFos() {
        return fosComplete ? fosBuffer.toString() : null;
    }
}
