package app.tempsave;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

import java.util.Map;

import filesync.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DocDeleteListener implements DialogInterface.OnClickListener {

    public final TempSaveFragment screen;

    public DocDeleteListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    /**
     * Confirm button of the form delete dialog. The row sent is the one selected when this button
     * is pressed.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TempSaveFragment fragment = this.screen;
        ((MainActivity) fragment.g()).showLoading();
        s3.r_2 params = new s3.r_2();
        s3.r_2 contents = new s3.r_2();
        s3.k_2 jsonBuilder = new s3.k_2();
        jsonBuilder.g = true;
        String docInfo = jsonBuilder.a().f(fragment.getSelectedTempData().getMap());
        params.a("userId", MainActivity.loginUser.getIdnumber());
        params.a("docInfo", String.valueOf(docInfo));
        // params goes as its string form under the single key "contents".
        contents.a("contents", String.valueOf(params));
        Call<Object> call = fragment.retrofitService.deleteDoc(contents);
        call.enqueue(new Callback<Object>() {
            @Override
            public final void onFailure(Call<Object> call, Throwable e) {
                AppUtils.showAlert(DocDeleteListener.this.screen.j(), "오류발생", "서식삭제에 실패했습니다.");
                ((MainActivity) DocDeleteListener.this.screen.g()).hideLoadingOverlay();
            }

            @Override
            public final void onResponse(Call<Object> call, Response<Object> response) {
                int code = response.code();
                // A non-200 code or an empty body only hides the overlay, with no alert.
                if (code == 200 && response.body() != null) {
                    Map map = (Map) response.body();
                    if (map.containsKey("result")) {
                        // The server's "result" value is cast to String and shown as the message.
                        AppUtils.showAlert(DocDeleteListener.this.screen.j(), "", (String) map.get("result"));
                    } else {
                        AppUtils.showAlert(DocDeleteListener.this.screen.j(), "", "삭제에 실패하였습니다.");
                    }

                    TempSaveFragment host = DocDeleteListener.this.screen;
                    // The search click reloads the list whether or not the delete succeeded.
                    host.binding.searchButton.performClick();
                } else {
                    ((MainActivity) DocDeleteListener.this.screen.g()).hideLoadingOverlay();
                }

            }
        });
        // This runs right after enqueue, so the overlay is hidden before the server answers.
        fragment.binding.selectAll.setSelected(false);
        ((MainActivity) fragment.g()).hideLoadingOverlay();
        dialogInterface.dismiss();
    }
}
