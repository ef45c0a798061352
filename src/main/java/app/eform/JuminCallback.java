/*
 * Retrofit callback for the request that decrypts the full resident number. A network failure or a
 * rejected reply logs the error, shows a toast, and stops there. A good reply is stored in data,
 * which is then passed to saveSelectedForm.
 */
package app.eform;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;

import filesync.AppUtils;
import logging.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class JuminCallback implements Callback<String> {
  public final MainActivity activity;
  public final Data data;

  public JuminCallback(MainActivity activity, Data data) {
    super();
    this.activity = activity;
    this.data     = data;
  }

  @Override
  public final void onFailure(Call<String> call, Throwable t) {
    // 요청 실패
    AppLogger.getInstance().log("DecryptJuminAll() - request fail: " + t.getMessage());
    AppUtils.showToast(this.activity, "주민번호 복호화에 실패했습니다.");
  }

  @Override
  public final void onResponse(Call<String> call, Response<String> response) {
    // 응답받는 결과 값
    if(!response.isSuccessful() || response.body() == null || "실패".equals(response.body())) {
      AppLogger.getInstance().log("DecryptJuminAll() - response failed");
      AppUtils.showToast(this.activity, "주민번호 복호화에 실패했습니다.");
      return;
    }
    // 복호화된 주민번호는 로그에 남기지 않음
    AppLogger.getInstance().log("DecryptJuminAll() - onResponse result received");

    // 응답받은 데이터 set
    this.data.put("JUMIN_NO_ALL", response.body());

    // data reaches saveSelectedForm only after JUMIN_NO_ALL holds the decrypted value.
    this.activity.saveSelectedForm(this.data);
  }

}
