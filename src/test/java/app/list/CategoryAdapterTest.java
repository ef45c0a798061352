/*
 * Checks CategoryAdapter's search filter and favourites ordering against one fixed catalogue of
 * two categories and three forms, built fresh by adapter() for each test after Device.prepare.
 * filter() results are read back through searchResults, visibleCategories and expanded. Favourites
 * are saved through PrefsFileStore before the adapter is built, so the adapter starts with them
 * loaded.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.initSet.CodeName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.tempsave.AutoSetFragment;
import filesync.PrefsFileStore;
import stubs.host.Device;

/** The form catalogue's rules: the search filter and favourites first. */
@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    /**
     * Forms point at their category through the parent id, which is the category's code as a
     * number: F200 and F201 have parent 200.
     */
    private static CodeName item(String code, String name, String type, long parent) {
        CodeName c = new CodeName(code, name);
        c.setItemType(type);
        c.setParentItemId(parent);
        return c;
    }

    /**
     * The order of allItems matters below: index 1 is F100, index 3 is F200 and index 4 is F201.
     */
    private static CategoryAdapter adapter(int section) {
        CategoryAdapter adapter = new CategoryAdapter();
        adapter.settings = new AutoSetFragment();
        adapter.settings.sectionNumber = section;
        adapter.allItems.addAll(Arrays.asList(item("100", "원무", "category", 0), item("F100", "입원약정서", "form", 100),
                item("200", "수술", "category", 0), item("F200", "수술동의서", "form", 200), item("F201", "마취동의서", "form", 200)));
        return adapter;
    }

    private static List<String> codes(List<CodeName> items) {
        List<String> out = new ArrayList<>();
        for (CodeName c : items) out.add(c.getCode());
        return out;
    }

    @Test
    public void searchShowsOnlyCategoriesWithMatchesExpandedAndClearingCollapsesThem() {
        Device.prepare();
        CategoryAdapter adapter = adapter(1);
        // "마취" appears only in F201's name, so only its category 200 stays visible, and
        // expanded.get(0) is the flag of that first visible category.
        adapter.filter("마취");
        assertEquals(Arrays.asList("F201"), codes(adapter.searchResults));
        assertEquals(Arrays.asList("200"), codes(adapter.visibleCategories));
        assertTrue(adapter.expanded.get(0));
        // Both matching forms sit under 200 and come back in allItems order.
        adapter.filter("동의서");
        assertEquals(Arrays.asList("F200", "F201"), codes(adapter.searchResults));
        // An empty query shows every category again and collapses them.
        adapter.filter("");
        assertEquals(Arrays.asList("100", "200"), codes(adapter.visibleCategories));
        assertFalse(adapter.expanded.get(0));
    }

    @Test
    public void favouritesComeFirstInTheListAndInTheOrderStarred() {
        Device.prepare();
        // Codes are saved in starred order, each followed by "-", and the assert on the next line
        // shows them parsed back as F201 then F100.
        PrefsFileStore.saveFavorites("F201-F100-");
        CategoryAdapter adapter = adapter(0);
        assertEquals(Arrays.asList("F201", "F100"), MainActivity.favoriteCodes);
        adapter.filter("");
        // With no query in section 0, the starred forms F100 and F201 come first in allItems
        // order, then the categories, then the unstarred F200.
        assertEquals(Arrays.asList("F100", "F201", "100", "200", "F200"), codes(adapter.searchResults));
        adapter.filter("동의서");
        assertEquals(Arrays.asList("F200", "F201"), codes(adapter.searchResults));
        // starring orders the favourites as starred (toggleFavorite is what the favourites tab shows)
        adapter.allItems.get(1).setFavorite(true);
        adapter.allItems.get(4).setFavorite(true);
        CodeName star = adapter.allItems.get(3);
        star.setFavorite(true);
        // toggleFavorite returns the favourites in the saved order F201, F100, with the newly
        // starred F200 last.
        assertEquals(Arrays.asList("F201", "F100", "F200"), codes(adapter.toggleFavorite(star)));
    }
}
