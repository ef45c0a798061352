package kr.co.welnonor.eform.event.eventargs;

import java.util.Calendar;

import kr.co.welnonor.eform.event.EventArgs;

public class DatePickerDialogConfirmEventArgs extends EventArgs
{
	private Calendar calendar;

	/**
	 * The Calendar is mutable and shared. Changes made by a receiver are visible to whoever
	 * created it.
	 */
	public DatePickerDialogConfirmEventArgs(Calendar calendar)
	{
		this.calendar = calendar;
	}

	/**
	 * 선택한 날짜와, 시간을 가진 인스턴스 클래스
	 *
	 * @return Calendar
	 */
	public Calendar getCalendar()
	{
		return calendar;
	}
}
