package app.ui2;

import android.content.DialogInterface;

import com.example.jaitsign.ui.activity.LoginActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int defaultValue = LoginActivity.DEFAULT_VALUE;
        dialog.dismiss();
    }
}
