/*
 * Deletes the row selected in the list after a confirmation dialog, with the behavior chosen by
 * the fragment's sectionNumber. Section 3 deletes a local file and removes the row from the
 * adapter inside the dialog itself. Section 4 hands the confirmed deletion to DocDeleteListener,
 * which calls the server. Section 5 first checks that the row has a "파일위치" value and then hands
 * the row to TempShareDeleteListener. Each section reads getSelectedTempData first and stops with
 * a toast when nothing is selected.
 */
package app.tempsave;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import java.io.File;

import app.list.DataTableAdapter;
import filesync.AppUtils;
import logging.AppLogger;

public final class DeleteSelectedClickListener implements View.OnClickListener {

    public final TempSaveFragment screen;

    public DeleteSelectedClickListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(View v) {
        TempSaveFragment fragment = this.screen;
        // Only 3, 4 and 5 lead anywhere; any other number falls to the default and the click is
        // ignored.
        int section = fragment.sectionNumber;
        Data data;
        switch (section) {
            case 3  :                
                data = fragment.getSelectedTempData();
                if (data == null) {
                    AppUtils.showToast(fragment.getContext(), "임시저장 정보를 선택하세요. ");
                    return;
                }

                AlertDialog.Builder tempSaveBuilder = new AlertDialog.Builder(fragment.getContext());
                // Non-cancelable, so the back key or an outside touch cannot close it; only the
                // two buttons end the dialog.
                tempSaveBuilder.setCancelable(false);
                tempSaveBuilder.setTitle("");
                // Final copy so the anonymous button listener below can capture the selected row.
                final Data selected = data;
                StringBuilder tempSaveMessage = new StringBuilder();
                // The message starts with the row's "성명" value; if the map lacks that key,
                // StringBuilder appends the text "null".
                tempSaveMessage.append((String) selected.getMap().get("성명"));
                tempSaveMessage.append(" - 임시저장을 삭제하시겠습니까?");
                tempSaveBuilder.setMessage(tempSaveMessage.toString());

                tempSaveBuilder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        TempSaveFragment host = DeleteSelectedClickListener.this.screen;
                        ((MainActivity) host.getActivity()).showLoading();
                        // The row's "파일위치" value is used as a local file path. The file is deleted
                        // only when it exists, so a row whose file is already gone still leaves
                        // the list.
                        File file = new File(selected.get("파일위치"));
                        if (file.exists()) {
                            file.delete();
                        }

                        DataTableAdapter adapter = host.adapter;
                        // remove drops the first element equal to the selected row, and the
                        // adapter's selection is then cleared before the redraw.
                        adapter.rows.remove(selected);
                        adapter.selectedData = null;
                        adapter.notifyDataSetChanged();
                        // After the local removal, the list is reloaded through the fragment with
                        // six empty strings.
                        host.loadDocTempSaves("", "", "", "", "", "");
                        host.binding.selectAllButton.setSelected(false);
                        AppLogger.getInstance().log(1, "임시저장 삭제: " + (String) selected.getMap().get("파일위치"));

                        ((MainActivity) host.getActivity()).hideLoadingOverlay();
                        dialogInterface.dismiss();
                    }
                });

                tempSaveBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        MainActivity activity = (MainActivity) DeleteSelectedClickListener.this.screen.getActivity();
                        activity.hideLoadingOverlay();
                        dialogInterface.dismiss();
                    }
                });
                tempSaveBuilder.create().show();
                return;

            case 4  :
                // Same selection check as section 3. Here the confirmation message is built from
                // the "환자명" and "서식명" values instead of "성명".
                data = this.screen.getSelectedTempData();
                if (data == null) {
                    AppUtils.showToast(this.screen.getContext(), "삭제할 서식을 선택하세요.");
                    return;
                }

                AlertDialog.Builder formBuilder = new AlertDialog.Builder(this.screen.getContext());
                formBuilder.setCancelable(false);
                formBuilder.setTitle("서식 삭제");

                StringBuilder formMessage = new StringBuilder();
                formMessage.append((String) data.getMap().get("환자명"));
                formMessage.append("님의 ");
                formMessage.append((String) data.getMap().get("서식명"));
                formMessage.append("을 삭제하시겠습니까?");
                formBuilder.setMessage(formMessage.toString());

                // The deletion itself happens in DocDeleteListener. It reads the selection again
                // from the fragment rather than using this local data.
                formBuilder.setPositiveButton("삭제", new DocDeleteListener(this.screen));

                formBuilder.setNegativeButton("취소", new DocDeleteCancelListener(this.screen));
                formBuilder.create().show();
                return;

            case 5  :
                data = this.screen.getSelectedTempData();
                if (data == null) {
                    AppUtils.showToast(this.screen.getContext(), "삭제할 임시공유를 선택하세요.");
                    return;
                }

                // Without a non-empty "파일위치" no dialog opens, and the alert below is shown
                // instead.
                if (data.get("파일위치") != null && !data.get("파일위치").isEmpty()) {
                    String patientName = "";
                    // The name prefers "성명", falls back to "환자명", and stays empty when neither key
                    // exists. For example, a row with only "환자명" shows that value.
                    if (!data.getMap().containsKey("성명")) {
                        if (data.getMap().containsKey("환자명")) {
                            patientName = (String) data.getMap().get("환자명");
                        }
                    } else {
                        patientName = (String) data.getMap().get("성명");
                    }

                    String formName;
                    if (data.getMap().containsKey("서식명")) {
                        formName = (String) data.getMap().get("서식명");
                    } else {
                        formName = "";
                    }

                    AlertDialog.Builder shareBuilder = new AlertDialog.Builder(fragment.getContext());
                    shareBuilder.setCancelable(false);
                    shareBuilder.setTitle("임시공유 삭제");
                    shareBuilder.setMessage(patientName + "님의 " + formName + " 임시공유를 삭제하시겠습니까?");

                    // Unlike section 4, the row itself is passed in, so the delete acts on the row
                    // named in the dialog.
                    shareBuilder.setPositiveButton("삭제", new TempShareDeleteListener(this.screen, data));
                    shareBuilder.setNegativeButton("취소", new TempShareCancelListener(this.screen));
                    shareBuilder.create().show();
                    return;
                } 

                AppUtils.showAlert(this.screen.getContext(), "오류발생", "파일위치 정보가 없어 삭제할 수 없습니다.");
                return;

            default :
                return;                    
        }
    }

}
