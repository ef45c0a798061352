/*
 * Holds typed references to the views of activity_main. inflate inflates the layout without
 * letting the inflater attach it, adds it to parent only when attachToParent is true, and passes
 * it to bind. bind first checks that each id in its list exists under the root, throwing
 * NullPointerException with the resource name of the first missing one. It then looks each view up
 * again and casts it into the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jaitsign.R;
import com.example.jaitsign.view.NonSwipeViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of R.layout.activity_main (written by hand, in the shape view binding generates):
 * one public final field per view MainActivity uses.
 */
public final class ActivityMainBinding {
    /**
     * bind casts the root view itself to ConstraintLayout, so the layout's top view must be one.
     */
    public final ConstraintLayout root;
    public final TabLayout bottomTabLayout;
    public final NonSwipeViewPager bottomViewPager;
    public final Button buttonBottom;
    public final CheckBox chkSaveDate;
    public final EditText editTextSearch;
    public final Button pickSaveDate;
    public final Button pickSaveDate2;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerViewBl;
    public final SwipeRefreshLayout swipeRefresh;
    public final TabLayout tabLayout;
    public final TextView txtUser;
    public final NonSwipeViewPager viewPager;

    /**
     * Arguments follow the fields' order and bind passes them in exactly this order, so adding a
     * view means changing the fields, this signature and the call in bind together.
     */
    public ActivityMainBinding(ConstraintLayout root, TabLayout bottomTabLayout, NonSwipeViewPager bottomViewPager,
                               Button buttonBottom, CheckBox chkSaveDate, EditText editTextSearch, Button pickSaveDate,
                               Button pickSaveDate2, ProgressBar progressBar, RecyclerView recyclerViewBl,
                               SwipeRefreshLayout swipeRefresh, TabLayout tabLayout, TextView txtUser,
                               NonSwipeViewPager viewPager) {
        this.root = root;
        this.bottomTabLayout = bottomTabLayout;
        this.bottomViewPager = bottomViewPager;
        this.buttonBottom = buttonBottom;
        this.chkSaveDate = chkSaveDate;
        this.editTextSearch = editTextSearch;
        this.pickSaveDate = pickSaveDate;
        this.pickSaveDate2 = pickSaveDate2;
        this.progressBar = progressBar;
        this.recyclerViewBl = recyclerViewBl;
        this.swipeRefresh = swipeRefresh;
        this.tabLayout = tabLayout;
        this.txtUser = txtUser;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No parent and no attaching: the returned root stands alone until the caller adds it, for
     * example with setContentView(getRoot()).
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since parent.addView is then called.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first required id the view does not hold.
     */
    public static ActivityMainBinding bind(View rootView) {
        // The list also holds header_layout, linear_bottom_left, linear_bottom_right and txtAs,
        // which get no field; the layout must contain them all the same, or bind throws.
        int[] ids = {R.id.bottom_tab_layout, R.id.bottom_view_pager, R.id.button_bottom, R.id.chkSaveDate,
                R.id.edit_text_search, R.id.header_layout, R.id.linear_bottom_left, R.id.linear_bottom_right,
                R.id.pickSaveDate, R.id.pickSaveDate2, R.id.progress_bar, R.id.recycler_view_bl, R.id.swipe_refresh,
                R.id.tab_layout, R.id.txtAs, R.id.txt_user, R.id.view_pager};
        for (int id : ids) {
            // findViewById searches the whole tree under rootView, so how deep a view is nested
            // does not matter.
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
            }
        }
        // Each cast throws ClassCastException if the view with that id has another type, for
        // example a TextView where a Button is expected.
        return new ActivityMainBinding((ConstraintLayout) rootView,
                (TabLayout) rootView.findViewById(R.id.bottom_tab_layout),
                (NonSwipeViewPager) rootView.findViewById(R.id.bottom_view_pager),
                (Button) rootView.findViewById(R.id.button_bottom),
                (CheckBox) rootView.findViewById(R.id.chkSaveDate),
                (EditText) rootView.findViewById(R.id.edit_text_search),
                (Button) rootView.findViewById(R.id.pickSaveDate),
                (Button) rootView.findViewById(R.id.pickSaveDate2),
                (ProgressBar) rootView.findViewById(R.id.progress_bar),
                (RecyclerView) rootView.findViewById(R.id.recycler_view_bl),
                (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh),
                (TabLayout) rootView.findViewById(R.id.tab_layout),
                (TextView) rootView.findViewById(R.id.txt_user),
                (NonSwipeViewPager) rootView.findViewById(R.id.view_pager));
    }
}
