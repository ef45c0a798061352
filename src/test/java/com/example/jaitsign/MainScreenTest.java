package com.example.jaitsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jaitsign.data.initSet.CodeName;
import com.example.jaitsign.data.initSet.InitSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.tempsave.TempSaveFragment;
import filesync.PrefsFileStore;
import stubs.host.Device;
import stubs.host.RunningApp;
import stubs.server.HospitalServer;

/** J3 init settings, J4 catalogue search, J5 favourites: from the login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class MainScreenTest extends RunningApp {
    /**
     * Storage folder where the templates from the init answer are written as <code>_<version>.ept
     * files.
     */
    private static final File DOC_SAVE = new File(Device.STORAGE + "/jaitsign/doc_save");

    @Override
    protected MainActivity logIn(String id) throws Exception {
        // The screen is ready once categories exist and the catalogue has drawn children. The
        // refresh layout must also exist and not be refreshing, and the first patient tab must
        // show at least one header.
        return logIn(id, main -> !main.listAdapter.visibleCategories.isEmpty()
                && main.binding.recyclerViewBl.getChildCount() > 0 && main.refreshLayout != null
                && !main.refreshLayout.isRefreshing() && labels(main, 0).size() > 0, 20000);
    }

    /** Texts of the given view id in each row a RecyclerView shows. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each shown row must have a TextView with that id, or the cast or lookup fails.
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first shown row whose text under id equals text. Failing that, it throws with
     * the texts that were shown, to ease diagnosis.
     */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not shown in " + texts(list, id));
    }

    /** Visible column headers of a patient-list tab. */
    private static List<String> labels(MainActivity main, int n) {
        List<String> out = new ArrayList<>();
        View view = page(main, n).getView();
        // Headers are listed in labelIds order, and only VISIBLE ones count, so hidden columns
        // drop out.
        for (int id : TempSaveFragment.labelIds) {
            TextView label = view.findViewById(id);
            if (label.getVisibility() == View.VISIBLE) out.add(label.getText().toString());
        }
        return out;
    }

    /** The favourites list of the bottom tab 즐겨찾기. */
    private static RecyclerView favourites(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.bottom_tab_layout)).getTabAt(0).select();
        // The first bottom tab is selected before the list is read from the first autoset page.
        return autosetPage(main, 0).getView().findViewById(R.id.recycler_view_br);
    }

    /** Opens (taps) a category of the form catalogue unless already open; returns its forms once shown. */
    private static RecyclerView openCategory(MainActivity main, String name, boolean tap) {
        RecyclerView catalogue = main.findViewById(R.id.recycler_view_bl);
        // tap is false when the category should already be listing its forms, as after a search
        // has narrowed the catalogue.
        if (tap) row(catalogue, R.id.main_item_name, name).findViewById(R.id.main_item).performClick();
        // Waits up to 5 s for the category's nested list to show at least one form.
        Device.waitFor(() -> ((RecyclerView) row(catalogue, R.id.main_item_name, name)
                .findViewById(R.id.second_recyclerview)).getChildCount() > 0, 5000);
        return row(catalogue, R.id.main_item_name, name).findViewById(R.id.second_recyclerview);
    }

    private static void pullToRefresh(MainActivity main) throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.swipe_refresh);
        // Reflection reads SwipeRefreshLayout's private mListener, the listener the activity
        // registered, and calls onRefresh as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A pull leaves the layout refreshing. Setting that state first lets callers wait for
        // isRefreshing to turn false as the sign the refresh finished.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void initSettingsFillTheCatalogueColumnsListsAndTemplates() throws Exception {
        MainActivity main = logIn("doctor");
        RecyclerView catalogue = main.findViewById(R.id.recycler_view_bl);
        assertEquals(Arrays.asList("원무/입원", "수술/마취", "검사"), texts(catalogue, R.id.main_item_name));
        // Each category's form count is shown in parentheses, in the same order as the names
        // above.
        assertEquals(Arrays.asList("(2)", "(2)", "(1)"), texts(catalogue, R.id.main_item_count));
        assertEquals(Arrays.asList("환자번호", "성명", "생년월일", "진료과", "성별", "나이", "의사", "진료일", "보험구분", "진단명"),
                labels(main, 0));
        // The outpatient tab's first spinner holds six entries.
        assertEquals(6, ((Spinner) page(main, 0).getView().findViewById(R.id.spinner1)).getAdapter().getCount());
        assertEquals("6병동", ((Spinner) page(main, 1).getView().findViewById(R.id.spinner2)).getAdapter().getItem(1));
        assertEquals("임시공유", ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(5).getText().toString());
        // the templates the server sent are written once to doc_save, then the retry finds them all there
        Device.waitFor(() -> new File(DOC_SAVE, "F300_1.ept").exists(), 5000);
        // Sorted because File.list returns names in no guaranteed order. F101 is at version 2, so
        // its file is F101_2.ept.
        assertEquals(Arrays.asList("F100_1.ept", "F101_2.ept", "F200_1.ept", "F201_1.ept", "F300_1.ept"),
                sorted(DOC_SAVE.list()));
        assertTrue(read(new File(DOC_SAVE, "F100_1.ept")).contains("<form-info id=\"F100\" name=\"입원약정서\" version=\"1\">"));
        // pull to refresh asks again and brings back a template that went missing
        new File(DOC_SAVE, "F200_1.ept").delete();
        pullToRefresh(main);
        // Waits for both the restored file and the end of the refresh.
        Device.waitFor(() -> new File(DOC_SAVE, "F200_1.ept").exists() && !main.refreshLayout.isRefreshing(), 10000);

        // an ad image in the settings replaces adimg.gif at each answer
        InitSet withAd = new Gson().fromJson(new Gson().toJson(main.initSet), InitSet.class);
        withAd.getBottomlist().forEach(c -> c.formdata = null);
        // An initdata entry coded "adimg" carries the image content in its name.
        withAd.getinitdata().add(new CodeName("adimg", "GIF89a"));
        // The callback is called directly, twice, with a null call. The file ends up holding the
        // content exactly once, so each answer replaces adimg.gif rather than adding to it.
        for (int i = 0; i < 2; i++) main.new InitSettingsCallback(main, 0).onResponse(null, Response.success(withAd));
        assertEquals("GIF89a", read(new File(main.adDirPath, "adimg.gif")));
    }

    @Test
    public void demoAccountBuildsItsCatalogueWithoutTheServer() throws Exception {
        MainActivity main = logIn("demo");
        RecyclerView catalogue = main.findViewById(R.id.recycler_view_bl);
        // The demo catalogue shows 11 categories.
        assertEquals(11, main.listAdapter.visibleCategories.size());
        assertEquals(Arrays.asList("AnesthesiaConsent", "SurgeryConsent"),
                texts(openCategory(main, "기타", true), R.id.txt_title));
        assertEquals("(2)", ((TextView) row(catalogue, R.id.main_item_name, "기타").findViewById(R.id.main_item_count)).getText());
        assertEquals("", ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(5).getText().toString());
        // Nothing is written to doc_save, since the demo catalogue is built without the server's
        // templates.
        assertEquals(0, DOC_SAVE.list().length);
    }

    @Test
    public void columnMaskShowsOnlyTheMarkedHeadersInOrder() throws Exception {
        // "1" shows column i; entries past the header names are ignored
        JsonObject seed = JsonParser.parseString(read(new File("stubs/data/hospital.json"))).getAsJsonObject();
        // The outpatient ("o") entry of middlelist in the seed data is edited: it gets four header
        // names and a mask of six entries.
        JsonObject outpatient = seed.getAsJsonObject("middlelist").getAsJsonObject("o");
        outpatient.addProperty("colnm", "환자번호-성명-생년월일-진료과");
        // Mask entries are matched to header names by position. Entries 1 and 2 are "1", giving 성명
        // and 생년월일. Entries 4 and 5 have no name and are ignored.
        outpatient.addProperty("visible", "0-1-1-0-1-1");
        Path data = Files.createTempFile("hospital", ".json");
        Files.write(data, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped and replaced by one loaded from the edited file before
        // logging in.
        server.stop();
        server = new HospitalServer(data);
        server.start(0);
        MainActivity main = logIn("doctor");
        assertEquals(Arrays.asList("성명", "생년월일"), labels(main, 0));
        // The list adapter's columns follow the same mask as the headers.
        assertEquals(Arrays.asList("성명", "생년월일"), page(main, 0).adapter.columns);
        Files.delete(data);
    }

    @Test
    public void searchNarrowsTheCatalogueToMatchingCategories() throws Exception {
        MainActivity main = logIn("doctor");
        RecyclerView catalogue = main.findViewById(R.id.recycler_view_bl);
        ((EditText) main.findViewById(R.id.edit_text_search)).setText("마취");
        Device.waitFor(() -> catalogue.getChildCount() == 1, 5000);
        assertEquals(Arrays.asList("수술/마취"), texts(catalogue, R.id.main_item_name));
        assertEquals(Arrays.asList("마취동의서"), texts(openCategory(main, "수술/마취", false), R.id.txt_title));
        ((EditText) main.findViewById(R.id.edit_text_search)).setText("");
        // Clearing the search brings back all three categories.
        Device.waitFor(() -> catalogue.getChildCount() == 3, 5000);
    }

    @Test
    public void starredFormsShowInFavouritesAndAreKeptAcrossStarts() throws Exception {
        MainActivity main = logIn("doctor");
        RecyclerView forms = openCategory(main, "수술/마취", true);
        RecyclerView favourites = favourites(main);
        row(forms, R.id.txt_title, "마취동의서").findViewById(R.id.button_favorite).performClick();
        Device.waitFor(() -> favourites.getChildCount() == 1, 5000);
        row(forms, R.id.txt_title, "수술동의서").findViewById(R.id.button_favorite).performClick();
        Device.waitFor(() -> favourites.getChildCount() == 2, 5000);
        assertEquals(Arrays.asList("마취동의서", "수술동의서"), texts(favourites, R.id.label));
        // Favourites are stored as codes in starring order, each followed by "-": F201 first, then
        // F200.
        assertEquals("F201-F200-", PrefsFileStore.getFavorites());
        // a new start (same process, so the shared list must not pile up) shows them again; unstar one there
        main.finish();
        MainActivity again = logIn("doctor");
        RecyclerView kept = favourites(again);
        // Exactly two rows after the second start, not four, shows the list was not added to
        // twice.
        Device.waitFor(() -> kept.getChildCount() == 2, 5000);
        assertEquals(Arrays.asList("마취동의서", "수술동의서"), texts(kept, R.id.label));
        // Unstarring from the favourites list removes F201 from the stored string.
        row(kept, R.id.label, "마취동의서").findViewById(R.id.button).performClick();
        Device.waitFor(() -> kept.getChildCount() == 1, 5000);
        assertEquals("F200-", PrefsFileStore.getFavorites());
    }

    private static List<String> sorted(String[] names) {
        // Returns a sorted copy in natural string order; the null comparator means natural
        // ordering.
        List<String> out = new ArrayList<>(Arrays.asList(names));
        out.sort(null);
        return out;
    }
}
