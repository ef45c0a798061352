package filesync;

/**
 * Told how a document upload ended: value is the result text shown to the user, msg the error
 * message of the failure ("" when there is none). MainActivity.UploadContext implements it.
 */
public interface ResultCallback {
    void onFailure(String value, String msg);
}
