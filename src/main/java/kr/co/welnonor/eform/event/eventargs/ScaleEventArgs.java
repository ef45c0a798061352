package kr.co.welnonor.eform.event.eventargs;

import kr.co.welnonor.eform.event.EventArgs;

public class ScaleEventArgs extends EventArgs
{
	private float scale;
	private boolean enableScale = false;

	/**
	 * enableScale stays false.
	 */
	public ScaleEventArgs(float scale)
	{
		this.scale = scale;
	}

	public ScaleEventArgs(float scale, boolean enableScale)
	{
		this.scale = scale;
		this.enableScale = enableScale;
	}


	/**
	 * Scale is 0.0, not 1.0. Receivers must not treat it as a zoom factor when only enableScale is
	 * meaningful.
	 */
	public ScaleEventArgs(boolean enableScale)
	{
		scale = 0.0f;
		this.enableScale = enableScale;
	}

	/**
	 * <pre>
	 * 현재 scale 값
	 * ex) 1.0: 100%, 0.5: 50%, 2.0:200%
	 * </pre>
	 *
	 * @return float
	 */
	public float getScale()
	{
		return scale;
	}

	/**
	 * <pre>
	 * 현재 Scalable 지원 양식인지 여부
	 * 일반 양식은 false, Scalable 양식은 true
	 * </pre>
	 *
	 * @return boolean
	 */
	public boolean isEnableScale()
	{
		return enableScale;
	}
}
