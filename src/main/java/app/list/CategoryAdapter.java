/*
 * Drives a two-level list in which each row is a category from visibleCategories, with a nested
 * list of the searchResults entries whose parentItemId, as a string, equals that category's code.
 * filter rebuilds searchResults, and outside section 0 also visibleCategories and the expanded
 * flags, then rebinds every row. Binding builds a fresh FavoritesAdapter and animates the nested
 * list open or shut from the expanded map. Favorite codes live in the shared
 * MainActivity.favoriteCodes, which toggleFavorite updates and uses to order favorites and
 * saveFavorites writes back. settings, allItems and parentAdapter must be set before filter or
 * binding, and context is only set once onCreateViewHolder has run.
 */
package app.list;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.eform.RefreshHolder;
import app.tempsave.AutoSetFragment;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import filesync.PrefsFileStore;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class CategoryAdapter extends RecyclerView.Adapter
{
    /**
     * Holds both categories and their entries: filter picks categories and matches from it, and
     * nested adapters share it as their favorites list.
     */
    public final ArrayList<CodeName> allItems = new ArrayList<>();
    /**
     * Keyed by adapter position; a missing key reads as collapsed.
     */
    public final SparseBooleanArray expanded = new SparseBooleanArray();
    public final ArrayList<CodeName> visibleCategories = new ArrayList<>();
    public final ArrayList<CodeName> searchResults = new ArrayList<>();
    /**
     * Holds the last position tapped through ExpandClickListener, or -1 for none, and keeps that
     * value after the row is collapsed again.
     */
    public int expandedPosition = -1;
    public Context context;
    public AutoSetFragment settings;
    public String query;
    public FavoriteListAdapter parentAdapter;
    public CodeListAdapter favoriteListener;
    public CodeName selected;
    public HashMap<String, String> labels;

    /**
     * Loads saved favorite codes, stored as one string joined by "-", into the shared
     * MainActivity.favoriteCodes, replacing what an earlier instance loaded. Empty pieces, such as
     * from an empty saved string, are skipped.
     */
    public CategoryAdapter()
    {
        super();
        String favs = PrefsFileStore.getFavorites();
        MainActivity.favoriteCodes.clear();
        for (String s: favs.split("-")) {
            if (!s.isEmpty())
                MainActivity.favoriteCodes.add(s);
        }
    }

    @Override
    public int getItemCount() {
        return visibleCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final CategoryHolder thisHolder = (CategoryHolder) holder;
        RecyclerView rv = thisHolder.subRecycler;
        // A new layout manager and child adapter are made on every bind, so a recycled row keeps
        // no nested state.
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        final ArrayList<CodeName> subs = new ArrayList<>();
        final String category = visibleCategories.get(position).getCode();
        // String.valueOf lets a parentItemId be compared with the category's string code; only
        // current search matches are shown.
        for (CodeName search: searchResults)
        {
            if (category.equals(String.valueOf(search.getParentItemId())))
                subs.add(search);
        }
        FavoritesAdapter statusAdapter = new FavoritesAdapter(subs);
        statusAdapter.settings = settings;
        statusAdapter.parentAdapter = parentAdapter;
        statusAdapter.favoriteListener = favoriteListener;
        // Giving the child allItems means its toggleFavorite changes flags on the same CodeName
        // objects this adapter filters.
        statusAdapter.favorites = allItems;
        statusAdapter.selected = selected;
        statusAdapter.callback = new RefreshHolder(this);
        rv.setAdapter(statusAdapter);


        boolean expanded = this.expanded.get(position);
        final float density = context.getResources().getDisplayMetrics().density;
        // Converts 250 dp to pixels, so density 2.0 gives 500 px; expanding animates the height
        // from 0 to that value over 600 ms, and collapsing animates it back to 0, on every bind.
        final int dpValue = (int) (250 * density);
        ValueAnimator anim = ValueAnimator.ofInt(expanded ? new int[]{0, dpValue} : new int[]{dpValue, 0});
        anim.setDuration(600);
        anim.addUpdateListener(new HeightAnimListener(thisHolder, expanded));
        anim.start();
        // Shows the number of matching entries, such as "(3)".
        thisHolder.countView.setText(MessageFormat.format("({0})", subs.size()));

        final String itemName = visibleCategories.get(position).getName();
        thisHolder.nameView.setText(itemName);
        thisHolder.container.setOnClickListener(new ExpandClickListener(this, position));
        // A blank item with code "" goes through toggleFavorite; outside section 0 the returned
        // ordered favorites replace parentAdapter's items, and section 0 drops the result.
        CodeName code = new CodeName("", "");
        if (settings.sectionNumber == 0)
            toggleFavorite(code);
        else
        {
            ArrayList<CodeName> favorites = toggleFavorite(code);
            parentAdapter.items.clear();
            parentAdapter.items.addAll(favorites);
            parentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerview, int viewType) {
        context = recyclerview.getContext();
        View v = LayoutInflater.from(recyclerview.getContext()).inflate(R.layout.vh_sub_main, recyclerview, false);
        return new CategoryHolder(v);
    }

    /**
     * Records or drops the item's code in favoriteCodes and copies its flag to each allItems entry
     * with that code. It then returns the favorited entries in the iteration order of
     * favoriteCodes, leaving out any whose code is not listed there.
     */
    public ArrayList<CodeName> toggleFavorite(CodeName item)
    {
        if (item.isFavorite())
            MainActivity.favoriteCodes.add(item.getCode());
        else
            MainActivity.favoriteCodes.remove(item.getCode());
        ArrayList<CodeName> topFavorites = new ArrayList<>();
        ArrayList<CodeName> favorites = new ArrayList<>();
        for (CodeName cat: allItems)
        {
            if (cat.getCode().equals(item.getCode()))
                cat.setFavorite(item.isFavorite());
            if (cat.isFavorite())
                favorites.add(cat);
        }
        CodeName current = null;
        // With favoriteCodes B then A and favorites [A, B], the result is [B, A].
        for (String topFavorite : MainActivity.favoriteCodes)
        {
            for (CodeName favorite : favorites) {
                if (topFavorite.equals(favorite.getCode()))
                {
                    topFavorites.add(favorite);
                    current = favorite;
                }
            }
            // Drops the latest match so later codes skip it; after a code with no match, this
            // repeats an earlier removal and changes nothing.
            favorites.remove(current);
        }
        return topFavorites;
    }

    public void saveFavorites()
    {
        // Each code is followed by "-", so A and B save as "A-B-", which the constructor splits
        // back.
        StringBuilder result = new StringBuilder();
        for (String s: MainActivity.favoriteCodes)
            result.append(s).append("-");
        PrefsFileStore.saveFavorites(result.toString());
    }

    public void filter(String s)
    {
        query = s;
        searchResults.clear();
        if (settings.sectionNumber != 0)
        {
            for (CodeName item: allItems)
            {
                // Names are lowercased but s is not, so s has to be lowercase to match.
                if ((item.getName().toLowerCase()).contains(s))
                    searchResults.add(item);
            }
            // Keeps allItems order and lists each parent category of a match once.
            ArrayList<CodeName> filteredList = new ArrayList<>();
            for (CodeName cat: allItems)
            {
                for (CodeName res: searchResults)
                {
                    if (cat.getCode().equals(String.valueOf(res.getParentItemId())) && !filteredList.contains(cat)) {
                        filteredList.add(cat);
                    }
                }
            }
            visibleCategories.clear();
            visibleCategories.addAll(filteredList);
            // A query opens every visible category; an empty one then clears all flags and the
            // remembered position.
            for (int i=0; i<visibleCategories.size(); i++)
                expanded.put(i, true);
            if (s == null || s.isEmpty()) {
                expanded.clear();
                expandedPosition = -1;
            }
        }
        else
        {
            // Section 0 leaves visibleCategories alone. An empty query lists all items with
            // favorites first, each part in allItems order, so [A, B, C] with C favorited gives
            // [C, A, B].
            if (query.equals("") || query == null) {
                searchResults.clear();
                searchResults.addAll(allItems);
                ArrayList<CodeName> filteredList = new ArrayList<>();
                for (CodeName res: allItems) {
                    if (MainActivity.favoriteCodes.contains(res.getCode())) {
                        filteredList.add(res);
                        searchResults.remove(res);
                    }
                }
                searchResults.addAll(0, filteredList);
            }
            else
            {
                for (CodeName item: allItems)
                {
                    if ((item.getName().toLowerCase()).contains(s))
                        searchResults.add(item);
                }
            }
        }
        // Rebinds every row, which replays each row's height animation.
        notifyDataSetChanged();
    }


    /**
     * container is the tappable header of a vh_sub_main row, and subRecycler is its nested entry
     * list.
     */
    public final class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView countView;
        public final RecyclerView subRecycler;
        public final LinearLayout container;

        public CategoryHolder(View view) {
            super(view);
            container = view.findViewById(R.id.main_item);
            nameView = view.findViewById(R.id.main_item_name);
            countView = view.findViewById(R.id.main_item_count);
            subRecycler = view.findViewById(R.id.second_recyclerview);
        }
    }
}
