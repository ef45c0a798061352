/*
 * On the dialog's confirm button, shows loading, sends the form data as JSON to DocComple_Update
 * with a DocCompleteCallback handling the reply, and closes the dialog without waiting for the
 * response.
 */
package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public final class DocCompleteClickListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;
  public final Data data;

  public DocCompleteClickListener(final MainActivity activity, final Data data) {
    super();
    this.activity = activity;
    this.data = data;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // 확인 버튼을 누르면 실행
    this.activity.showLoading();
    JsonObject formInfo = new JsonObject();
    JsonObject contents = new JsonObject();
    GsonBuilder builder = new GsonBuilder();
    // serializeNulls keeps keys whose values are null instead of dropping them.
    builder.serializeNulls();
    Gson converter = builder.create();
    // The JSON is wrapped twice as string values, so the body looks like
    // {"contents":"{\"formInfo\":\"{...}\"}"}.
    formInfo.addProperty("formInfo", String.valueOf(converter.toJson(this.data)));
    contents.addProperty("contents", String.valueOf(formInfo));
    MainActivity.apiService.DocComple_Update(contents)
        .enqueue(new DocCompleteCallback(this.activity, this.data));

    // 현재 대화 상자 닫기
    dialog.dismiss();
  }
}
