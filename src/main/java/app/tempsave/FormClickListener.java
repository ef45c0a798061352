/*
 * Click handler for three form buttons, chosen by action. Action 0 previews the selected record's
 * document images, 1 starts a background upload of the temporary-save folder, and any other value
 * opens a date range picker. The preview is fetched from the server through DocPreviewCallback,
 * except for demo users, whose images are read from local files.
 */
package app.tempsave;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import filesync.AppUtils;
import filesync.FileSyncController;
import filesync.PrefsFileStore;
import filesync.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;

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
				((MainActivity) fragment.getActivity()).showLoading();
				if (fragment.getSelectedTempData() == null) {
					AppUtils.showToast(fragment.getContext(), "기록을 선택해주십시오");
				} else {
					if (!((MainActivity) fragment.getActivity()).loginUser.getIdnumber().equals("demo")) {
						// The record is serialized with nulls kept and the JSON is nested twice as
						// strings, so the request body has the shape
						// {"contents":"{\"formInfo\":\"{...}\"}"}.
						JsonObject formParams = new JsonObject();
						JsonObject formParams2 = new JsonObject();
						GsonBuilder jsonBuilder = new GsonBuilder();
						jsonBuilder.serializeNulls();
						formParams.addProperty("formInfo", String.valueOf(jsonBuilder.create().toJson(fragment.getSelectedTempData())));
						formParams2.addProperty("contents", String.valueOf(formParams));
						fragment.retrofitService.DocPreView(formParams2).enqueue(new DocPreviewCallback(fragment));
						break;
					} else {
						// Each file in demoDir is re-encoded as a full-quality JPEG in Base64 and
						// keyed by its index. The TreeMap orders keys as strings, so with eleven
						// files "10" comes before "2".
						Map<String, Object> images = new TreeMap<>();
						int index = 0;
						File[] listFiles = new File(((MainActivity) fragment.getActivity()).demoDir + File.separator).listFiles();
						for (File f : listFiles) {
							Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(f.getAbsolutePath());
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							bitmapDecodeFile.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
							String strEncodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
							images.put(String.valueOf(index), strEncodeToString);
							index++;
						}
						// An empty directory leaves index at 0 and shows a toast instead of the
						// dialog.
						if (index != 0) {
							fragment.showImageDialog(images);
						} else {
							AppUtils.showToast(fragment.getContext(), "'작성완료' 처리된 데이터가 있어야합니다.");
						}
					}
				}
			((MainActivity) fragment.getActivity()).hideLoadingOverlay();
			return;
			case 1:
				// Uses the same lazy controller creation and tryBeginSync gate as the download
				// button, but labelled "업로드".
				if (fragment.getActivity() instanceof MainActivity) {
					MainActivity activity = (MainActivity) fragment.getActivity();
					if (activity.appHelper == null) {
						activity.appHelper = new FileSyncController(activity);
					}
					FileSyncController appHelper = activity.appHelper;
					String ip = PrefsFileStore.getIp();
					// The upload thread starts only when tryBeginSync accepts. A null docTempSaveDir is
					// sent as an empty string.
					if (appHelper.tryBeginSync("업로드")) {
						String serverIp = FileSyncController.normalizeServerIp(ip);
						String tempSaveFolder = activity.docTempSaveDir;
						if (tempSaveFolder == null) tempSaveFolder = "";
						new Thread(new UploadTask(appHelper, serverIp, tempSaveFolder)).start();
					}
				}
				break;
			default:
				MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
				builder.setTitleText("날짜 범위 선택");
				MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
				// The chosen range is written to textDate by DateRangeSelectedListener.
				picker.addOnPositiveButtonClickListener(new DateRangeSelectedListener(fragment));
				FragmentManager fm = fragment.getChildFragmentManager();
				String tag = picker.toString();
				picker.show(fm, tag);
				// Running pending transactions right after show makes the picker's dialog
				// available at once, so getDialog can be checked on the next line.
				fm.executePendingTransactions();
				Dialog dialog = picker.getDialog();
				if (dialog != null) {
					RecyclerView monthsView = dialog.findViewById(R.id.mtrl_calendar_months);
					if (monthsView != null) {
						// 달력 한 줄 높이(40dp) x 7줄 + 상하 패딩으로 높이 고정
						int rowHeight = (int) (fragment.requireContext().getResources().getDisplayMetrics().density * 40.0f);
						int verticalPadding = monthsView.getPaddingTop() + monthsView.getPaddingBottom();
						ViewGroup.LayoutParams layoutParams = monthsView.getLayoutParams();
						// At density 2.0 a row is 80 px, so with 16 px of total padding the height
						// is 80 x 7 + 16 = 576 px.
						layoutParams.height = (rowHeight * 7) + verticalPadding;
						monthsView.setLayoutParams(layoutParams);
						monthsView.requestLayout();
						break;
					}
				}
		}
	}
}
