/*
 * Retrofit callback for the login request. On a network failure it shows an error alert and hands
 * a null user to the activity. On a response it keeps the update link from a 200 body and starts
 * the update check, or, when offline, warns and ends the update loading state.
 */
package app.ui2;

import com.example.jaitsign.MainApplication;
import com.example.jaitsign.data.login.LoginUser;
import com.example.jaitsign.ui.activity.LoginActivity;

import filesync.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginCallback implements Callback<LoginUser> {
    public final com.example.jaitsign.ui.activity.LoginActivity activity;

    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<LoginUser> call, Throwable t) {
        activity.setLoadingState(8, "login");
        AppUtils.showAlert(activity, "오류발생", "서버접속 실패 - " + t.getMessage());
        activity.handleLoginResult(null);
    }

    @Override
    public final void onResponse(Call<LoginUser> call, Response<LoginUser> response) {
        LoginUser user = null;
        activity.setLoadingState(8, "login");
        activity.setLoadingState(0, "update");
        // A non-200 code or an empty body leaves the user null, and that null is still passed on
        // to checkForUpdate.
        if (response.code() != 200 || response.body() == null) {
            user = null;
        } else {
            user = response.body();
            activity.downloadBaseUrl = user.getupdatelink();
        }

        // Seeds apkVersionCode with the installed version, so when the update check picks no newer
        // entry, its comparison finds them equal and no download starts.
        activity.apkVersionCode = AppUtils.getVersionName(activity);
        if (MainApplication.isNetworkConnected()) {
            activity.checkForUpdate(user);
        } else {
            AppUtils.showToast(activity, "인터넷연결이 안되어있거나 불안정합니다.");
            activity.setLoadingState(8, "update");
        }
    }
}
