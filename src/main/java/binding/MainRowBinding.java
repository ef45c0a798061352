/*
 * View holder for one R.layout.vh_main row: a LinearLayout root plus eighteen column text views,
 * txtCol0 through txtCol17. Instances are immutable; the constructor only stores the views it is
 * given.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * R.layout.vh_main 의 뷰 바인딩 (DataTableAdapter 의 한 줄). 생성자 인자는 id 알파벳 순.
 */
public final class MainRowBinding {
    /**
     * The inflated row itself, also returned by getRoot, for the adapter's view holder to use as
     * its item view.
     */
    public final LinearLayout root;
    public final TextView txtCol0;
    public final TextView txtCol1;
    public final TextView txtCol2;
    public final TextView txtCol3;
    public final TextView txtCol4;
    public final TextView txtCol5;
    public final TextView txtCol6;
    public final TextView txtCol7;
    public final TextView txtCol8;
    public final TextView txtCol9;
    public final TextView txtCol10;
    public final TextView txtCol11;
    public final TextView txtCol12;
    public final TextView txtCol13;
    public final TextView txtCol14;
    public final TextView txtCol15;
    public final TextView txtCol16;
    public final TextView txtCol17;

    /**
     * Arguments do not follow numeric order: the third argument lands in txtCol10 and the eleventh
     * in txtCol2. A caller passing views in column order 0, 1, 2, … would put each one in the
     * wrong field.
     */
    public MainRowBinding(LinearLayout root, TextView txtCol0, TextView txtCol1, TextView txtCol10, TextView txtCol11, TextView txtCol12, TextView txtCol13, TextView txtCol14, TextView txtCol15, TextView txtCol16, TextView txtCol17, TextView txtCol2, TextView txtCol3, TextView txtCol4, TextView txtCol5, TextView txtCol6, TextView txtCol7, TextView txtCol8, TextView txtCol9) {
        this.root = root;
        this.txtCol0 = txtCol0;
        this.txtCol1 = txtCol1;
        this.txtCol10 = txtCol10;
        this.txtCol11 = txtCol11;
        this.txtCol12 = txtCol12;
        this.txtCol13 = txtCol13;
        this.txtCol14 = txtCol14;
        this.txtCol15 = txtCol15;
        this.txtCol16 = txtCol16;
        this.txtCol17 = txtCol17;
        this.txtCol2 = txtCol2;
        this.txtCol3 = txtCol3;
        this.txtCol4 = txtCol4;
        this.txtCol5 = txtCol5;
        this.txtCol6 = txtCol6;
        this.txtCol7 = txtCol7;
        this.txtCol8 = txtCol8;
        this.txtCol9 = txtCol9;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
