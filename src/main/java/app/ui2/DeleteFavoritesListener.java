/*
 * Asks for confirmation before deleting all favorites. The click opens the activity's confirm
 * dialog with a FavoritesResetTask built from the count and label views, and leaves the actual
 * reset to that task.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import com.example.jaitsign.ui.activity.SettingActivity;

public final class DeleteFavoritesListener implements View.OnClickListener {
    public final com.example.jaitsign.ui.activity.SettingActivity settings;
    public final TextView countView;
    public final TextView labelView;

    public DeleteFavoritesListener(SettingActivity settings, TextView countView, TextView labelView) {
        this.settings = settings;
        this.countView = countView;
        this.labelView = labelView;
    }

    @Override
    public final void onClick(View v) {
        settings.showConfirmDialog("즐겨찾기를 모두 삭제하시겠습니까?", new FavoritesResetTask(settings, countView, labelView));
    }
}
