package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

public final class DocCompleteClickListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;
  public final Data data;

  public DocCompleteClickListener(final MainActivity a, final Data d) {
    super();
    this.activity = a;
    this.data = d;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // 확인 버튼을 누르면 실행
    this.activity.showLoadingOverlay();
    s3.r_2 formInfo = new s3.r_2();
    s3.r_2 contents = new s3.r_2();
    s3.k_2 builder = new s3.k_2();
    builder.g = true;
    s3.j_2 converter = builder.a();
    formInfo.a("formInfo", String.valueOf(converter.f(this.data)));
    contents.a("contents", String.valueOf(formInfo));
    MainActivity.apiService.DocComple_Update(contents)
        .enqueue(new DocCompleteCallback(this.activity, this.data));

    // 현재 대화 상자 닫기
    dialog.dismiss();
  }
}
