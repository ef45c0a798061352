/*
 * Retrofit callback for the DocPreView request sent by FormClickListener. It shows the returned
 * page images in the fragment's dialog, or logs the details and shows a load-failure alert. The
 * loading overlay is hidden on every outcome, including network failure.
 */
package app.tempsave;

import com.example.jaitsign.MainActivity;
import filesync.AppUtils;
import logging.AppLogger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DocPreviewCallback implements Callback<Object> {
	public final TempSaveFragment fragment;

	public DocPreviewCallback(TempSaveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFailure(Call<Object> call, Throwable th) {
		AppLogger.getInstance().log("DocPreView 실패", th);
		TempSaveFragment fragment = this.fragment;
		AppUtils.showAlert(fragment.getContext(), "오류발생", "이미지불러오기를 실패했습니다.");
		((MainActivity) fragment.getActivity()).hideLoadingOverlay();
	}

	@Override
	public final void onResponse(Call<Object> call, Response<Object> response) {
		// A non-200 code or an empty body counts as failure, and both values are logged for
		// diagnosis.
		if (response.code() != 200 || response.body() == null) {
			AppLogger.getInstance().log("DocPreView response.code: " + response.code(), null);
			AppLogger.getInstance().log("DocPreView response.body: " + response.body(), null);
			TempSaveFragment fragment = this.fragment;
			AppUtils.showAlert(fragment.getContext(), "오류발생", "이미지불러오기를 실패했습니다.");
		} else {
			Map<String, Object> images = (Map<String, Object>) response.body();
			// The body is read as a map of page keys to images. Key "0" must be present for the
			// dialog to open, matching the "0", "1", ... keys that FormClickListener builds for
			// demo users.
			if (images.containsKey("0")) {
				fragment.showImageDialog(images);
			} else {
				AppLogger.getInstance().log("DocPreView map keys: " + images.keySet().toString(), null);
				TempSaveFragment fragment = this.fragment;
				AppUtils.showAlert(fragment.getContext(), "오류발생", "이미지불러오기를 실패했습니다.");
			}
		}
		((MainActivity) fragment.getActivity()).hideLoadingOverlay();
	}
}
