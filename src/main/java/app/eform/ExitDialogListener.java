/*
 * Dialog button listener whose type decides how the shared host is cast and handled.
 */
package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.ui.activity.LoginActivity;

import base.ActivityHolder;

/**
 * MainActivity / LoginActivity 겸용 다이얼로그 리스너
 * 1) type 0 -> 로딩 표시를 숨기고 닫기, 2) 그 외 -> 앱 전체 종료
 */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ActivityHolder host;

    public ExitDialogListener(ActivityHolder host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0 -> {
                // The host must be a MainActivity for type 0 and a LoginActivity for any other
                // type, or the cast throws ClassCastException.
                final MainActivity mainActivity = (MainActivity) host;
                mainActivity.hideLoadingOverlay();
                dialog.dismiss();
            }
            default -> {
                final LoginActivity activity = (LoginActivity) host;
                // The dialog is dismissed before finishAffinity closes this activity and the ones
                // below it in the task with the same affinity.
                dialog.dismiss();
                activity.finishAffinity();
            }
        }
    }
}
