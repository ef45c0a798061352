package kr.co.welnonor.eform.event;

import kr.co.welnonor.eform.information.PenDrawingData;

/**
 * 펜 드로잉 저장 이벤트 인자. penDrawingData에 위임한다.
 */
public class PenDrawingEventArgs extends EventArgs
{

	private PenDrawingData penDrawingData;

	public PenDrawingEventArgs(PenDrawingData penDrawingData)
	{
		this.penDrawingData = penDrawingData;
	}

	/**
	 * 펜 드로잉 데이터를 가져옵니다.
	 *
	 * @return String
	 */
	public String getPenDrawing()
	{
		return penDrawingData.getPenDrawing();
	}
}
