/*
 * Lets the user change the "DEPT" value of the selected temporary row when it is not marked "완료".
 * A spinner is filled with codes from the activity's initSet department list, with the row's
 * current code preselected. On confirm, MainActivity.replaceFileValues swaps the old value for the
 * chosen one in the row's file. The loading overlay is shown on confirm and hidden on both
 * outcomes.
 */
package app.tempsave;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;

import filesync.AppUtils;

public final class DeptChangeClickListener implements View.OnClickListener {

    public final TempSaveFragment screen;

    public DeptChangeClickListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(View v) {
        TempSaveFragment fragment = this.screen;
        final Data data = fragment.getSelectedTempData();
        if (data == null) {
            AppUtils.showAlert(fragment.getContext(), "오류발생", "임시데이터가 선택되지 않았습니다.");
        } else if (data.get("저장여부").equals("완료")) {
            AppUtils.showAlert(fragment.getContext(), "오류발생", "저장이 완료된 임시데이터 입니다.");
        } else {
            final Spinner spinner = new Spinner(fragment.getContext());
            ArrayList<String> deptCodes = new ArrayList<>();
            // index counts only the codes actually added, so selectedIndex is a spinner position
            // and not a position in the source list.
            int selectedIndex = 0;
            int index = 0;

            // '전체'와 빈 코드는 제외하고, 기존 과의 위치를 선택값으로 잡는다
            for (CodeName codeName : ((MainActivity) fragment.getActivity()).initSet.getDeptcode()) {
                if (!codeName.getCode().equals("") && !codeName.getName().equals("전체")) {
                    deptCodes.add(codeName.getCode());
                    // For example, source codes "", A, B with row DEPT B give the list [A, B] and
                    // selectedIndex 1. If nothing matches, selectedIndex stays 0 and the first
                    // code is preselected.
                    if (codeName.getCode().equals(data.get("DEPT"))) {
                        selectedIndex = index;
                    }
                    index++;
                }
            }

            ArrayAdapter<String> valueAdapter = new ArrayAdapter<>(fragment.getContext(), android.R.layout.simple_spinner_dropdown_item, deptCodes);

            spinner.setAdapter(valueAdapter);
            spinner.setSelection(selectedIndex);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            builder.setCancelable(false);
            builder.setTitle("과 변경");
            builder.setMessage("기존 : " + data.get("DEPT"));
            builder.setView(spinner);
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    DeptChangeClickListener listener = DeptChangeClickListener.this;
                    MainActivity activity = (MainActivity) listener.screen.getActivity();
                    activity.showLoading();
                    // Picking the row's current code only raises an alert and writes nothing.
                    if (spinner.getSelectedItem().toString().equals(data.get("DEPT"))) {
                        activity = (MainActivity) listener.screen.getActivity();
                        activity.hideLoadingOverlay();
                        AppUtils.showAlert(listener.screen.getContext(), "오류발생", "변경값과 기존값이 같습니다.");
                    } else {
                        activity = (MainActivity) listener.screen.getActivity();
                        // The file path comes from a fresh getSelectedTempData call, while the old
                        // value comes from the data captured when the dialog opened.
                        activity.replaceFileValues(listener.screen.getSelectedTempData().get("파일위치"), "DEPT", data.get("DEPT"), spinner.getSelectedItem().toString());
                        activity = (MainActivity) listener.screen.getActivity();
                        activity.hideLoadingOverlay();
                        dialogInterface.dismiss();
                    }
                }
            });
            builder.setNegativeButton("취소", new DeptCancelListener());
            builder.create().show();
        }
    }

}
