/*
 * Handles every click for several screens through one listener class: the constructor fixes an
 * integer actionType and a target object, and onClick casts target to the type that action
 * expects. The actions are: opening the save-date picker; moving the single selection in the code
 * list or the favorite list and clearing the selection the other list holds; toggling a code's
 * favorite flag and rebuilding the list with favorites first; toggling a favorite in the favorites
 * screen and saving the codes to preferences. Any other actionType sends "minus" to an
 * AutoSetFragment.
 */
package app.eform;

import android.view.View;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.initSet.CodeName;

/**
 * <pre>
 * actionType 값에 따라 클릭 동작을 분기하는 리스너
 * </pre>
 */
public final class ActionClickListener2 implements View.OnClickListener {
  /**
   * The constants pick the branch in onClick; any value outside 0 to 4 reaches the default branch.
   */
  public static final int TYPE_OPEN_DATE_PICK    = 0;
  public static final int TYPE_CODE_ITEM              = 1;
  public static final int TYPE_FAV_ITEM               = 2;
  public static final int TYPE_CODE_CHECKBOX          = 3;
  public static final int TYPE_FAV_CHECKBOX           = 4;

  public final int     actionType;
  /**
   * Its runtime type must match actionType: MainActivity for the date picker, the matching view
   * holder for types 1 to 4, and AutoSetFragment otherwise, or the cast in onClick throws
   * ClassCastException.
   */
  public final Object  target;

  public ActionClickListener2(final int actionType, final Object target) {
    this.actionType = actionType;
    this.target     = target;
  }

  @Override
  public final void onClick(final View v) {
    switch (actionType) {

      case TYPE_OPEN_DATE_PICK:
        MainActivity.openPickSaveDate2((MainActivity) target);
        break;

      case TYPE_CODE_ITEM: {
        final app.list.CodeListAdapter.CodeViewHolder holder = (app.list.CodeListAdapter.CodeViewHolder) target;
        final app.list.CodeListAdapter adapter = holder.adapter;
        // The old index is read before selectedItem changes, so the previously highlighted row can
        // be redrawn; indexOf gives -1 when the old selection is not in visibleItems.
        int prevFav = adapter.visibleItems.indexOf(adapter.selectedItem);
        int pos = holder.getBindingAdapterPosition();
        // A position of -1 (the row is being updated) is skipped, as in the favorite branch.
        if (pos == -1) break;
        CodeName clicked = (CodeName) adapter.visibleItems.get(pos);
        // A second click on the selected row clears it: with A selected, clicking A gives null and
        // clicking B gives B.
        adapter.selectedItem = clicked.equals(adapter.selectedItem) ? null : clicked;
        adapter.notifyItemChanged(prevFav);
        adapter.notifyItemChanged(pos);
        // After a code-list selection, CategoryAdapter's selection and its parent
        // FavoriteListAdapter's selection are both set to null and refreshed.
        app.list.CategoryAdapter ca = adapter.activity.listAdapter;
        if (ca != null) {
          ca.selected = null;
          app.list.FavoriteListAdapter fp = ca.parentAdapter;
          if (fp != null) { fp.selectedItem = null; fp.notifyDataSetChanged(); }
          ca.notifyDataSetChanged();
        }
        break;
      }

      case TYPE_FAV_ITEM: {
        final app.list.FavoriteListAdapter.FavoriteViewHolder holder2 = (app.list.FavoriteListAdapter.FavoriteViewHolder) target;
        final app.list.FavoriteListAdapter adapter2 = holder2.adapter;
        int prevSel = adapter2.items.indexOf(adapter2.selectedItem);
        int pos2 = holder2.getBindingAdapterPosition();
        if (pos2 != -1) {
          CodeName clicked2 = (CodeName) adapter2.items.get(pos2);
          adapter2.selectedItem = clicked2.equals(adapter2.selectedItem) ? null : clicked2;
          adapter2.notifyItemChanged(prevSel);
          adapter2.notifyItemChanged(pos2);
          // activityRef holds the activity weakly; once it is cleared, the cross-list update is
          // skipped but the favorite list has already been redrawn.
          java.lang.ref.Reference weakActivity = adapter2.activityRef;
          if (weakActivity.get() != null) {
            MainActivity mainActivity = (MainActivity) weakActivity.get();
            CodeName selectedItem = adapter2.selectedItem;
            app.list.CategoryAdapter ca2 = mainActivity.listAdapter;
            if (ca2 != null) {
              // CategoryAdapter receives the new favorite selection, which may be null, and the
              // CodeListAdapter held in favoriteListener has its selection cleared.
              ca2.selected = selectedItem;
              app.list.CodeListAdapter cp = ca2.favoriteListener;
              if (cp != null) { cp.selectedItem = null; cp.notifyDataSetChanged(); }
              ca2.notifyDataSetChanged();
            }
          }
        }
        break;
      }

      case TYPE_CODE_CHECKBOX: {
        final app.list.CodeSelectAdapter.CodeSelectViewHolder holder3 = (app.list.CodeSelectAdapter.CodeSelectViewHolder) target;
        final app.list.CodeSelectAdapter adapter3 = holder3.adapter;
        int checkPos = holder3.getBindingAdapterPosition();
        CodeName item = (CodeName) adapter3.items.get(checkPos);
        item.setFavorite(!item.isFavorite());
        // The list is rebuilt from unusedItems with favorites removed and then put in front.
        // Example: unusedItems [A,B,C] and favorites [C], checking A gives favorites [C,A] and
        // items [C,A,B].
        adapter3.items.clear();
        adapter3.items.addAll(adapter3.unusedItems);
        if (item.isFavorite()) {
          adapter3.favorites.add(item);
        } else {
          adapter3.favorites.remove(item);
        }
        for (CodeName fav : adapter3.favorites) {
          adapter3.items.remove(fav);
        }
        adapter3.items.addAll(0, adapter3.favorites);
        adapter3.notifyDataSetChanged();
        break;
      }

      case TYPE_FAV_CHECKBOX: {
        final app.list.FavoritesAdapter.SubItemHolder holder4 = (app.list.FavoritesAdapter.SubItemHolder) target;
        int favPos = holder4.getBindingAdapterPosition();
        app.list.FavoritesAdapter adapter4 = holder4.adapter;
        CodeName chekedItem = (CodeName) adapter4.items.get(favPos);
        chekedItem.setFavorite(!chekedItem.isFavorite());
        // Section 0 only calls toggleFavorite; other sections also redraw the row and replace the
        // parent list's items with the list toggleFavorite returns.
        if (adapter4.settings.sectionNumber == 0) {
          app.list.FavoritesAdapter.toggleFavorite(adapter4, chekedItem);
        } else {
          adapter4.notifyItemChanged(favPos);
          app.list.FavoriteListAdapter fp2 = adapter4.parentAdapter;
          java.util.ArrayList result = app.list.FavoritesAdapter.toggleFavorite(adapter4, chekedItem);
          fp2.items.clear();
          fp2.items.addAll(result);
          fp2.notifyDataSetChanged();
        }
        // Each code is followed by "-", so codes X and Y are saved as "X-Y-".
        StringBuilder favStr = new StringBuilder();
        for (String code : MainActivity.favoriteCodes) {
          favStr.append(code);
          favStr.append("-");
        }
        filesync.PrefsFileStore.saveFavorites(favStr.toString());
        adapter4.notifyDataSetChanged();
        break;
      }

      default:
        final app.tempsave.AutoSetFragment fragment = (app.tempsave.AutoSetFragment) target;
        fragment.handleAction("minus");
        break;
    }
  }
}
