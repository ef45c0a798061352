package kr.co.welnonor.eform.event;

import java.util.ArrayList;

import kr.co.welnonor.eform.information.ResultData;
import kr.co.welnonor.eform.information.ResultRecordFile;
import kr.co.welnonor.eform.type.enumtype.ResultCode;

/**
 * Keeps only a reference to ResultData and has no setters. Each getter reads the current value on
 * every call, so results reflect ResultData at call time, not at construction. A null ResultData
 * throws NullPointerException from the first getter. The list getters return whatever ResultData
 * returns.
 */
public class ResultEventArgs extends EventArgs
{
	private ResultData _resultData;

	public ResultEventArgs(ResultData resultData)
	{
		_resultData = resultData;
	}

	/**
	 * 적용된 녹음파일 경로를 가져옵니다.
	 *
	 * @return ArrayList<ResultRecordFile>
	 */
	public ArrayList<ResultRecordFile> getAudioPath()
	{
		return _resultData.getAudioPath();
	}

	/**
	 * 입력된 XML 데이터를 가져옵니다.
	 *
	 * @return String
	 */
	public String getDataXml()
	{
		return _resultData.getDataXml();
	}

	/**
	 * XML 파일 경로를 가져옵니다.
	 *
	 * @return String
	 */
	public String getDataXmlPath()
	{
		return _resultData.getDataXmlPath();
	}

	/**
	 * 양식의 이름을 가져옵니다.
	 *
	 * @return String
	 */
	public String getFormName()
	{
		return _resultData.getFormName();
	}

	/**
	 * 양식이 열린 순서를 가져옵니다.
	 *
	 * @return int
	 */
	public int getFormOpenSequence()
	{
		return _resultData.getFormOpenSequence();
	}

	/**
	 * 첨부된 이미지파일 경로를 가져옵니다.
	 *
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getImagePath()
	{
		return _resultData.getImagePath();
	}

	/**
	 * PDF 파일경로를 가져옵니다.
	 *
	 * @return String
	 */
	@Deprecated
	public String getPdfPath()
	{
		return _resultData.getPdfPath();
	}

	/**
	 * ResultCode 코드를 가져옵니다.
	 *
	 * @return ResultCode
	 */
	public ResultCode getResultCode()
	{
		return _resultData.getResultCode();
	}

	/**
	 * 임시파일 경로를 가져옵니다.
	 *
	 * @return String
	 */
	public String getTempFilePath()
	{
		return _resultData.getTempFilePath();
	}

	/**
	 * 전체 페이지 수를 가져옵니다.
	 *
	 * @return int
	 */
	public int getTotalPagesCount()
	{
		return _resultData.getTotalPagesCount();
	}

	/**
	 * 시스템필드에 설정된 전체페이지 수를 가져옵니다.
	 *
	 * @return int
	 */
	public int getTotalPagesCountInSystemField()
	{
		return _resultData.getTotalPagesCountInSystemField();
	}
}
