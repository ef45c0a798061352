/*
 * Login screen: login() checks the server, id and password fields, builds a RetrofitService for
 * the server address and sends a login request whose reply goes to a LoginCallback holding this
 * activity. setLoadingState shows or hides the login and update spinners, and keeps the status
 * label visible while either one runs. handleLoginResult either reports failure and stays on
 * screen, or starts MainActivity with the user and the address kept in ip and closes this screen.
 * setLoadingState, checkForUpdate and handleLoginResult post their work with runOnUiThread, so any
 * thread may call them.
 */
package com.example.jaitsign.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.MainApplication;
import com.example.jaitsign.R;
import com.example.jaitsign.api.RetrofitService;
import com.example.jaitsign.data.login.Login;
import com.example.jaitsign.data.login.LoginUser;

import app.eform.ExitDialogListener;
import app.ui2.LoginCallback;
import app.ui2.UpdateChecker;
import base.ActivityHolder;

// 로그인 화면 (앱 시작 화면): 서버주소/아이디/비밀번호로 로그인, 업데이트 확인 후 MainActivity로 이동
public class LoginActivity extends ActivityHolder {
    /**
     * Views of R.layout.activity_login.
     */
    public static final class LoginBinding {
        /**
         * Filled once in onCreate by findViewById; every method below reads them through binding,
         * so none of them may run before onCreate.
         */
        public EditText editServer, editId, editPassword;
        public Button btnLogin, btnExit;
        public ProgressBar progressLogin, progressUpdate;
        public TextView loginLabel;
    }

    public LoginBinding binding;

    // 로그인 응답의 updatelink (다운로드 기본주소)
    public String downloadBaseUrl;
    // 설치할(또는 설치된) 앱 버전, 내려받을 apk 경로
    public String apkVersionCode;
    public String apkVersionName;
    public String apkPath;
    // 내려받은 apk를 설치할지 여부, 뷰어 설치 안내를 띄울지 여부
    public boolean metadataFound;
    public boolean eformMissing;
    // 로그인한 서버주소 (MainActivity의 "ip")
    public String ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        binding = new LoginBinding();
        binding.editServer = findViewById(R.id.editServer);
        binding.editId = findViewById(R.id.editId);
        binding.editPassword = findViewById(R.id.editPassword);
        binding.btnLogin = findViewById(R.id.btnLogin);
        binding.btnExit = findViewById(R.id.btnExit);
        binding.progressLogin = findViewById(R.id.progressLogin);
        binding.progressUpdate = findViewById(R.id.progressUpdate);
        binding.loginLabel = findViewById(R.id.loginLabel);

        // 내려받은 apk는 앱 전용 폴더에 둔다 (FileProvider files-path)
        apkPath = getFilesDir().getAbsolutePath();

        binding.btnLogin.setOnClickListener(v -> login());
        // The cancel button has no listener, so it only closes the dialog; the exit button hands
        // this activity and 1 to ExitDialogListener.
        binding.btnExit.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("종료")
                .setMessage("앱을 종료하시겠습니까?")
                .setNegativeButton("취소", null)
                .setPositiveButton("종료", new ExitDialogListener(this, 1))
                .show());
    }

    /**
     * 입력값 확인 후 login2 요청
     */
    public void login() {
        // Server and id are trimmed but the password is not, so spaces at its ends are sent as
        // part of it.
        String server = binding.editServer.getText().toString().trim();
        String id = binding.editId.getText().toString().trim();
        String password = binding.editPassword.getText().toString();
        // The server is checked first, so an empty server field shows only its own toast even when
        // id or password is empty too.
        if (server.isEmpty()) {
            Toast.makeText(this, "서버 주소를 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (id.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "아이디와 비밀번호를 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitService service;
        // An address that RetrofitService.create rejects with IllegalArgumentException ends here
        // with a toast; no request is sent and no spinner is shown.
        try {
            service = RetrofitService.create(server);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "서버 주소를 확인하세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        // ip is set only after the address was accepted, and handleLoginResult later passes it to
        // MainActivity as the "ip" extra.
        ip = server;
        setLoadingState(View.VISIBLE, "login");
        // enqueue returns at once; the request runs in the background and its result goes to the
        // LoginCallback, not back to this method.
        service.login(new Login(id, password)).enqueue(new LoginCallback(this));
    }

    /**
     * which: "login" 또는 "update", visibility: View.VISIBLE(0) / View.GONE(8)
     */
    public void setLoadingState(int visibility, String which) {
        // Example: login VISIBLE, then update VISIBLE, then login GONE leaves the update spinner
        // showing, so busy stays true and the label stays visible. Hiding never changes the label
        // text, and any other which value changes no spinner but still recomputes the label's
        // visibility.
        runOnUiThread(() -> {
            if ("login".equals(which)) {
                binding.progressLogin.setVisibility(visibility);
                if (visibility == View.VISIBLE) binding.loginLabel.setText("로그인 중...");
            } else if ("update".equals(which)) {
                binding.progressUpdate.setVisibility(visibility);
                if (visibility == View.VISIBLE) binding.loginLabel.setText("업데이트 확인 중...");
            }
            boolean busy = binding.progressLogin.getVisibility() == View.VISIBLE
                    || binding.progressUpdate.getVisibility() == View.VISIBLE;
            binding.loginLabel.setVisibility(busy ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * UpdateChecker의 Handler가 메인스레드에 묶이도록 메인스레드에서 만들고, 확인은 작업스레드에서 한다.
     */
    public void checkForUpdate(LoginUser user) {
        runOnUiThread(() -> new Thread(new UpdateChecker(this, user)).start());
    }

    /**
     * null: 로그인 실패를 알리고 화면 유지, 그 외: MainActivity로 이동
     */
    public void handleLoginResult(LoginUser user) {
        runOnUiThread(() -> {
            // A null user hides both spinners directly rather than through setLoadingState and
            // forces the label visible, so the failure text stays on screen.
            if (user == null) {
                binding.progressLogin.setVisibility(View.GONE);
                binding.progressUpdate.setVisibility(View.GONE);
                binding.loginLabel.setVisibility(View.VISIBLE);
                binding.loginLabel.setText("로그인 실패");
                Toast.makeText(this, "로그인에 실패했습니다. 아이디와 비밀번호를 확인하세요.", Toast.LENGTH_LONG).show();
                return;
            }
            // 병원 로고는 Intent에 싣지 않고 MainApplication을 거쳐 넘긴다 (MainActivity가 되돌려 놓는다)
            MainApplication.hospitalLogo = user.gethos_logo();
            // Clearing the field after copying it means the user object put into the Intent no
            // longer carries the logo.
            user.sethos_logo("");
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("user", user);
            intent.putExtra("ip", ip);
            startActivity(intent);
            // finish removes the login screen, so going back from MainActivity does not return
            // here.
            finish();
        });
    }

    /**
     * 서버에 버전정보가 없을 때 쓰는 이 기기에 설치된 앱의 버전 ("": 읽지 못함 -> 업데이트 안함)
     */
    public static String readVersionMetadata(LoginActivity activity) {
        try {
            String versionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
