package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.eform.ActionClickListener2;
import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import binding.CodeItemBinding;
import filesync.TouchCallbacks;

/**
 * Reorderable favorites list; the order is mirrored into MainActivity.favoriteCodes and saved
 * through the activity's CategoryAdapter.
 */
public final class FavoriteListAdapter
        extends RecyclerView.Adapter
        implements TouchCallbacks {

    /**
     * View Holder
     */
    public final class FavoriteViewHolder
            extends RecyclerView.ViewHolder {

        public static final int initialSelection = 0;
        public final CodeItemBinding binding;
        public final FavoriteListAdapter adapter;

        /**
         * constructor
         * @param binding layout binding
         */
        public FavoriteViewHolder(
                CodeItemBinding binding
        )
        {
            super(binding.root);

            this.binding = binding;
            adapter = FavoriteListAdapter.this;

            ImageButton btn=binding.button;

            // The button takes the item out of the favorites.
            ActionClickListener al=new ActionClickListener(this, 1);
            btn.setOnClickListener(al);

            View itemView=binding.root;

            itemView.setOnClickListener(new ActionClickListener2(2,this));

        }

    }

    public final ArrayList<CodeName> items = new ArrayList<>();
    public CodeName selectedItem;
    /**
     * Weak, so every use must allow get() to return null.
     */
    public final WeakReference<MainActivity> activityRef;
    /**
     * Constructor
     * @param tmpactivity the hosting activity, held weakly
     */

    public FavoriteListAdapter(MainActivity tmpactivity) {
        this.activityRef=new WeakReference<MainActivity>(tmpactivity);
    }

    /**
     * Binds the item at the given position to the holder.
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public final void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {

        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        final int white = -1;
        final int blue = -2137144346;

        final int highlightColor = blue;

        FavoriteListAdapter adapter = viewHolder.adapter;
        CodeName item = adapter.items.get(position);

        // TODO: append super class and move to super class
        viewHolder.binding.label.setText(item.getName());
        // Star icon reflects the favorite flag, and the row is highlighted when it equals
        // selectedItem.
        int favoriteImageResId = item.isFavorite()
                ? R.drawable.ic_star_filled
                : R.drawable.ic_star_outlined;
        viewHolder.binding.button
                .setImageResource(favoriteImageResId);

        if (position >= 0) {

            int backgroundColor = item.equals(
                    adapter.selectedItem
            ) ? highlightColor : white;
            viewHolder.binding.root.setBackgroundColor(backgroundColor);
        }

    }

    /**
     * Creates a new holder for an item.
     *
     * @see CodeItemBinding
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     *
     * @return A new FavoriteViewHolder that holds a View of the given view type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new FavoriteViewHolder(
                CodeItemBinding.inflate(inflater, parent)
        );

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public final int getItemCount() {

        return items.size();

    }

    /**
     * Moves the item at fromPosition to toPosition and rebuilds the favorite codes.
     *
     * @param fromPosition the position of the item before it was moved
     * @param toPosition   the position of the item after it was moved
     *
     * @return true after the item has been moved, false for an invalid position
     */
    @Override
    public final boolean onMove(
            int fromPosition,
            int toPosition
    ) {
        // Out-of-range positions are refused before the list is touched.
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }
        if (fromPosition >= items.size() || toPosition >= items.size()) {
            return false;
        }
        // Moves instead of swapping: [A,B,C] moved from 0 to 2 becomes [B,C,A].
        items.add(toPosition,items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        // favoriteCodes is rebuilt from the whole list so its order follows the new order.
        MainActivity.favoriteCodes.clear();
        for (CodeName item : items) {
            MainActivity.favoriteCodes.add(item.getCode());
        }
        return true;
    }

    /**
     * Saves the favorites through the activity's list adapter.
     */
    @Override
    public final void onClear() {

        // Nothing is saved if the activity is gone or has no list adapter yet.
        if (this.activityRef.get()==null) {
            return;
        }
        CategoryAdapter listAdapter=this.activityRef.get().listAdapter;
        if (listAdapter!=null) {
            listAdapter.saveFavorites();
        }
    }

}
