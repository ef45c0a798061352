/*
 * Positive-button handler for the date range picker opened from FormClickListener; it formats the
 * chosen start and end for the fragment's date field.
 */
package app.tempsave;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the picked range to textDate as "yyyy-MM-dd - yyyy-MM-dd".
 */
public final class DateRangeSelectedListener implements MaterialPickerOnPositiveButtonClickListener {
	public final TempSaveFragment fragment;

	public DateRangeSelectedListener(TempSaveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPositiveButtonClick(Object obj) {
		Pair pair = (Pair) obj;
		// A null selection leaves the date text unchanged.
		if (pair != null) {
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			// The Pair holds epoch milliseconds, which the Calendars and formatter turn into dates
			// in the device's default time zone.
			cal1.setTimeInMillis(((Long) pair.first).longValue());
			cal2.setTimeInMillis(((Long) pair.second).longValue());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
			Date date = cal1.getTime();
			String startDate = sdf.format(date);
			date = cal2.getTime();
			String endDate = sdf.format(date);
			fragment.binding.textDate.setText(startDate + " - " + endDate);
		}
	}
}
