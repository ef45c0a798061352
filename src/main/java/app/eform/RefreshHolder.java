package app.eform;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.list.FavoritesAdapter;

/**
 * Implements both listener interfaces with no methods of its own; holder is stored as given.
 */
public final class RefreshHolder implements SwipeRefreshLayout.f_2, FavoritesAdapter.ChangeListener {
    public final Object holder;

    public RefreshHolder(Object holder) {
        this.holder = holder;
    }
    
}
