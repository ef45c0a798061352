package app.list;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.tempsave.TempSaveFragment;

import com.example.jaitsign.R;

/**
 * Seven fixed pages; each page's title is read from TAB_TITLES by its position.
 */
public final class SectionsPagerAdapter extends FragmentPagerAdapter {

    public static final int[] TAB_TITLES = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3,
            R.string.tab_text_4,
            R.string.tab_text_5,
            R.string.tab_text_6,
            R.string.tab_text_7
    };
    public final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }


    /**
     * Every page gets a new TempSaveFragment with its position stored under "section_number", so
     * the values run 0 to 6.
     */
    @Override
    public Fragment getItem(int position) {
        // Create a new fragment for the given page.
        Fragment fragment = new TempSaveFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("section_number", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * position must be 0 to 6, or the TAB_TITLES lookup throws.
     */
    @Override
    public String getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);

    }

    /**
     * Must stay equal to TAB_TITLES.length, since getPageTitle indexes that array by position.
     */
    @Override
    public int getCount() {
        // Show 7 total pages.
        return 7;
    }
}
