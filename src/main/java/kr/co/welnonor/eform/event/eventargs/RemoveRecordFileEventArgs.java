/*
 * Event argument naming the path of a recording file being removed, stored and returned as given.
 */
package kr.co.welnonor.eform.event.eventargs;

import kr.co.welnonor.eform.event.EventArgs;

public class RemoveRecordFileEventArgs extends EventArgs
{
	private String filePath;

	public RemoveRecordFileEventArgs(String filePath)
	{
		this.filePath = filePath;
	}

	/**
	 * 삭제되는 녹음 파일의 경로
	 *
	 * @return String
	 */
	public String getFilePath()
	{
		return filePath;
	}
}
