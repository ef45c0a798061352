/*
 * Holds typed references to the fragment_main views. The constructor stores the views passed in,
 * then fills the remaining fields. deptSpinner, wardSpinner and actionButton are the same objects
 * as spinner1, spinner2 and buttonSearch. headerRow, actionLayout and the four action buttons are
 * looked up under root once, at construction.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;

/**
 * R.layout.fragment_main 의 뷰 바인딩 (TempSaveFragment.onCreateView 가 만든다).
 * 생성자 인자는 생성기 순서(id 알파벳 순)이고, MainActivity 가 읽는 다른 이름들은 같은 뷰를 가리킨다.
 */
public final class FormBinding {
    /**
     * root is the top LinearLayout of fragment_main and also the tree the looked-up fields are
     * searched in.
     */
    public final LinearLayout root;
    public final Button bottomButtonBichg;
    public final Button bottomButtonDelete;
    public final Button bottomButtonDeptchg;
    public final Button bottomButtonDocpreview;
    public final Button bottomButtonDownload;
    public final LinearLayout bottomButtonLayout;
    public final Button bottomButtonPtadd;
    public final Button bottomButtonPtedit;
    public final Button bottomButtonPtremove;
    public final Button bottomButtonUpload;
    public final LinearLayout buttonLayout;
    public final Button buttonReset;
    public final Button buttonSearch;
    public final AppCompatCheckBox checkbox;
    public final AppCompatCheckBox checkboxAlldate;
    public final EditText editTextName;
    public final EditText editTextNumber;
    public final TextView label0;
    public final RecyclerView recyclerView;
    public final AppCompatSpinner spinner1;
    public final AppCompatSpinner spinner2;
    public final FrameLayout spinnerFrame2;
    public final TextView textDate;
    public final TextView txtNoResult;

    /** spinner1 (과) */
    public final AppCompatSpinner deptSpinner;
    /** spinner2 (병동) */
    public final AppCompatSpinner wardSpinner;
    /** linear_label: 표 머리줄 */
    public final LinearLayout headerRow;
    /** buttonSearch: 업로드 뒤 목록을 다시 조회할 때 누르는 버튼 */
    public final Button actionButton;
    /** 목록 탭(0~2)의 별도 동작 버튼 줄 (action_layout 과 그 버튼들) */
    public final LinearLayout actionLayout;
    /**
     * Found by id in the constructor, not passed in, so a view missing from the layout leaves its
     * field null rather than failing.
     */
    public final Button selectAllButton;
    public final Button deleteButton;
    public final Button sendButton;
    public final Button cancelButton;

    /**
     * Callers must pass views in exactly this order; views of the same type, such as the many
     * Buttons, can be swapped without any compile error.
     */
    public FormBinding(LinearLayout root, Button bottomButtonBichg, Button bottomButtonDelete,
            Button bottomButtonDeptchg, Button bottomButtonDocpreview, Button bottomButtonDownload,
            LinearLayout bottomButtonLayout, Button bottomButtonPtadd, Button bottomButtonPtedit,
            Button bottomButtonPtremove, Button bottomButtonUpload, LinearLayout buttonLayout,
            Button buttonReset, Button buttonSearch, AppCompatCheckBox checkbox,
            AppCompatCheckBox checkboxAlldate, EditText editTextName, EditText editTextNumber,
            TextView label0, RecyclerView recyclerView, AppCompatSpinner spinner1,
            AppCompatSpinner spinner2, FrameLayout spinnerFrame2, TextView textDate,
            TextView txtNoResult) {
        // root must not be null: the lookups below call root.findViewById and would throw
        // NullPointerException.
        this.root = root;
        this.bottomButtonBichg = bottomButtonBichg;
        this.bottomButtonDelete = bottomButtonDelete;
        this.bottomButtonDeptchg = bottomButtonDeptchg;
        this.bottomButtonDocpreview = bottomButtonDocpreview;
        this.bottomButtonDownload = bottomButtonDownload;
        this.bottomButtonLayout = bottomButtonLayout;
        this.bottomButtonPtadd = bottomButtonPtadd;
        this.bottomButtonPtedit = bottomButtonPtedit;
        this.bottomButtonPtremove = bottomButtonPtremove;
        this.bottomButtonUpload = bottomButtonUpload;
        this.buttonLayout = buttonLayout;
        this.buttonReset = buttonReset;
        this.buttonSearch = buttonSearch;
        this.checkbox = checkbox;
        this.checkboxAlldate = checkboxAlldate;
        this.editTextName = editTextName;
        this.editTextNumber = editTextNumber;
        this.label0 = label0;
        this.recyclerView = recyclerView;
        this.spinner1 = spinner1;
        this.spinner2 = spinner2;
        this.spinnerFrame2 = spinnerFrame2;
        this.textDate = textDate;
        this.txtNoResult = txtNoResult;

        // These are aliases, not copies: disabling deptSpinner disables spinner1, since both
        // fields hold one object.
        this.deptSpinner = spinner1;
        this.wardSpinner = spinner2;
        // actionButton and buttonSearch name one button, so a click listener set through either
        // replaces one set through the other.
        this.actionButton = buttonSearch;
        // findViewById is generic here, so a view of another type under that id throws
        // ClassCastException at this assignment instead of failing at compile time.
        this.headerRow = root.findViewById(R.id.linear_label);
        this.actionLayout = root.findViewById(R.id.action_layout);
        this.selectAllButton = root.findViewById(R.id.select_all_button);
        this.deleteButton = root.findViewById(R.id.delete_button);
        this.sendButton = root.findViewById(R.id.send_button);
        this.cancelButton = root.findViewById(R.id.cancel_button);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
