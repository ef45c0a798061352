package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;
import com.example.jaitsign.data.Data;

import java.util.ArrayList;
import java.util.Comparator;

import binding.MainRowBinding;
import filesync.AppUtils;

/**
 * RecyclerView Adapter showing Data rows in [R.layout.vh_main].
 *
 * Each row is treated like an individual RecyclerView.ViewHolder.
 *
 * @see RecyclerView.Adapter
 */
public final class DataTableAdapter
        extends RecyclerView.Adapter {

    /**
     * Custom Comparator object, compares rows by one column
     * (the age column numerically)
     * @see Comparator
     */


    public static final class RowComparator
            implements Comparator {

        /**
         * Key passed to Data.get for both rows.
         */
        public String column = "";

        public String order = "";

        /**
         * Constructor
         * @param column column name
         * @param order "asc | desc"
         */
        public RowComparator(
                String column,
                String order
        ) {

            this.column = column;
            this.order = order;

        }

        /**
         * A null value or, in the numeric column, a non-integer value makes compare throw.
         */
        @Override
        public final int compare(
                Object o1,
                Object o2
        ) {

            Data r1 = (Data) o1;
            Data r2 = (Data) o2;
            String s1=r1.get(column);
            String s2=r2.get(column);

            // Only the column named in this literal is compared as integers after trimming; every
            // other column is compared as text ignoring case.
            if (column.equals("나이"))
            {
                // "desc" returns the opposite sign to any other order value, which covers both
                // "asc" and "".
                if ((Integer.valueOf(s1.trim()) > Integer.valueOf(s2.trim().trim())))
                    return order.equals("desc") ? -1 : 1;
                else if ((Integer.valueOf(s1.trim()) < Integer.valueOf(s2.trim().trim())))
                    return order.equals("desc") ? 1 : -1;
                return 0;
            }
            if (s1.compareToIgnoreCase(s2) > 0) {

                return order.equals("desc") ? -1 : 1;

            }
            else if (s1.compareToIgnoreCase(s2) < 0) {

                return order.equals("desc") ? 1 : -1;
            }
            return 0;

        }

    }

    /**
     * View Holder
     * Wrapper class that adds custom View to each RecyclerView Row
     *
     * @see MainRowBinding
     * @see RecyclerView.ViewHolder
     * @see DataTableAdapter
     */
    public final class RowViewHolder
            extends RecyclerView.ViewHolder {

        public final MainRowBinding binding;
        /**
         * Index i holds the cell for columns.get(i), so at most 17 columns can be shown; txtCol0
         * is kept apart for the row number.
         */
        public final TextView[] cellViews;
        public final DataTableAdapter adapter;

        /**
         * Constructor
         * @param binding MainRowBinding Object
         */
        public RowViewHolder(MainRowBinding binding) {

            super(binding.root);
            this.binding = binding;
            adapter = DataTableAdapter.this;
            View itemView=binding.root;
            // Clicking a row toggles it as selectedData.
            itemView.setOnClickListener(new ActionClickListener(this, 2));

            cellViews = new TextView[]{
                    binding.txtCol1,
                    binding.txtCol2,
                    binding.txtCol3,
                    binding.txtCol4,
                    binding.txtCol5,
                    binding.txtCol6,
                    binding.txtCol7,
                    binding.txtCol8,
                    binding.txtCol9,
                    binding.txtCol10,
                    binding.txtCol11,
                    binding.txtCol12,
                    binding.txtCol13,
                    binding.txtCol14,
                    binding.txtCol15,
                    binding.txtCol16,
                    binding.txtCol17

            };

        }

    }
    public final ArrayList<String> columns = new ArrayList<>();

    public final ArrayList<Data> rows = new ArrayList<>();

    /**
     * current sort column and order
     */

    public String sortColumn = "No";
    /**
     * Defaults for the current sort: column "No", order "desc".
     */
    public String sortOrder = "desc";

    public Data selectedData;

    /**
     * Binds the row at the specified position: fills one cell per column,
     * shows the row number and highlights the selected row.
     *
     * @see MainRowBinding
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public final void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        final int white = -1;
        final int blue = -2137144346;

        final int highlightColor = blue;


        RowViewHolder viewHolder = (RowViewHolder) holder;
        DataTableAdapter adapter = viewHolder.adapter;
        Data row = adapter.rows.get(position);


        // Only cells up to columns.size() are filled; more than 17 columns throw
        // ArrayIndexOutOfBoundsException.
        for (int col = 0; col < adapter.columns.size(); col++) {

            String column = adapter.columns.get(col);

            viewHolder.cellViews[col].setText(
                    row.get(column)
            );
            viewHolder.cellViews[col].setVisibility(
                    View.VISIBLE
            );
            AppUtils.applyFieldWidth(
                    column,
                    viewHolder.cellViews[col],
                    row
            );
        }


        // The row number is 1-based: position 0 shows "1".
        viewHolder.binding.txtCol0.setText(
                String.valueOf(position + 1)
        );

        if (position >= 0) {

            int backgroundColor = row.equals(
                    adapter.selectedData
            ) ? highlightColor : white;
            viewHolder.binding.root.setBackgroundColor(backgroundColor);

        }


    }

    /**
     * Creates a new row holder from [R.layout.vh_main].
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     *
     * @return A new RowViewHolder that holds a View of the given view type.
     * @throws NullPointerException if a column view is missing in the layout
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching so the RecyclerView can add the view itself.
        View view=inflater.inflate(R.layout.vh_main, parent, false);

        // id of the view that is looked up; reported if it is missing
        int missingId;
        bind: {
            missingId = R.id.txt_col0;
            TextView col0 = (TextView) view.findViewById(R.id.txt_col0);
            // Leaving the labelled block skips straight to the throw below.
            if (col0 == null) break bind;
            missingId = R.id.txt_col1;
            TextView col1 = (TextView) view.findViewById(R.id.txt_col1);
            if (col1 == null) break bind;
            missingId = R.id.txt_col10;
            TextView col10 = (TextView) view.findViewById(R.id.txt_col10);
            if (col10 == null) break bind;
            missingId = R.id.txt_col11;
            TextView col11 = (TextView) view.findViewById(R.id.txt_col11);
            if (col11 == null) break bind;
            missingId = R.id.txt_col12;
            TextView col12 = (TextView) view.findViewById(R.id.txt_col12);
            if (col12 == null) break bind;
            missingId = R.id.txt_col13;
            TextView col13 = (TextView) view.findViewById(R.id.txt_col13);
            if (col13 == null) break bind;
            missingId = R.id.txt_col14;
            TextView col14 = (TextView) view.findViewById(R.id.txt_col14);
            if (col14 == null) break bind;
            missingId = R.id.txt_col15;
            TextView col15 = (TextView) view.findViewById(R.id.txt_col15);
            if (col15 == null) break bind;
            missingId = R.id.txt_col16;
            TextView col16 = (TextView) view.findViewById(R.id.txt_col16);
            if (col16 == null) break bind;
            missingId = R.id.txt_col17;
            TextView col17 = (TextView) view.findViewById(R.id.txt_col17);
            if (col17 == null) break bind;
            missingId = R.id.txt_col2;
            TextView col2 = (TextView) view.findViewById(R.id.txt_col2);
            if (col2 == null) break bind;
            missingId = R.id.txt_col3;
            TextView col3 = (TextView) view.findViewById(R.id.txt_col3);
            if (col3 == null) break bind;
            missingId = R.id.txt_col4;
            TextView col4 = (TextView) view.findViewById(R.id.txt_col4);
            if (col4 == null) break bind;
            missingId = R.id.txt_col5;
            TextView col5 = (TextView) view.findViewById(R.id.txt_col5);
            if (col5 == null) break bind;
            missingId = R.id.txt_col6;
            TextView col6 = (TextView) view.findViewById(R.id.txt_col6);
            if (col6 == null) break bind;
            missingId = R.id.txt_col7;
            TextView col7 = (TextView) view.findViewById(R.id.txt_col7);
            if (col7 == null) break bind;
            missingId = R.id.txt_col8;
            TextView col8 = (TextView) view.findViewById(R.id.txt_col8);
            if (col8 == null) break bind;
            missingId = R.id.txt_col9;
            TextView col9 = (TextView) view.findViewById(R.id.txt_col9);
            if (col9 == null) break bind;

            // The root of vh_main must be a LinearLayout or this cast throws.
            LinearLayout layout = (LinearLayout) view;
            return new RowViewHolder(
                    new MainRowBinding(layout, col0, col1,
                            col10, col11, col12, col13, col14,
                            col15, col16, col17, col2, col3,
                            col4, col5, col6, col7, col8,
                            col9)
            );
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId))
        );

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public final int getItemCount() {

        return rows.size();

    }

}
