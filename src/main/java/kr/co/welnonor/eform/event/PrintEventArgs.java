package kr.co.welnonor.eform.event;

import kr.co.welnonor.eform.information.PrintEventData;

/**
 * Delegates to printEventData on each call. A null argument fails only when a getter is used.
 */
public class PrintEventArgs extends EventArgs
{

	private PrintEventData printEventData;

	public PrintEventArgs(PrintEventData printEventData)
	{
		this.printEventData = printEventData;
	}

	/**
	 * 양식의 이름을 가져옵니다.
	 *
	 * @return String
	 */
	public String getFormName()
	{
		return printEventData.getFormName();
	}


	/**
	 * 양식이 열린 순서를 가져옵니다.
	 *
	 * @return int
	 */
	public int getFormOpenSequence()
	{
		return printEventData.getFormOpenSequence();
	}
}
