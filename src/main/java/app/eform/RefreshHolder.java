package app.eform;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jaitsign.MainActivity;

import app.list.FavoritesAdapter;

/**
 * Implements both listener interfaces; target is stored as given. Only a MainActivity target is
 * registered for pull to refresh, which reloads the init settings.
 */
public final class RefreshHolder implements SwipeRefreshLayout.OnRefreshListener, FavoritesAdapter.ChangeListener {
    public final Object target;

    public RefreshHolder(Object holder) {
        this.target = holder;
    }

    @Override
    public final void onRefresh() {
        MainActivity activity = (MainActivity) target;
        activity.fetchInitSettings(activity.initSet, 0);
    }
}
