/*
 * Click handler that opens PTActivity in "edit" mode for the patient record selected in the
 * fragment, with the result returning through its resultLauncher.
 */
package app.tempsave;

import android.content.Intent;
import android.view.View;

import com.example.jaitsign.data.Data;
import com.example.jaitsign.ui.activity.PTActivity;
import filesync.AppUtils;

public final class EditPtClickListener implements View.OnClickListener {
	public final TempSaveFragment fragment;
	public final View view;


	public EditPtClickListener(TempSaveFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}


	@Override
	public final void onClick(View view) {
		TempSaveFragment fragment = this.fragment;
		Data data = fragment.getSelectedTempData();
		// An alert is shown and nothing launches when no record is selected.
		if (data == null) {
			AppUtils.showAlert(fragment.getContext(), "오류발생", "환자가 선택되지 않았습니다.");
			return;
		}
		// Records whose "경로" value is an empty string are rejected with a toast; a record without
		// that key passes.
		if (data.getMap().containsKey("경로") && ((String) data.getMap().get("경로")).equals("")) {
			AppUtils.showToast(fragment.getContext(), "동의서추가환자가 아닙니다");
			return;
		}
		Intent intent = new Intent(this.view.getContext(), PTActivity.class);
		intent.putExtra("type", "edit");
		// The tab is sent 1-based, as in the add handler.
		intent.putExtra("tab", String.valueOf(fragment.sectionNumber + 1));
		intent.putExtra("data", data);
		fragment.resultLauncher.launch(intent);
	}
}
