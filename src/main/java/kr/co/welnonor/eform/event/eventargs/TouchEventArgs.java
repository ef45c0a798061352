/*
 * Event argument for a touch that may come from normal mode, pen drawing or pen erasing. The
 * constructor chosen by the caller decides which of the three data objects is set. Handlers tell
 * the kinds apart by which getter returns a non-null value.
 */
package kr.co.welnonor.eform.event.eventargs;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.type.data.TouchNormalEventData;
import kr.co.welnonor.eform.type.data.TouchPenDrawEventData;
import kr.co.welnonor.eform.type.data.TouchPenEraseEventData;

public class TouchEventArgs extends EventArgs
{
	private TouchNormalEventData touchNormalEventData;
	private TouchPenDrawEventData touchPenDrawEventData;
	private TouchPenEraseEventData touchPenEraseEventData;

	/**
	 * Each constructor fills exactly one field, and the other two stay null, so the getters for
	 * the other two kinds return null.
	 */
	public TouchEventArgs(TouchNormalEventData touchNormalEventData)
	{
		this.touchNormalEventData = touchNormalEventData;
	}

	public TouchEventArgs(TouchPenDrawEventData touchPenDrawEventData)
	{
		this.touchPenDrawEventData = touchPenDrawEventData;
	}

	public TouchEventArgs(TouchPenEraseEventData touchPenEraseEventData)
	{
		this.touchPenEraseEventData = touchPenEraseEventData;
	}

	/**
	 * 일반 모드에서의 터치이벤트 데이터를 가져옵니다.
	 *
	 * @return TouchNormalEventData
	 */
	public TouchNormalEventData getTouchNormalEventData()
	{
		return touchNormalEventData;
	}

	/**
	 * 펜 모드에서의 그리기 이벤트 데이터를 가져옵니다.
	 *
	 * @return TouchPenDrawEventData
	 */
	public TouchPenDrawEventData getTouchPenDrawEventData()
	{
		return touchPenDrawEventData;
	}

	/**
	 * 펜 모드에서의 지우기 이벤트 데이터를 가져옵니다.
	 *
	 * @return TouchPenEraseEventData
	 */
	public TouchPenEraseEventData getTouchPenEraseEventData()
	{
		return touchPenEraseEventData;
	}




}
