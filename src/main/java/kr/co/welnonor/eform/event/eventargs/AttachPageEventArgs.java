package kr.co.welnonor.eform.event.eventargs;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.type.data.AttachPageItem;
import kr.co.welnonor.eform.type.enumtype.Position;

public class AttachPageEventArgs extends EventArgs
{
	/**
	 * The Confirm default is always overwritten by the constructor's pos, even when pos is null.
	 * Neither constructor checks its arguments.
	 */
	private AttachPageItem attachPageItem = null;
	private Position position = Position.Confirm;
	private boolean useBackground = false;

	/**
	 * Leaves useBackground false.
	 */
	public AttachPageEventArgs(AttachPageItem attachPageItem, Position pos)
	{
		this.attachPageItem = attachPageItem;
		position = pos;
	}

	/**
	 * @param useBackground  use background
	 */
	public AttachPageEventArgs(AttachPageItem attachPageItem, Position pos, boolean useBackground)
	{
		this.attachPageItem = attachPageItem;
		position = pos;
		this.useBackground = useBackground;
	}

	/**
	 * 삽입할 페이지의 데이터를 갖는 클래스
	 *
	 * @return AttachPageItem
	 */
	public AttachPageItem getAttachPageItem()
	{
		return attachPageItem;
	}

	/**
	 * 페이지를 삽입할 위치를 가져옵니다.
	 *
	 * @return Position
	 */
	public Position getPosition()
	{
		return position;
	}

	/**
	 * @return true : use background
	 */
	public boolean isUseBackground()
	{
		return useBackground;
	}
}
