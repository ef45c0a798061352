/*
 * Handles clicks for the list adapters in this package. The actionType given at construction says
 * which adapter's holder the click came from. onClick casts the holder to that type, updates the
 * adapter's selection or favourite lists, and asks RecyclerView to rebind the affected rows. Type
 * 0 works on CodeListAdapter, 1 on FavoriteListAdapter, 2 on DataTableAdapter, 3 on
 * CodeSelectAdapter, and any other value on a FavoritesAdapter sub item. The holder must match its
 * type, or the cast throws ClassCastException.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.eform.RefreshHolder;
import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;

import java.lang.ref.Reference;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Held so a click can read the bound position and reach the owning adapter through the
     * holder's adapter field.
     */
    public final RecyclerView.ViewHolder holder;
    public final int actionType;

    public ActionClickListener(RecyclerView.ViewHolder holder, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // default sits between the cases but still runs only for values other than 0 to 3.
        switch (actionType) {
            case 2: {
                // toggles the selected row of the data table
                DataTableAdapter.RowViewHolder viewHolder = (DataTableAdapter.RowViewHolder) holder;
                // indexOf gives -1 when nothing is selected. Rebinding both the old and the new
                // index moves the highlight, because onBindViewHolder colours a row by comparing
                // it with selectedData.
                int oldIndex = viewHolder.adapter.rows.indexOf(viewHolder.adapter.selectedData);
                int newIndex = viewHolder.getBindingAdapterPosition();
                Data newData = viewHolder.adapter.rows.get(newIndex);
                // Clicking the selected row again clears the selection, since equals matches it.
                viewHolder.adapter.selectedData = (newData.equals(viewHolder.adapter.selectedData))
                        ? null : newData;
                viewHolder.adapter.notifyItemChanged(oldIndex);
                viewHolder.adapter.notifyItemChanged(newIndex);
                return;
            }

            case 3: {
                // toggles the selected code
                CodeSelectAdapter.CodeSelectViewHolder viewHolder = (CodeSelectAdapter.CodeSelectViewHolder) holder;
                CodeSelectAdapter adapter = viewHolder.adapter;
                int oldIndex = adapter.items.indexOf(adapter.selectedCode);
                int newIndex = viewHolder.getBindingAdapterPosition();
                CodeName newProduct = adapter.items.get(newIndex);
                adapter.selectedCode = (newProduct.equals(adapter.selectedCode))
                        ? null : newProduct;
                adapter.notifyItemChanged(oldIndex);
                adapter.notifyItemChanged(newIndex);
                return;
            }

            default: {
                // toggles the selected sub item and passes the selection on
                FavoritesAdapter.SubItemHolder viewHolder = (FavoritesAdapter.SubItemHolder) holder;
                FavoritesAdapter adapter = viewHolder.adapter;
                int oldIndex = adapter.items.indexOf(adapter.selected);
                int newIndex = viewHolder.getBindingAdapterPosition();
                CodeName item = adapter.items.get(newIndex);
                if (item.equals(adapter.selected)) {
                    adapter.selected = null;
                }
                else {
                    adapter.selected = item;
                }
                FavoritesAdapter.ChangeListener listener = adapter.callback;
                // With a callback set, the new selection is copied into the CategoryAdapter behind
                // it, so both lists hold the same item.
                if (listener != null) {
                    ((CategoryAdapter) ((RefreshHolder) listener).target).selected = adapter.selected;
                }

                adapter.notifyItemChanged(oldIndex);
                adapter.notifyItemChanged(newIndex);
                // On section 0 (favourites) the mirrored selection is all there is to do.
                if (adapter.settings.sectionNumber == 0) {
                    return;
                }
                // In other sections the parent list takes the same selection and is fully rebound,
                // while the favourites list drops its selection.
                FavoriteListAdapter parentAdapter=adapter.parentAdapter;
                parentAdapter.selectedItem=adapter.selected;
                parentAdapter.notifyDataSetChanged();
                adapter.favoriteListener.selectedItem=null;
                adapter.favoriteListener.notifyDataSetChanged();
                return;
            }

            case 0: {
                // toggles the favorite flag and moves favorites to the top
                CodeListAdapter.CodeViewHolder viewHolder = (CodeListAdapter.CodeViewHolder) holder;
                int position = viewHolder.getBindingAdapterPosition();
                CodeListAdapter adapter = viewHolder.adapter;
                CodeName item = adapter.visibleItems.get(position);
                item.setFavorite(!item.isFavorite());
                // visibleItems is rebuilt from allItems so the favourites can be taken out and put
                // back at the front in the order they were added. For example, with allItems
                // [A,B,C] and favourites [C], tapping B gives favourites [C,B] and visible
                // [C,B,A].
                adapter.visibleItems.clear();
                adapter.visibleItems.addAll(adapter.allItems);
                if (item.isFavorite()) {
                    adapter.favoriteItems.add(item);
                }
                else {
                    adapter.favoriteItems.remove(item);
                }
                for (CodeName favoriteItem : adapter.favoriteItems) {
                    adapter.visibleItems.remove(favoriteItem);
                }
                adapter.visibleItems.addAll(0, adapter.favoriteItems);
                adapter.notifyDataSetChanged();
                return;
            }

            case 1: {
                // removes the item from the favorites and updates the activity's list
                FavoriteListAdapter.FavoriteViewHolder viewHolder = (FavoriteListAdapter.FavoriteViewHolder) holder;
                int position = viewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView's NO_POSITION, returned for a holder that is no longer bound
                // to the adapter.
                if (position == -1) {
                    return;
                }
                FavoriteListAdapter adapter = viewHolder.adapter;
                CodeName item = adapter.items.get(position);
                item.setFavorite(false);
                // The item leaves the list before notifyItemRemoved, so the count RecyclerView
                // reads already matches.
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);

                Reference<MainActivity> activityRef = adapter.activityRef;
                // The activity may be gone from the reference; in that case only this list is
                // updated.
                if (activityRef.get() != null) {
                    CategoryAdapter categoryAdapter = activityRef.get().listAdapter;
                    if (categoryAdapter != null) {
                        // The flag was cleared above, so this drops the code from the shared
                        // favoriteCodes.
                        if (item.isFavorite()) {
                            MainActivity.favoriteCodes.add(item.getCode());
                        }
                        else {
                            MainActivity.favoriteCodes.remove(item.getCode());
                        }
                        // indexOf matches by equals, so the activity's copies of the item in
                        // allItems and searchResults also get the cleared flag. The favourites are
                        // then saved and the whole list is rebound.
                        int oldIndex = categoryAdapter.allItems.indexOf(item);
                        if (oldIndex >= 0) { categoryAdapter.allItems.get(oldIndex).setFavorite(item.isFavorite()); }
                        oldIndex = categoryAdapter.searchResults.indexOf(item);
                        if (oldIndex >= 0) {
                            categoryAdapter.searchResults.get(oldIndex).setFavorite(item.isFavorite());
                            categoryAdapter.notifyItemChanged(oldIndex);
                        }
                        categoryAdapter.saveFavorites();
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }
}
