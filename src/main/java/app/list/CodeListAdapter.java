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

import java.util.ArrayList;
import java.util.Collections;

import binding.CodeItemBinding;
import filesync.PrefsFileStore;
import filesync.TouchCallbacks;

/**
 * Adapter over code items with two modes: "init" selects a row, any other mode shows a favorite
 * check box per item.
 */
public final class CodeListAdapter
        extends RecyclerView.Adapter
        implements TouchCallbacks {
    public CodeName selectedItem;
    public int selectedIndex = -1;
    public final ArrayList<CodeName> allItems = new ArrayList<>();
    public final ArrayList<CodeName> visibleItems = new ArrayList<>();

    public final ArrayList<CodeName> favoriteItems=new ArrayList<>();
    public MainActivity activity;
    public final String mode;
    public StringBuilder buffer=new StringBuilder();

    public String selectedName="";

    /**
     * Only entries with item type "form" are kept, copied with the favorite flag cleared, so flags
     * set here do not change the caller's entries.
     */
    public CodeListAdapter(ArrayList<CodeName> entries, CodeName selected, String mode) {
        allItems.clear();
        for (CodeName cu : entries) {
            if (cu.getItemType() != null && cu.getItemType().equals("form")) {
                CodeName tmp_cu = new CodeName(cu.getCode(), cu.getName());
                tmp_cu.setItemType(cu.getItemType());
                tmp_cu.setParentItemId(cu.getParentItemId());
                tmp_cu.setFormdata(cu.getFormdata());
                tmp_cu.setFavorite(false);
                allItems.add(tmp_cu);
            }
        }
        visibleItems.clear();
        visibleItems.addAll(allItems);
        // Finds the autoset category whose first field equals the selected name; if several match,
        // the last one wins, and with no match selectedIndex stays -1 and nothing is marked below.
        if (selected!=null) {
            String[] categories = PrefsFileStore.getAutosets().split(",-");
            int tmpselectedIndex = 0;
            for (String category : categories) {
                String[] parts = category.split(",");
                int partIndex = 0;
                for (String part : parts) {
                    if (partIndex == 0) {
                        if (part.equals(selected.getName())) {
                            selectedIndex = tmpselectedIndex;
                            break;
                        }
                    }
                    partIndex++;
                }
                tmpselectedIndex++;
            }
            this.selectedName=selected.getName();
        }
        this.mode=mode;
        buffer.append(PrefsFileStore.getAutosets());
        // Outside "plus" mode the codes listed after the name in the selected category are flagged
        // and moved to the top in category order; codes not in allItems are skipped.
        if (!mode.equals("plus")) {
            String[] categories = PrefsFileStore.getAutosets().split(",-");
            int tmpselectedIndex=0;
            for (String category : categories) {
                if (tmpselectedIndex==selectedIndex) {
                    String[] parts = category.split(",");
                    int partIndex = 0;
                    for (String part : parts) {
                        if (partIndex != 0) {
                            for (CodeName tmp_cu : allItems) {
                                if (tmp_cu.getCode().equals(part)) {
                                    tmp_cu.setFavorite(true);
                                    favoriteItems.add(tmp_cu);
                                    break;
                                }
                            }
                        }
                        partIndex++;
                    }
                }
                tmpselectedIndex++;
            }
            for (CodeName cu : favoriteItems) {
                visibleItems.remove(cu);
            }
            // Favorites are removed first and then reinserted at index 0, so each appears once at
            // the front.
            visibleItems.addAll(0, favoriteItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds the list from the saved autosets; reloadItems does not read mode, so assigning it
     * afterwards is enough.
     */
    public CodeListAdapter(MainActivity tmpactivity) {
        reloadItems();
        this.activity=tmpactivity;
        mode="init";
    }

    /**
     * View Holder
     */
    public final class CodeViewHolder 
            extends RecyclerView.ViewHolder {
        public final CodeItemBinding binding;
        public final CodeListAdapter adapter;
        /**
         * constructor
         * @param binding layout binding
         */
        public CodeViewHolder(CodeItemBinding binding) {
            super(binding.root);

            this.binding = binding;
            adapter = CodeListAdapter.this;

            ImageButton btn=binding.button;

            ActionClickListener al=new ActionClickListener(this, 0);
            btn.setOnClickListener(al);
            View itemView=binding.root;
            // Rows are only clickable in "init" mode; mode is final and set before any holder is
            // created.
            if (adapter.mode.equals("init")) {
                itemView.setOnClickListener(new ActionClickListener2(1, this));
            }
        }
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
        CodeViewHolder viewHolder = (CodeViewHolder) holder;
        final int white = -1;
        final int blue = -2137144346;

        final int highlightColor = blue;

        CodeListAdapter adapter = viewHolder.adapter;
        CodeName item = adapter.visibleItems.get(position);
        ImageButton btn=viewHolder.binding.button;

        viewHolder.binding.label.setText(item.getName());
        // In "init" mode the row is highlighted when it equals selectedItem and the button is
        // hidden; otherwise the button shows the favorite flag.
        if (adapter.mode.equals("init")) {
            viewHolder.binding.label.setText(item.getName());
            if (position >= 0) {
                int backgroundColor = item.equals(
                        adapter.selectedItem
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
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     *
     * @return A new CodeViewHolder that holds a View of the given view type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new CodeViewHolder(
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

        return visibleItems.size();

    }

    /**
     * Swaps the item at fromPosition with the item at toPosition.
     *
     * @param fromPosition the position of the item before it was moved
     * @param toPosition   the position of the item after it was moved
     *
     * @return true after the items has been swapped
     */
    @Override
    public final boolean onMove(
            int fromPosition,
            int toPosition
    ) {

        // Called once per adjacent step during a drag, so swapping neighbours moves the item one
        // place at a time.
        Collections.swap(visibleItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;

    }

    /**
     * Saves the current order of the items as autosets.
     */
    @Override
    public final void onClear() {

        // Saves the visible order as name,code- per item; codes keep the trailing comma
        // reloadItems gives them, so (A,"1,2,") and (B,"3,") give "A,1,2,-B,3,-".
        StringBuilder strAutoSet=new StringBuilder();
        for (CodeName list_cn : visibleItems) {
            strAutoSet.append(list_cn.getName());
            strAutoSet.append(",");
            strAutoSet.append(list_cn.getCode());
            strAutoSet.append("-");
        }
        PrefsFileStore.saveAutosets(strAutoSet.toString());
        // buffer is replaced with the saved string so it matches what was just stored.
        buffer=new StringBuilder(strAutoSet.toString());

    }

    /**
     * Reloads all items
     */

    public final void reloadItems() {
        allItems.clear();
        visibleItems.clear();
        buffer.append(PrefsFileStore.getAutosets());
        CodeName currentCode=null;
        String[] parts=PrefsFileStore.getAutosets().split(",-");
        for (String part : parts) {
            if (part.isEmpty()) continue; // "" (no autosets yet) or a leading ",-" is no entry
            String[] items=part.split(",");
            int itemCount=0;
            for (String item : items) {
                if (itemCount==0) {
                    allItems.add(
                            new CodeName("", item)
                    );
                    currentCode = allItems.get(
                            allItems.size() - 1
                    );
                }
                else {
                    // currentCode always points at the last added entry, because the first field
                    // of every part creates a new entry.
                    String strcode=currentCode.getCode();
                    currentCode.setCode(strcode+item+",");

                }
                itemCount++;
            }
        }
        visibleItems.addAll(allItems);
        this.notifyDataSetChanged();
    }

}
