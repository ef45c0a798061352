package kr.co.welnonor.eform.event;

import kr.co.welnonor.eform.information.ViewerActionEventData;

/**
 * 뷰어 동작 이벤트 인자. 받은 데이터를 보관만 한다.
 */
public class ViewerActionEventArgs extends EventArgs
{

	private ViewerActionEventData viewerActionEventData;

	public ViewerActionEventArgs(ViewerActionEventData viewerActionEventData)
	{
		this.viewerActionEventData = viewerActionEventData;
	}
}
