/*
 * Event argument that carries the Canvas a handler should draw on, returned unchanged by
 * getCanvas.
 */
package kr.co.welnonor.eform.event.eventargs;

import android.graphics.Canvas;

import kr.co.welnonor.eform.event.EventArgs;

public class DrawingEventArgs extends EventArgs
{
	private Canvas canvas;

	public DrawingEventArgs(Canvas canvas)
	{
		this.canvas = canvas;
	}

	/**
	 * 그리기에 사용할 Canvas
	 *
	 * @return Canvas
	 */
	public Canvas getCanvas()
	{
		return canvas;
	}
}
