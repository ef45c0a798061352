package app.tempsave;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.c0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.google.android.material.datepicker.e0_2;
import com.google.android.material.datepicker.i0_2;
import filesync.AppUtils;
import filesync.FileSyncController;
import filesync.PrefsFileStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handles the form buttons. Action 0 previews the document, 1 starts an upload, and any other
 * value opens a date-range picker.
 */
public final class FormClickListener implements View.OnClickListener {
	public final int action;
	public final TempSaveFragment fragment;

	public FormClickListener(TempSaveFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		int n = action;
		TempSaveFragment fragment = this.fragment;
		switch (n) {
			case 0:
				int[] iArr = TempSaveFragment.labelIds;
				((MainActivity) fragment.g()).showLoading();
				// Without a selection only a toast is shown, and the overlay is hidden at the end
				// of the case.
				if (fragment.getSelectedTempData() == null) {
					AppUtils.showToast(fragment.j(), "기록을 선택해주십시오");
				} else {
					if (!((MainActivity) fragment.g()).loginUser.getIdnumber().equals("demo")) {
						s3.r_2 formParams = new s3.r_2();
						s3.r_2 formParams2 = new s3.r_2();
						s3.k_2 jsonBuilder = new s3.k_2();
						jsonBuilder.g = true;
						// The selected record is serialized under "formInfo", and that object's
						// text is wrapped again under "contents".
						formParams.a("formInfo", String.valueOf(jsonBuilder.a().f(fragment.getSelectedTempData())));
						formParams2.a("contents", String.valueOf(formParams));
						// The break skips the hideLoadingOverlay call below, so the overlay stays
						// up until DocPreviewCallback hides it.
						fragment.retrofitService.DocPreView(formParams2).enqueue(new DocPreviewCallback(fragment));
						break;
					} else {
						// Demo path: each file in demoDir becomes a JPEG at quality 100,
						// Base64-encoded, under keys "0", "1" and so on. TreeMap orders these as
						// strings, so "10" sorts before "2".
						Map<String, Object> m2 = new TreeMap<>();
						int index = 0;
						File[] listFiles = new File(((MainActivity) fragment.g()).demoDir + File.separator).listFiles();
						for (File f : listFiles) {
							Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(f.getAbsolutePath());
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							bitmapDecodeFile.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
							String strEncodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
							m2.put(String.valueOf(index), strEncodeToString);
							index++;
						}
						// An empty directory produces no key "0", so a toast is shown instead of
						// the preview.
						if (index != 0) {
							fragment.showDocPreview(m2);
						} else {
							AppUtils.showToast(fragment.j(), "'작성완료' 처리된 데이터가 있어야합니다.");
						}
					}
				}
			((MainActivity) fragment.g()).hideLoadingOverlay();
			return;
			case 1:
				iArr = TempSaveFragment.labelIds;
				if (fragment.g() instanceof MainActivity) {
					MainActivity activity = (MainActivity) fragment.g();
					// The controller is created once per activity and shared with the download
					// button.
					if (activity.appHelper == null) {
						activity.appHelper = new FileSyncController(activity);
					}
					FileSyncController appHelper = activity.appHelper;
					String ip = PrefsFileStore.getIp();
					// The upload thread starts only when tryBeginSync accepts. A null deptCode is
					// sent as an empty string.
					if (appHelper.tryBeginSync("업로드")) {
						String originHospitCode = FileSyncController.normalizeServerIp(ip);
						String temp = activity.deptCode;
						if (temp == null) temp = "";
						new Thread(new androidx.emoji2.text.f_2(appHelper, originHospitCode, temp, 2)).start();
					}
				}
				break;
			default:
				String.valueOf(fragment.sectionNumber + 1);
				e0_2 selector = new e0_2();
				com.google.android.material.datepicker.a_2 constraints = new com.google.android.material.datepicker.a_2.b_2().a();
				if (constraints.j == null) {
					long startMillis = constraints.g.l;
					long endMillis = constraints.h.l;
					long longValue;
					// A selection that lies within [startMillis, endMillis] becomes the opening
					// month. Otherwise the current month is checked against the bounds.
					if (selector.g().isEmpty() || (longValue = ((Long) selector.g().iterator().next()).longValue()) < startMillis || longValue > endMillis) {
						Calendar today = i0_2.d();
						// Calendar field 5 is DAY_OF_MONTH, so this is the first day of this
						// month. It is used only if it falls within the bounds.
						today.set(5, 1);
						Calendar monthCalendar = i0_2.c(today);
						monthCalendar.get(2);
						monthCalendar.get(1);
						monthCalendar.getMaximum(7);
						monthCalendar.getActualMaximum(5);
						long timeInMillis = monthCalendar.getTimeInMillis();
						startMillis = startMillis <= timeInMillis && timeInMillis <= endMillis ? timeInMillis : startMillis;
					} else {
						startMillis = longValue;
					}
					constraints.j = com.google.android.material.datepicker.w_2.k(startMillis);
				}
				com.google.android.material.datepicker.s_2 picker = new com.google.android.material.datepicker.s_2<>();
				Bundle bundle = new Bundle();
				bundle.putInt("OVERRIDE_THEME_RES_ID", 0);
				bundle.putParcelable("DATE_SELECTOR_KEY", selector);
				bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
				bundle.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_range_header_title);
				bundle.putCharSequence("TITLE_TEXT_KEY", "날짜 범위 선택");
				bundle.putInt("INPUT_MODE_KEY", 0);
				picker.P(bundle);
				// The chosen range is written to dateRangeText by DateRangeSelectedListener.
				picker.p0.add(new DateRangeSelectedListener(fragment));
				androidx.fragment.app.n_2 fragment2 = fragment;
				c0_2 fm = fragment2.h();
				String tag = picker.toString();
				picker.m0 = false;
				picker.n0 = true;
				androidx.fragment.app.a_2 backStackRecord = new androidx.fragment.app.a_2(fm);
				backStackRecord.e(0, picker, tag, 1);
				backStackRecord.d(false);
				c0_2 fm2 = fragment.h();
				fm2.x(true);
				fm2.E();
				Dialog dialog = picker.k0;
				if (dialog != null) {
					RecyclerView monthsView = dialog.findViewById(R.id.mtrl_calendar_months);
					if (monthsView != null) {
						// 달력 한 줄 높이(40dp) x 7줄 + 상하 패딩으로 높이 고정
						int density = (int) (fragment.M().getResources().getDisplayMetrics().density * 40.0f);
						int paddingTop = monthsView.getPaddingTop() + monthsView.getPaddingBottom();
						ViewGroup.LayoutParams layoutParams = monthsView.getLayoutParams();
						layoutParams.height = (density * 7) + paddingTop;
						monthsView.setLayoutParams(layoutParams);
						monthsView.requestLayout();
						break;
					}
				}
		}
	}
}
