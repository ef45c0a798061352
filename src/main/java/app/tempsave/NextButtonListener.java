package app.tempsave;

import android.content.DialogInterface;

/**
 * Does nothing; showImageDialog sets the 다음 button's handler itself.
 */
public final class NextButtonListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // 다음 버튼 동작은 showImageDialog에서 버튼에 직접 설정합니다.
    }
}
