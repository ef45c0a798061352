package app.list;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.h0_2;
import androidx.fragment.app.n_2;

import com.example.jaitsign.R;

import app.tempsave.AutoSetFragment;

/**
 * TabPagerAdapter
 * Pager adapter with two tabs, each showing an AutoSetFragment.
 */

public final class TabPagerAdapter extends h0_2 {

    public final Context context;
    /**
     * One title per tab; its length must stay in step with b(), since c() indexes it directly.
     */
    public static final int[] sectionTitles = new int[]{
            R.string.tab2_text_1,
            R.string.tab2_text_2
    };

    public TabPagerAdapter(
            Context context,
            d0_2 fm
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
    public n_2 e(int position) {

        // Every tab gets a new AutoSetFragment that tells the tabs apart only by "section_number",
        // which is the tab position (0 or 1).
        n_2 fragment = new AutoSetFragment();
        Bundle args = new Bundle();
        args.putInt(
                "section_number",
                position
        );
        fragment.P(args);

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
    public String c(int position) {

        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return context.getResources().getString(sectionTitles[position]);

    }

    /**
     * Return the number of views available.
     */
    @Override
    public int b() {

        // Fixed at two, matching the length of sectionTitles.
        return 2;

    }

}
