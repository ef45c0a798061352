/*
 * Serializable holder for one viewer result: a result code, an error message, a form name and open
 * sequence, lists of audio record files and image paths, the data XML both inline and as a path, a
 * temp file path, and two page counts. Every field is read and written through plain getters and
 * setters, with no validation.
 */
package kr.co.welnonor.eform.information;

import java.io.Serializable;
import java.util.ArrayList;

import kr.co.welnonor.eform.type.enumtype.ResultCode;

/**
 * <pre>
 * description    : 뷰어가 provider Bundle("resultData")로 돌려주는 결과 정보
 * packageName    : kr.co.welnonor.eform.information
 * fileName       : ResultData
 * </pre>
 */
public class ResultData implements Serializable {

    /**
     * A fixed serialVersionUID stops deserialization from rejecting a stream because a computed ID
     * no longer matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * resultCode has no default, so getResultCode returns null until a code is set. The string
     * fields start empty rather than null.
     */
    private ResultCode resultCode;
    private String errorMessage = "";
    private String formName = "";
    private int formOpenSequence;
    /**
     * The lists start empty, but the setters store the reference they are given.
     * setAudioPath(null) therefore makes the getter return null, and the caller and this object
     * share the list that was passed in.
     */
    private ArrayList<ResultRecordFile> audioPath = new ArrayList<>();
    private ArrayList<String> imagePath = new ArrayList<>();
    private String dataXml = "";
    private String dataXmlPath = "";
    private String pdfPath = "";
    private String tempFilePath = "";
    private int totalPagesCount;
    private int totalPagesCountInSystemField;

    public ResultCode getResultCode() { return resultCode; }
    public String getErrorMessage() { return errorMessage; }
    public String getFormName() { return formName; }
    public int getFormOpenSequence() { return formOpenSequence; }
    /**
     * Returns the live list, so a caller that changes it also changes this result.
     */
    public ArrayList<ResultRecordFile> getAudioPath() { return audioPath; }
    public ArrayList<String> getImagePath() { return imagePath; }
    public String getDataXml() { return dataXml; }
    public String getDataXmlPath() { return dataXmlPath; }
    /** @deprecated 사용되지 않는 속성입니다. */ @Deprecated public String getPdfPath() { return pdfPath; }
    public String getTempFilePath() { return tempFilePath; }
    public int getTotalPagesCount() { return totalPagesCount; }
    public int getTotalPagesCountInSystemField() { return totalPagesCountInSystemField; }

    /**
     * pdfPath has no setter, so it stays empty unless deserialization restores a stored value.
     */
    public void setResultCode(ResultCode resultCode) { this.resultCode = resultCode; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public void setFormName(String formName) { this.formName = formName; }
    public void setFormOpenSequence(int formOpenSequence) { this.formOpenSequence = formOpenSequence; }
    public void setAudioPath(ArrayList<ResultRecordFile> audioPath) { this.audioPath = audioPath; }
    public void setImagePath(ArrayList<String> imagePath) { this.imagePath = imagePath; }
    public void setDataXml(String dataXml) { this.dataXml = dataXml; }
    public void setDataXmlPath(String dataXmlPath) { this.dataXmlPath = dataXmlPath; }
    public void setTempFilePath(String tempFilePath) { this.tempFilePath = tempFilePath; }
    public void setTotalPagesCount(int totalPagesCount) { this.totalPagesCount = totalPagesCount; }
    public void setTotalPagesCountInSystemField(int totalPagesCountInSystemField) { this.totalPagesCountInSystemField = totalPagesCountInSystemField; }
}
