/*
 * Viewer stand-in (test code, not part of the app): the ContentProvider of the viewer app for
 * authority kr.co.welnonor.clipeform.data. It answers every ProviderAction that EFormToolkit sends
 * through ContentResolver.call(uri, "", action.toString(), extras) and keeps real per-session state
 * (ViewerSession). Registered into Robolectric by ViewerStandIn.install(...).
 */
package stubs.viewer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.welnonor.eform.type.enumtype.ProviderAction;

public class ViewerProvider extends ContentProvider {

    public static final String AUTHORITY = "kr.co.welnonor.clipeform.data";
    public static final int DATA_LENGTH_LIMIT = 400000;

    private final Map<String, ViewerSession> sessions = new LinkedHashMap<>();
    /** Every call received, as "ACTION" strings, in order (for checks). */
    private final List<String> calls = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        ProviderAction action = ProviderAction.valueOf(arg);
        calls.add(arg);
        String key = extras == null ? null : extras.getString("sessionKey");
        ViewerSession session = key == null ? null : sessions.get(key);
        Bundle out = new Bundle();
        switch (action) {
            case CREATE_SESSION:
                sessions.put(key, new ViewerSession(key));
                break;
            case FOS_UPLOAD_START:
                if (session != null) {
                    session.fosBuffer.setLength(0);
                    session.fosComplete = false;
                }
                break;
            case FOS_UPLOAD:
                if (session != null) session.fosBuffer.append(extras.getString("fos", ""));
                break;
            case FOS_UPLOAD_END:
                // the toolkit re-sends the last slice here: it is not appended again
                if (session != null) {
                    session.fosComplete = true;
                    ViewerStandIn standIn = ViewerStandIn.get();
                    if (standIn != null) standIn.onFosUploaded(session);
                }
                break;
            case GET_RESULT_DATA:
                if (session != null && session.resultData != null) out.putSerializable("resultData", session.resultData);
                break;
            case GET_DATA_LIST_COUNT:
                out.putInt("dataListCount", session == null ? 0 : session.dataList.size());
                break;
            case GET_DATA_LIST_DATA:
                int index = extras.getInt("dataListIndex");
                if (session != null && index >= 0 && index < session.dataList.size()) out.putString("data", session.dataList.get(index));
                break;
            case CLEAR_DATA_LIST:
                if (session != null) session.dataList.clear();
                break;
            case GET_VIEWER_ACTION_EVENT_DATA:
                if (session != null && session.viewerActionEventData != null) out.putSerializable("viewerActionEventData", session.viewerActionEventData);
                break;
            case GET_PENDRAWING_DATA:
                if (session != null && session.penDrawingData != null) out.putSerializable("penDrawingData", session.penDrawingData);
                break;
            case GET_PRINT_EVENT_DATA:
                if (session != null && session.printEventData != null) out.putSerializable("printEventData", session.printEventData);
                break;
            case SEND_EFORM:
                if (session != null) session.replies.add(new String[]{extras.getString("processType"), extras.getString("message")});
                break;
            case REMOVE_SESSION:
                sessions.remove(key);
                break;
            case REMOVE_ALL_SESSION:
                sessions.clear();
                break;
            case FORCE_EXIT:
                if (session != null) {
                    session.forceExitRequested = true;
                    ViewerActivity viewer = ViewerStandIn.get() == null ? null : ViewerStandIn.get().viewer();
                    if (viewer != null && key.equals(viewer.getSessionKey())) {
                        // the viewer closes itself and reports EXIT, after the toolkit's call returns
                        new Handler(Looper.getMainLooper()).post(viewer::exit);
                    }
                }
                break;
            default:
                // RESULT_DATA_EVENT, PENDRAWING_DATA_SAVE_EVENT, PRINT_DATA_SAVE_EVENT, VIEWER_ACTION_EVENT
                // are signal names only, never sent as calls
                break;
        }
        return out;
    }

    public synchronized ViewerSession session(String sessionKey) {
        return sessions.get(sessionKey);
    }

    public synchronized boolean hasSession(String sessionKey) {
        return sessions.containsKey(sessionKey);
    }

    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
