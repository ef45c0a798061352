package kr.co.welnonor.eform.event;

import kr.co.welnonor.eform.information.ResultData;
import kr.co.welnonor.eform.type.enumtype.ResultCode;

/**
 * Every getter reads _resultData on each call. A null ResultData fails with NullPointerException
 * at the first getter, not at construction.
 */
public class ExitEventArgs extends EventArgs
{

	private ResultData _resultData;

	public ExitEventArgs(ResultData resultData)
	{
		_resultData = resultData;
	}

	/**
	 * 에러 메시지를 가져옵니다.
	 *
	 * @return String
	 */
	public String getErrorMessage()
	{
		return _resultData.getErrorMessage();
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
	 * ResultCode 코드를 가져옵니다.
	 *
	 * @return ResultCode
	 */
	public ResultCode getResultCode()
	{
		return _resultData.getResultCode();
	}

}
