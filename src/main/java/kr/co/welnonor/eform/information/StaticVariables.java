package kr.co.welnonor.eform.information;

import android.os.Environment;

import util.PathJoiner;

/**
 * <pre>
 * description    : Environment Variables class
 * packageName    : kr.co.welnonor.eform.information
 * fileName       : StaticVariables
 * </pre>
 */
public class StaticVariables {

    /**
     * Provider authority
     */
    public static final String AUTHORITY = "kr.co.welnonor.clipeform.data";

    /**
     * ActionDown
     */
    public static final int ANDROID_MOTION_EVENT_ACTION_DOWN = 0;

    /**
     * ActionUp
     */
    public static final int ANDROID_MOTION_EVENT_ACTION_UP = 1;

    /**
     * ActionMove
     */
    public static final int ANDROID_MOTION_EVENT_ACTION_MOVE = 2;

    /**
     * Limit of saving to provider
     */
    public static final int PROVIDER_DATA_LENGTH_LIMIT = 400000;

    /**
     * View 작업 폴더
     */
    public static final String FORM_VIEW_WORK_DIRECTORY = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/CLIPe-Form";

    /**
     * View Folder Log Path
     */
    public static final String FORM_VIEW_WORK_LOG_DIRECTORY = PathJoiner.join(
            FORM_VIEW_WORK_DIRECTORY, "/Log");

    /**
     * View Folder Epp 컨텐츠
     */
    public static final String FORM_VIEW_WORK_EPP_DIRECTORY= PathJoiner.join(
            FORM_VIEW_WORK_DIRECTORY, "/Epp");

    /**
     * 카메라 이미지를 저장하기위한 임시 폴더
     */
    public static final String FORM_VIEW_WORK_CAMERA_IMAGE_DIRECTORY = PathJoiner.join(
            FORM_VIEW_WORK_DIRECTORY, "/CameraImage");

    /**
     * 오디오를 저장하기위한 임시 폴더
     */
    public static final String FORM_VIEW_WORK_AUDIO_DIRECTORY = PathJoiner.join(
            FORM_VIEW_WORK_DIRECTORY, "/Audio");

    /**
     * 임시 저장 폴더
     */
    public static final String FORM_VIEW_WORK_TEMP_DIRECTORY= PathJoiner.join(
            FORM_VIEW_WORK_DIRECTORY, "/Temp");

    /**
     * 데이터 저장 경로
     */
    public static final String FORM_VIEW_WORK_DATA_DIRECTORY = PathJoiner.join(
            FORM_VIEW_WORK_DIRECTORY, "/Data");

    /**
     * Permission Request variable
     */
    public static final int PERMISSIONS_REQUEST = 600;

    /**
     * Permission Request variable
     */
    public static final int PERMISSIONS_SETTING_REQUEST = 601;

}
