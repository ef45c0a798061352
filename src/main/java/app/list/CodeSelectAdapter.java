package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.eform.ActionClickListener2;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;

import binding.CodeItemBinding;

/**
 * Code list with a selectable row in "init" mode and a check-box button in other modes.
 */
public final class CodeSelectAdapter
        extends RecyclerView.Adapter {
    public final String mode;

    public CodeSelectAdapter(String tmpmode) {
        this.mode = tmpmode;
        notifyDataSetChanged();

    }

    /**
     * View Holder
     */
    public final class CodeSelectViewHolder
            extends RecyclerView.ViewHolder {

        public static final int initialSelection = 0;
        public final CodeItemBinding binding;
        public final CodeSelectAdapter adapter;

        /**
         * constructor
         * @param binding layout binding
         */
        public CodeSelectViewHolder(
                CodeItemBinding binding
        )
        {
            super(binding.root);

            this.binding = binding;
            adapter = CodeSelectAdapter.this;

            View root = binding.root;
            ImageButton btn=binding.button;
            // The button listener is attached in every mode, but the button is hidden in "init"
            // mode.
            ActionClickListener2 al2=new ActionClickListener2(3, this);
            btn.setOnClickListener(al2);

            // The row toggles selectedCode only in "init" mode; mode is final and set before any
            // holder exists.
            if (adapter.mode.equals("init")) {
                root.setOnClickListener(new ActionClickListener(this, 3));
            }

        }

    }

    public final ArrayList<CodeName> unusedItems = new ArrayList<>();
    public final ArrayList<CodeName> items = new ArrayList<>();
    public final ArrayList<CodeName> favorites = new ArrayList<>();

    public CodeName selectedCode;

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
        CodeSelectViewHolder viewHolder = (CodeSelectViewHolder) holder;
        final int white = -1;
        final int blue = -2137144346;

        final int highlightColor = blue;

        CodeSelectAdapter adapter = viewHolder.adapter;
        CodeName item = adapter.items.get(position);
        ImageButton btn=viewHolder.binding.button;

        // TODO: append super class and move to super class
        viewHolder.binding.label.setText(item.getName());
        // In "init" mode the row is highlighted when it equals selectedCode and the button is
        // hidden; otherwise the check box reflects the favorite flag.
        if (adapter.mode.equals("init")) {
            viewHolder.binding.label.setText(item.getName());
            if (position >= 0) {
                int backgroundColor = item.equals(
                        adapter.selectedCode
                ) ? highlightColor : white;
                viewHolder.binding.root.setBackgroundColor(backgroundColor);
            }
            btn.setVisibility(View.INVISIBLE);
        }
        else {
            btn.setImageResource(
                    item.isFavorite() ? R.drawable.baseline_check_box_24 :
                            R.drawable.baseline_check_box_outline_blank_24
            );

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
     * @return A new CodeSelectViewHolder that holds a View of the given view type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new CodeSelectViewHolder(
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

        // Counts items only; unusedItems and favorites are not shown.
        return items.size();

    }

}
