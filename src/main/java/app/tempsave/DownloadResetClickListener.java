/*
 * Click handler shared by two buttons: action 0 starts a file download sync in the background, and
 * any other action resets the search form to its defaults.
 */
package app.tempsave;

import android.view.View;

import com.example.jaitsign.MainActivity;
import databinding.FormBinding;
import filesync.BackgroundTask;
import filesync.FileSyncController;
import filesync.PrefsFileStore;

import java.util.Date;

public final class DownloadResetClickListener implements View.OnClickListener {
	public final TempSaveFragment fragment;
	public final int action;


	public DownloadResetClickListener(TempSaveFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}


	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0: {
				// Nothing happens when the host is not MainActivity; the activity's
				// FileSyncController is created lazily and then reused.
				if (fragment.getActivity() instanceof MainActivity) {
					MainActivity activity = (MainActivity) fragment.getActivity();
					if (activity.appHelper == null) {
						activity.appHelper = new FileSyncController(activity);
					}
					FileSyncController appHelper = activity.appHelper;
					String ip = PrefsFileStore.getIp();
					// tryBeginSync gates the start, so a refused call starts no thread.
					if (appHelper.tryBeginSync("다운로드")) {
						String serverIp = FileSyncController.normalizeServerIp(ip);
						new Thread(new BackgroundTask(0, appHelper, serverIp)).start();
					}
				}
			}

			return;
			default: {
				FormBinding binding = fragment.binding;
				// binding is null once the fragment's view is gone, and the reset is then skipped.
				if (binding != null) {
					binding.editTextNumber.setText("");
					binding.editTextName.setText("");
					Date date = new Date();
					// The date criteria reset to now, alongside the "날짜 선택" placeholder text.
					fragment.calendar.setTime(date);
					binding.textDate.setText("날짜 선택");
					binding.spinner1.setSelection(0);
					binding.spinner2.setSelection(0);
					// Checked boxes override the placeholder. For cst129 users with the all-dates
					// box checked, "[전체기간]" wins over "[입원중]" because it is written last.
					if (binding.checkbox.isChecked()) {
						binding.textDate.setText("[입원중]");
					}
					if (MainActivity.loginUser.getcst().equals("cst129") && binding.checkboxAlldate.isChecked()) {
						binding.textDate.setText("[전체기간]");
					}
				}
			}
		}
	}
}
