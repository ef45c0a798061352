/*
 * Runs when the user confirms deleting a temporary share. The row passed in at construction is
 * serialized to JSON and sent through retrofitService.Doc_temshare_save_delete. A reply counts as
 * success only when its "result" or "resultString" text contains "성공". On success, the row is
 * removed from the adapter, the selection and select-all are cleared, the deletion is logged and a
 * search is re-run. The dialog is dismissed as soon as the request is queued.
 */
package app.tempsave;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import java.util.Map;

import app.list.DataTableAdapter;
import filesync.AppUtils;
import logging.AppLogger;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TempShareDeleteListener implements DialogInterface.OnClickListener {

    public final TempSaveFragment screen;
    /**
     * The row chosen when the dialog was built. It is both the payload and the element removed
     * from the adapter on success.
     */
    public final Data data;

    public TempShareDeleteListener(TempSaveFragment newScreen, Data newData) {
        this.screen = newScreen;
        this.data = newData;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TempSaveFragment fragment = this.screen;
        ((MainActivity) fragment.getActivity()).showLoading();
        JsonObject params = new JsonObject();
        JsonObject contents = new JsonObject();

        GsonBuilder jsonBuilder = new GsonBuilder();
        jsonBuilder.serializeNulls();

        // Serializes the Data object itself rather than its map as DocDeleteListener does, so Gson
        // writes Data's own fields.
        final String jsonInfo = jsonBuilder.create().toJson(this.data);
        params.addProperty("formInfo", String.valueOf(jsonInfo));
        // Same double nesting as DocDeleteListener: formInfo is a JSON string inside params, which
        // becomes a string under "contents".
        contents.addProperty("contents", String.valueOf(params));

        // The overlay stays until the reply: every reply path hides it.
        Call<Object> call = fragment.retrofitService.Doc_temshare_save_delete(contents);
        call.enqueue(new Callback<Object>() {
            @Override
            public final void onFailure(Call<Object> call, Throwable t) {
                AppLogger logger = AppLogger.getInstance();
                logger.error("Doc_temshare_save_delete - 실패: " + t.getMessage(), t);
                AppUtils.showAlert(
                    TempShareDeleteListener.this.screen.getContext(),
                    "오류발생",
                    "임시공유 삭제 서버연결에 실패했습니다."
                );
                MainActivity activity = (MainActivity) TempShareDeleteListener.this.screen.getActivity();
                activity.hideLoadingOverlay();
            }

            @Override
            public final void onResponse(Call<Object> call, Response<Object> response) {
                int code = response.code();
                if (code == 200 && response.body() != null) {
                    Map map = (Map) response.body();
                    String msg = "";
                    // "result" wins over "resultString". When neither key exists, msg stays empty
                    // and the reply is treated as a failure with no detail appended.
                    if (map.containsKey("result")) {
                        msg = String.valueOf(map.get("result"));
                    } else if (map.containsKey("resultString")) {
                        msg = String.valueOf(map.get("resultString"));
                    }

                    if (msg.contains("성공")) {
                        AppUtils.showToast(TempShareDeleteListener.this.screen.getContext(), "임시공유가 삭제되었습니다.");
                        TempSaveFragment host = TempShareDeleteListener.this.screen;
                        DataTableAdapter adapter = host.adapter;
                        Data removed = TempShareDeleteListener.this.data;
                        // The row is removed locally first for immediate feedback; the search
                        // click below then reloads the list.
                        adapter.rows.remove(removed);
                        adapter.selectedData = null;
                        adapter.notifyDataSetChanged();
                        host.binding.selectAllButton.setSelected(false);
                        AppLogger.getInstance().log(1, "임시공유 삭제: " + removed.get("파일위치"));
                        host.binding.buttonSearch.performClick();
                    } else {
                        // The server's text follows a line break, so the reason appears under the
                        // failure message.
                        AppUtils.showAlert(TempShareDeleteListener.this.screen.getContext(), "오류발생", "임시공유 삭제에 실패했습니다.\r\n".concat(msg));
                    }
                } else {
                    AppUtils.showAlert(TempShareDeleteListener.this.screen.getContext(),
                            "오류발생", "임시공유 삭제에 실패했습니다.");
                }

                ((MainActivity) TempShareDeleteListener.this.screen.getActivity()).hideLoadingOverlay();
            }
        });

        dialogInterface.dismiss();
    }

}
