/*
 * Holds the root LinearLayout of fragment_bottom with its edit, minus and plus buttons, top menu
 * row and list; the constructor only stores what it is given, with no lookup or null check, so the
 * caller must find every view itself.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * R.layout.fragment_bottom 의 뷰 바인딩 (AutoSetFragment 가 만든다). 생성자 인자는 id 알파벳 순.
 */
public final class AutoSetBinding {
    public final LinearLayout root;
    public final ImageButton autosetEdit;
    public final ImageButton autosetMinus;
    public final ImageButton autosetPlus;
    public final LinearLayout layoutTopmenu;
    public final RecyclerView recyclerViewBr;

    public AutoSetBinding(LinearLayout root, ImageButton autosetEdit, ImageButton autosetMinus,
            ImageButton autosetPlus, LinearLayout layoutTopmenu, RecyclerView recyclerViewBr) {
        this.root = root;
        this.autosetEdit = autosetEdit;
        this.autosetMinus = autosetMinus;
        this.autosetPlus = autosetPlus;
        this.layoutTopmenu = layoutTopmenu;
        this.recyclerViewBr = recyclerViewBr;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
