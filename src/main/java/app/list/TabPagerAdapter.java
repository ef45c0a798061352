package app.list;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.jaitsign.R;

import app.tempsave.AutoSetFragment;

/**
 * TabPagerAdapter
 * Pager adapter with two tabs, each showing an AutoSetFragment.
 */

public final class TabPagerAdapter extends FragmentPagerAdapter {

    public final Context context;
    /**
     * One title per tab; its length must stay in step with getCount(), since getPageTitle() indexes it directly.
     */
    public static final int[] sectionTitles = new int[]{
            R.string.tab2_text_1,
            R.string.tab2_text_2
    };

    public TabPagerAdapter(
            Context context,
            FragmentManager fm
    ) {
        super(fm);
        this.context = context;
    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position the tab position, passed as "section_number"
     */
    @Override
    public Fragment getItem(int position) {

        // Every tab gets a new AutoSetFragment that tells the tabs apart only by "section_number",
        // which is the tab position (0 or 1).
        Fragment fragment = new AutoSetFragment();
        Bundle args = new Bundle();
        args.putInt(
                "section_number",
                position
        );
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Returns the title string of a tab.
     *
     * @param position The position of the title requested
     *
     * @return A title for the requested page
     */
    @Override
    public String getPageTitle(int position) {

        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return context.getResources().getString(sectionTitles[position]);

    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {

        // Fixed at two, matching the length of sectionTitles.
        return 2;

    }

}
