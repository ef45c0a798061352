package binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jaitsign.R;

/**
 * R.layout.vh_code_item 의 뷰 바인딩: 코드 한 줄 (이름 label, 별/체크 button).
 */
public final class CodeItemBinding {
    public final LinearLayout root;
    public final ImageButton button;
    public final TextView label;

    public CodeItemBinding(LinearLayout root, ImageButton button, TextView label) {
        this.root = root;
        this.button = button;
        this.label = label;
    }

    /** parent 에 붙이지 않고 inflate 한다 (RecyclerView 가 붙인다). */
    public static CodeItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.vh_code_item, parent, false);
        return new CodeItemBinding(root, root.findViewById(R.id.button), root.findViewById(R.id.label));
    }

    public LinearLayout getRoot() {
        return root;
    }
}
