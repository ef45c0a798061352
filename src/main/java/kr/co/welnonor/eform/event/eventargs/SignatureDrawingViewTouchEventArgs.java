/*
 * Event argument wrapping the MotionEvent that a signature drawing view received on touch, handed
 * back unchanged by getMotionEvent.
 */
package kr.co.welnonor.eform.event.eventargs;

import android.view.MotionEvent;

import kr.co.welnonor.eform.event.EventArgs;

public class SignatureDrawingViewTouchEventArgs extends EventArgs
{
	private MotionEvent motionEvent;

	public SignatureDrawingViewTouchEventArgs(MotionEvent motionEvent)
	{
		this.motionEvent = motionEvent;
	}

    /**
     * Touch 이벤트에 들어온 MotionEvent Object.
     * @return MotionEvent
     */
	public MotionEvent getMotionEvent() { return motionEvent; }
}
