/*
 * Runs one of two controller actions by taskType: type 0 asks for storage access in the way the
 * Android version needs and reports what it did, and any other type dismisses the controller's
 * progress dialog if it is showing.
 */
package filesync;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public final class StoragePermissionTask implements Runnable {
    public final int taskType;

    public StoragePermissionTask(FileSyncController owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    public final FileSyncController owner;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                AppCompatActivity activity = this.owner.activity;
                String message = "저장소 권한을 허용해 주세요.";
                // From Android 11 on, the all-files-access settings screen for this package is
                // opened; if that intent fails, the general all-files-access screen is opened
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception unused) {
                        activity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                    }
                    message = "저장소 권한 설정 화면을 열었습니다.";
                } else {
                    // Older versions get the runtime permission prompt; request code 1000
                    // identifies it in the activity's permission result callback.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1000);
                }
                this.owner.showMessage(message);
                return;
            default:
                Dialog dialog = this.owner.dialog;
                if (dialog != null && dialog.isShowing()) {
                    this.owner.dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
