/*
 * Asks for confirmation before deleting all autosets. The click opens the activity's confirm
 * dialog with an AutosetResetTask built from the two given text views, and leaves the actual reset
 * to that task.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import com.example.jaitsign.ui.activity.SettingActivity;

public final class DeleteAllListener implements View.OnClickListener {
    public final com.example.jaitsign.ui.activity.SettingActivity settings;
    public final TextView firstView;
    public final TextView secondView;

    public DeleteAllListener(SettingActivity settings, TextView firstView, TextView secondView) {
        this.settings = settings;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onClick(View v) {
        settings.showConfirmDialog("오토셋을 모두 삭제하시겠습니까?", new AutosetResetTask(settings, firstView, secondView));
    }
}
