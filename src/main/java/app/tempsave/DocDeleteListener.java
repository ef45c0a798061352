/*
 * Runs when the user confirms a form deletion. It serializes the selected row's map to JSON, pairs
 * it with the logged-in user's id, and sends it through retrofitService.deleteDoc. The call is
 * asynchronous, so the dialog is dismissed and select-all cleared at once. The server's reply
 * decides which alert the user sees, and a successful reply triggers a fresh search.
 */
package app.tempsave;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

import java.util.Map;

import filesync.AppUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DocDeleteListener implements DialogInterface.OnClickListener {

    public final TempSaveFragment screen;

    public DocDeleteListener(TempSaveFragment newScreen) {
        this.screen = newScreen;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TempSaveFragment fragment = this.screen;
        ((MainActivity) fragment.getActivity()).showLoading();
        JsonObject params = new JsonObject();
        JsonObject contents = new JsonObject();
        GsonBuilder jsonBuilder = new GsonBuilder();
        // serializeNulls keeps keys with null values in docInfo instead of dropping them.
        jsonBuilder.serializeNulls();
        String docInfo = jsonBuilder.create().toJson(fragment.getSelectedTempData().getMap());
        params.addProperty("userId", MainActivity.loginUser.getIdnumber());
        params.addProperty("docInfo", String.valueOf(docInfo));
        // The payload is nested twice: docInfo is a JSON string inside params, and params in turn
        // becomes a string under "contents".
        contents.addProperty("contents", String.valueOf(params));
        Call<Object> call = fragment.retrofitService.deleteDoc(contents);
        call.enqueue(new Callback<Object>() {
            @Override
            public final void onFailure(Call<Object> call, Throwable e) {
                AppUtils.showAlert(DocDeleteListener.this.screen.getContext(), "오류발생", "서식삭제에 실패했습니다.");
                ((MainActivity) DocDeleteListener.this.screen.getActivity()).hideLoadingOverlay();
            }

            @Override
            public final void onResponse(Call<Object> call, Response<Object> response) {
                int code = response.code();
                // Only a 200 with a body counts as answered. The body is read as a map, and its
                // "result" text is shown whatever it says.
                if (code == 200 && response.body() != null) {
                    Map map = (Map) response.body();
                    if (map.containsKey("result")) {
                        AppUtils.showAlert(DocDeleteListener.this.screen.getContext(), "", (String) map.get("result"));
                    } else {
                        AppUtils.showAlert(DocDeleteListener.this.screen.getContext(), "", "삭제에 실패하였습니다.");
                    }

                    TempSaveFragment host = DocDeleteListener.this.screen;
                    // Clicking the search button reloads the list, so the deleted form disappears.
                    host.binding.buttonSearch.performClick();
                } else {
                    ((MainActivity) DocDeleteListener.this.screen.getActivity()).hideLoadingOverlay();
                }

            }
        });
        // The overlay stays until the server answers: the failure and non-200 paths hide it, and
        // the reload that the search click starts ends by hiding it.
        fragment.binding.selectAllButton.setSelected(false);
        dialogInterface.dismiss();
    }
}
