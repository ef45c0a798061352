/*
 * Drives the autoset tab end to end on a demo login: two sets are added, one is edited, the rows
 * are reordered by a drag, one set is removed, and MainActivity is restarted to check what was
 * kept. Each set is stored as its name and its form codes, each followed by a comma, and each set
 * ends with "-". addOrEdit runs AutoSetActivity as a separate activity, built from the intent the
 * tab started. It then hands that screen's result back to MainActivity. rows() lays the list out
 * before every lookup, so view holders exist for the clicks.
 */
package app.tempsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.ui.activity.AutoSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.list.CodeListAdapter;
import filesync.ItemClearCallback;
import filesync.PrefsFileStore;
import stubs.host.Device;
import stubs.host.RunningApp;

/** J6: autosets on bottom tab 2 (AutoSetFragment, AutoSetActivity, CodeListAdapter, PrefsFileStore). */
@RunWith(RobolectricTestRunner.class)
public class AutoSetTest extends RunningApp {

    @Test
    public void autosetsAreAddedEditedReorderedRemovedAndKeptAcrossStarts() throws Exception {
        // The wait needs at least two catalogue items, because the sets below tick the forms with
        // codes "0" and "1".
        MainActivity main = logIn("demo", m -> m.listAdapter.allItems.size() >= 2, 10000);
        // Page 1 of the bottom pager is the autoset tab.
        main.binding.bottomViewPager.setCurrentItem(1);
        AutoSetFragment tab = autosetTab(main);
        assertEquals("no autoset yet, no row", 0, rows(tab).getAdapter().getItemCount());

        // "+" with forms 0 and 1 ticked, then "+" again with 1 and 0
        addOrEdit(main, tab, R.id.autoset_plus, "수술세트", 0, 1);
        addOrEdit(main, tab, R.id.autoset_plus, "마취", 1, 0);
        // Codes are stored in tick order: the second set ticked 1 before 0, so it is saved as
        // "마취,1,0,-".
        assertEquals("수술세트,0,1,-마취,1,0,-", PrefsFileStore.getAutosets());
        assertEquals(2, rows(tab).getAdapter().getItemCount());

        // "edit" without a selection is refused; select "수술세트", rename it and untick form 0
        tab.getView().findViewById(R.id.autoset_edit).performClick();
        assertEquals("AutoSet 중 하나를 선택해야합니다.", ShadowToast.getTextOfLatestToast());
        clickRow(tab, 0);
        // Selecting a row gives dbHelper an item whose code is the comma-joined form codes,
        // without the name or the "-".
        assertEquals("수술세트", main.dbHelper.selectedItem.getName());
        assertEquals("0,1,", main.dbHelper.selectedItem.getCode());
        // Form 0 is already ticked in this set, so clicking it again unticks it and leaves "1,".
        addOrEdit(main, tab, R.id.autoset_edit, "수술", 0);
        assertEquals("수술,1,-마취,1,0,-", PrefsFileStore.getAutosets());

        // drag row 1 above row 0: the order is saved with every code kept
        RecyclerView list = rows(tab);
        // onMove swaps the two holders and clearView ends the drag as a released finger would; the
        // stored string is checked only after both calls.
        ItemClearCallback drag = new ItemClearCallback(main.dbHelper);
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        drag.clearView(list, list.findViewHolderForAdapterPosition(0));
        assertEquals("마취,1,0,-수술,1,-", PrefsFileStore.getAutosets());

        // select "수술" and "-" removes it
        clickRow(tab, 1);
        // After the drag, row 1 is "수술", so that set is the one removed.
        tab.getView().findViewById(R.id.autoset_minus).performClick();
        assertEquals("마취,1,0,-", PrefsFileStore.getAutosets());
        // The same string is also written to autosets.txt under Device.STORAGE.
        assertEquals("마취,1,0,-", read(new File(Device.STORAGE, "jaitsign/favorite/autosets.txt")));

        // a new start of the main screen lists what was kept, in order, selectable
        Intent again = main.getIntent();
        main.finish();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        restarted.binding.bottomViewPager.setCurrentItem(1);
        AutoSetFragment tab2 = autosetTab(restarted);
        CodeListAdapter shown = (CodeListAdapter) rows(tab2).getAdapter();
        assertEquals(1, shown.getItemCount());
        assertEquals("마취", shown.visibleItems.get(0).getName());
        // A restart starts with no row selected.
        assertNull(shown.selectedItem);
        clickRow(tab2, 0);
        // assertSame shows that the tap hands dbHelper the very object held in visibleItems.
        assertSame(shown.visibleItems.get(0), restarted.dbHelper.selectedItem);
        assertEquals("1,0,", restarted.dbHelper.selectedItem.getCode());

        // a tap while the list is being updated (the row has no position yet) is passed over
        View row = rows(tab2).findViewHolderForAdapterPosition(0).itemView;
        // notifyDataSetChanged leaves the holders without an adapter position until the next
        // layout. The tap below then lands during that gap, and the earlier selection must stay
        // unchanged.
        shown.notifyDataSetChanged();
        row.performClick();
        assertSame(shown.visibleItems.get(0), restarted.dbHelper.selectedItem);
    }

    /** Presses "+" or "edit", names the set and ticks (or unticks) the forms at the given rows, saves. */
    private static void addOrEdit(MainActivity main, AutoSetFragment tab, int button, String name, int... rows) {
        // The button starts AutoSetActivity for a result; the peek reads its intent, and the get
        // takes it off the queue so the next call finds its own.
        tab.getView().findViewById(button).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivityForResult();
        // The screen is built from the request intent, so it sees the extras the tab sent.
        AutoSetActivity screen = Robolectric.buildActivity(AutoSetActivity.class, request).setup().get();
        EditText nameEdit = screen.findViewById(R.id.editAutosetName);
        nameEdit.setText(name);
        RecyclerView forms = screen.findViewById(R.id.recyclerAutoset);
        for (int row : rows) {
            layOut(forms);
            // rows are re-ordered (ticked first) after each tick: find the form by its code
            String code = String.valueOf(row);
            // Scans forward until the code matches; if no item has that code, get() runs past the
            // end and throws.
            int pos = 0;
            while (!screen.adapter.items.get(pos).getCode().equals(code)) pos++;
            layOut(forms);
            // Clicking the row's button toggles whether that form is ticked.
            forms.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.button).performClick();
        }
        screen.findViewById(R.id.btnAutosetSave).performClick();
        // Saving finishes the screen; the result is read from it only afterwards.
        assertEquals(true, screen.isFinishing());
        // Delivers the screen's result code and intent to MainActivity as onActivityResult would,
        // then gives the main looper 50 ms.
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Device.settle(50);
    }

    private static AutoSetFragment autosetTab(MainActivity main) {
        // dbHelper must exist before the autoset page is used; the wait is capped at 5000 ms.
        Device.waitFor(() -> main.dbHelper != null, 5000);
        return autosetPage(main, 1);
    }

    private static RecyclerView rows(AutoSetFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view_br);
        // Without this layout pass, findViewHolderForAdapterPosition finds no holders in the test
        // window.
        layOut(list);
        return list;
    }

    private static void clickRow(AutoSetFragment tab, int position) {
        rows(tab).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void layOut(View view) {
        // Exact specs of 800 by 1200 px lay the RecyclerView's children out without a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1200);
    }
}
