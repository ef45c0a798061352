/*
 * Event argument for drawing a signature view's background. It bundles the Canvas, the view's
 * width and height, and the signature-enabled flag, all fixed at construction and returned
 * unchanged.
 */
package kr.co.welnonor.eform.event.eventargs;

import android.graphics.Canvas;

import kr.co.welnonor.eform.event.EventArgs;

public class SignatureBackgroundViewDrawingEventArgs extends EventArgs
{
	private Canvas canvas;
    /**
     * The size is passed in with the canvas, so handlers can lay out their drawing from the
     * arguments alone.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean isSignatureEnable;

	public SignatureBackgroundViewDrawingEventArgs(Canvas canvas, int viewWidth, int viewHeight, boolean isSignatureEnable)
	{
		this.canvas = canvas;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.isSignatureEnable = isSignatureEnable;
	}

    /**
     * Draw 를 수행할 Canvas.
     * @return Canvas
     */
	public Canvas getCanvas() { return canvas; }

    /**
     * @return View width.
     */
    public int getViewWidth() { return viewWidth; }

    /**
     * @return View height.
     */
    public int getViewHeight() { return viewHeight; }

    /**
     * @return 서명모드, 열람모드 여부.
     */
    public boolean isSignatureEnable() { return isSignatureEnable; }
}
