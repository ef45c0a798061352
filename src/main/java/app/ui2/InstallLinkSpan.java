/*
 * A clickable text span that opens its URL with an ACTION_VIEW intent and then dismisses the
 * dialog it sits in; it is drawn without an underline.
 */
package app.ui2;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.jaitsign.ui.activity.LoginActivity;

public final class InstallLinkSpan extends ClickableSpan {
    public final String url;
    public final com.example.jaitsign.ui.activity.LoginActivity activity;
    public final AlertDialog dialog;

    public InstallLinkSpan(LoginActivity activity, String url, AlertDialog dialog) {
        this.activity = activity;
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View widget) {
        // Any failure to start the activity, such as no app handling the URL, is swallowed, so the
        // dialog still closes.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
            this.activity.startActivity(intent);
        } catch (Exception ex) {
        }
        this.dialog.dismiss();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The superclass draw state, including link color, is kept; the only change is turning off
        // the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
