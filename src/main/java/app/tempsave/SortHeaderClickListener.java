/*
 * Sorts the adapter's rows by the clicked header's text, using DataTableAdapter.RowComparator with
 * "asc" or "desc". The adapter's sortColumn and sortOrder fields carry the state from one click to
 * the next. The loading overlay covers the sort, and an empty list skips straight to hiding it.
 */
package app.tempsave;

import android.view.View;
import android.widget.TextView;

import com.example.jaitsign.MainActivity;

import java.util.Collections;

import app.list.DataTableAdapter;

/**
 * 헤더 클릭 리스너 (정렬)
 */
public final class SortHeaderClickListener implements View.OnClickListener {
    public final TempSaveFragment screen;
    public SortHeaderClickListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(View v) {
        TempSaveFragment fragment = this.screen;
        ((MainActivity) fragment.getActivity()).showLoading();

        TextView header = (TextView) v;
        // The header's visible text serves as the column name, both for the comparator and as the
        // stored sortColumn.
        String columnName = header.getText().toString();

        DataTableAdapter adapter = this.screen.adapter;

        // 1. 데이터 없는 경우 스킵
        if (adapter.rows.size() != 0) {
            // 2. 동일 컬럼 클릭이면 순서 토글, 아니면 asc 시작
            String order;
            
            // For example, clicking one header three times gives asc, desc, asc. Any stored order
            // other than "desc" becomes "desc".
            if (adapter.sortColumn.equals(columnName)) {
                order = adapter.sortOrder;
                boolean isDesc = order.equals("desc");
                order = (!isDesc) ? "desc" : "asc";
            } else {
                order = "asc";
            }

            // 3. 정렬 상태 갱신
            adapter.sortOrder = order;

            // 4. 정렬 수행
            DataTableAdapter.RowComparator comparator = new DataTableAdapter.RowComparator(columnName, order);
            // Collections.sort is stable, so rows that compare equal keep their previous relative
            // order.
            Collections.sort(adapter.rows, comparator);

            // 5. 정렬된 컬럼 상태 갱신
            adapter.sortColumn = columnName;

            // 6. 화면 갱신
            adapter.notifyDataSetChanged();
        }

        ((MainActivity) this.screen.getActivity()).hideLoadingOverlay();
    }

}
