package databinding;

import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * View binding of R.layout.activity_pt (patient add/edit/remove screen), written by hand: the root
 * and the patient-number field that PTActivity looks up.
 */
public final class PtBinding {
    public final RelativeLayout root;
    public final EditText txtPtTitle;

    public PtBinding(RelativeLayout root, EditText txtPtTitle) {
        this.root = root;
        this.txtPtTitle = txtPtTitle;
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
