/*
 * Binds one category's entries as rows showing the name, a filled or outlined star from the item's
 * favorite flag, and a highlight when the entry equals selected. CategoryAdapter creates one
 * adapter per category row and fills its public fields, and the list passed to the constructor is
 * kept as is. The static toggleFavorite repeats CategoryAdapter.toggleFavorite over the favorites
 * field, so it changes the shared MainActivity.favoriteCodes and the shared CodeName flags.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.eform.ActionClickListener2;
import app.tempsave.AutoSetFragment;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;

public final class FavoritesAdapter extends RecyclerView.Adapter {

    public final ArrayList<CodeName> items;
    public CodeListAdapter favoriteListener;
    public AutoSetFragment settings;
    public FavoriteListAdapter parentAdapter;
    public ArrayList<CodeName> favorites = new ArrayList<>();
    public CodeName selected;
    public ChangeListener callback;

    public FavoritesAdapter(ArrayList<CodeName> items) {
        this.items = items;
    }

    /**
     * Records or drops the item's code in favoriteCodes and sets the flag on favorites entries
     * with that code. It returns the favorited entries ordered by favoriteCodes, and codes with no
     * matching entry add nothing. The lists are raw, so elements are cast back to CodeName.
     */
    public static ArrayList toggleFavorite(FavoritesAdapter thisObj, CodeName item) {
        if (item.isFavorite())
            MainActivity.favoriteCodes.add(item.getCode());
        else
            MainActivity.favoriteCodes.remove(item.getCode());
        ArrayList topFavorites = new ArrayList<>();
        ArrayList favorites = new ArrayList();
        for (CodeName favorite : thisObj.favorites) {
            if (favorite.getCode().equals(item.getCode()))
                favorite.setFavorite(item.isFavorite());
            if (favorite.isFavorite())
                favorites.add(favorite);
        }

        CodeName current = null;
        for (String topFavorite : MainActivity.favoriteCodes) {
            for (Object favorite1 : favorites) {
                if (topFavorite.equals(((CodeName) favorite1).getCode())) {
                    topFavorites.add(favorite1);
                    current = (CodeName) favorite1;
                }
            }
            // Removes the latest match so it is not considered again; after a code with no match,
            // this repeats an earlier removal and changes nothing.
            favorites.remove(current);
        }
        return topFavorites;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final SubItemHolder holder = (SubItemHolder) viewHolder;
        final CodeName item = items.get(i);

        // We bind the data here to the textviews in the layout.
        final String name = item.getName();
        holder.title.setText(name);
        final int imgId = item.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_outlined;
        holder.favoriteButton.setImageResource(imgId);
        if (i >= 0) {
            final int bgColor = item.equals(selected) ?
                    0x809DC3E6 : 0xFFFFFFFF; // translucent light blue : white
            holder.itemView.setBackgroundColor(bgColor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerview, int viewType) {
        View view = LayoutInflater.from(recyclerview.getContext()).inflate(R.layout.vh_sub, recyclerview, false);
        return new SubItemHolder(view);
    }

    public interface ChangeListener {

    }

    public final class SubItemHolder extends RecyclerView.ViewHolder {
        public static final int VIEW_TYPE = 0;
        public final TextView title;
        public final ImageButton favoriteButton;
        /**
         * Exposes the enclosing adapter through the holder.
         */
        public final FavoritesAdapter adapter = FavoritesAdapter.this;

        public SubItemHolder(View view) {
            super(view);

            title = view.findViewById(R.id.txt_title);
            favoriteButton = view.findViewById(R.id.button_favorite);
            // The star button and the whole row each get a click listener built from this holder
            // and the code 4.
            favoriteButton.setOnClickListener(new ActionClickListener2(4, this));
            view.setOnClickListener(new ActionClickListener(this, 4));
        }
    }



}
