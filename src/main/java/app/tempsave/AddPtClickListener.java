/*
 * Click handler that opens PTActivity in "add" mode for the fragment's current tab, with no
 * patient data, and hands the result back through the fragment's resultLauncher.
 */
package app.tempsave;

import android.content.Intent;
import android.view.View;

import com.example.jaitsign.ui.activity.PTActivity;

import java.io.Serializable;

public final class AddPtClickListener implements View.OnClickListener {
	public final TempSaveFragment fragment;
	public final View view;


	public AddPtClickListener(TempSaveFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}


	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(this.view.getContext(), PTActivity.class);
		intent.putExtra("type", "add");
		TempSaveFragment fragment = this.fragment;
		// Tabs are sent 1-based: sectionNumber 0 becomes "1".
		intent.putExtra("tab", String.valueOf(fragment.sectionNumber + 1));
		intent.putExtra("data", (Serializable) null);
		fragment.resultLauncher.launch(intent);
	}
}
