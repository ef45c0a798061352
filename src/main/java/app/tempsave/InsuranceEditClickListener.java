/*
 * Lets the user edit the "보험구분" value of the selected temporary row when it is not marked "완료". A
 * text field prefilled with the current value is shown in a non-cancelable dialog. On confirm, a
 * non-blank entry goes to MainActivity.replaceFileValues with the row's file path, the key, and
 * the old and new values. A blank entry raises an alert, and nothing is written.
 */
package app.tempsave;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import filesync.AppUtils;

public final class InsuranceEditClickListener implements View.OnClickListener {

    public final TempSaveFragment screen;

    public InsuranceEditClickListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(View v) {
        final Data data = this.screen.getSelectedTempData();
        if (data == null) {
            AppUtils.showAlert(this.screen.getContext(), "오류발생", "임시데이터가 선택되지 않았습니다.");
        } else if (data.get("저장여부").equals("완료")) {
            AppUtils.showAlert(this.screen.getContext(), "오류발생", "저장이 완료된 임시데이터 입니다.");
        } else {
            final EditText input = new EditText(this.screen.getContext());
            input.setText(data.get("보험구분"));
            AlertDialog.Builder builder = new AlertDialog.Builder(this.screen.getContext());
            builder.setCancelable(false);
            builder.setTitle("보험구분변경");
            builder.setMessage("기존 : " + data.get("보험구분"));
            builder.setView(input);
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    ((MainActivity) InsuranceEditClickListener.this.screen.getActivity()).showLoading();
                    // trim is used only for the blank check. The untrimmed text is what gets
                    // written, so " X " is stored with its spaces.
                    if (input.getText().toString().trim().equals("")) {
                        ((MainActivity) InsuranceEditClickListener.this.screen.getActivity()).hideLoadingOverlay();
                        AppUtils.showAlert(InsuranceEditClickListener.this.screen.getContext(), "오류발생", "변경값이 비어있습니다.");
                    } else {
                        MainActivity activity = (MainActivity) InsuranceEditClickListener.this.screen.getActivity();
                        // The path comes from a fresh selection, while the old value is the one
                        // captured when the dialog opened.
                        activity.replaceFileValues(InsuranceEditClickListener.this.screen.getSelectedTempData().get("파일위치"), "보험구분", data.get("보험구분"), input.getText().toString());

                        activity = (MainActivity) InsuranceEditClickListener.this.screen.getActivity();
                        activity.hideLoadingOverlay();
                        dialogInterface.dismiss();
                    }
                }
            });
            builder.setNegativeButton("취소", new InsuranceCancelListener());
            builder.create().show();
        }
    }

}
