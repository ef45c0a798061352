/*
 * The patient table's sort rule (DataTableAdapter.RowComparator), as a header click applies it.
 */
package app.list;

import static org.junit.Assert.assertEquals;

import com.example.jaitsign.data.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTableAdapterTest {

    private static List<String> sorted(String column, String order, String... values) {
        List<Data> rows = new ArrayList<>();
        for (String v : values) rows.add(new Data("{\"" + column + "\":\"" + v + "\"}"));
        Collections.sort(rows, new DataTableAdapter.RowComparator(column, order));
        List<String> out = new ArrayList<>();
        for (Data row : rows) out.add(row.get(column));
        return out;
    }

    @Test
    public void ageSortsAsANumberOtherColumnsAsTextIgnoringCaseAndTheOrdersAreOpposite() {
        // 나이 is compared as a number ("9" before "10"), with the ".0" the server may send cut off
        assertEquals(Arrays.asList("9", "10", "100"), sorted("나이", "asc", "100", "9", "10.0"));
        assertEquals(Arrays.asList("100", "10", "9"), sorted("나이", "desc", "100", "9", "10"));
        // other columns as text, ignoring case; "desc" puts the greatest first, which is the newest first
        // for the temp-save date column
        assertEquals(Arrays.asList("a", "B", "c"), sorted("성명", "asc", "c", "a", "B"));
        assertEquals(Arrays.asList("2026-03-10 09:00:00", "2026-03-02 09:00:00"),
                sorted("임시저장일시", "desc", "2026-03-02 09:00:00", "2026-03-10 09:00:00"));
    }
}
