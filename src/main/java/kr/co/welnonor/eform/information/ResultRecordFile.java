package kr.co.welnonor.eform.information;

import java.io.Serializable;

/**
 * <pre>
 * description    : 음성 파일의 정보를 저장하기 위한 클래스
 * packageName    : kr.co.welnonor.eform.information
 * fileName       : ResultRecordFile
 * </pre>
 */
public class ResultRecordFile implements Serializable {

    //////////////////////////////////////////////Variables

    private static final long serialVersionUID = 1;

    /**
     * 음성 파일의 경로
     */
    private String _path;

    /**
     * 뷰어에서 녹음된 파일인지 여부
     */
    private boolean _recordedFileFromViewer;

    ///////////////////////////////////////////Methods

    /**
     * 생성자
     * @param path 음성 파일의 경로
     * @param recordedFileFromViewer 뷰어에서 녹음된 파일인지 여부
     */
    public ResultRecordFile(String path, boolean recordedFileFromViewer) {
        // Both values are fixed at construction and there are no setters. The path is stored as
        // given, with no null or existence check.
        this._path = path;
        this._recordedFileFromViewer = recordedFileFromViewer;
    }

    /**
     * Get Path
     * @return path
     */
    public String getPath() {
        return _path;
    }

    /**
     * Get recordedFileFromViewer
     * @return recordedFileFromViewer
     */
    public boolean isRecordedFileFromViewer() {
        return _recordedFileFromViewer;
    }
}
