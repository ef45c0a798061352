package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

/**
 * <pre>
 * 다이얼로그 버튼 공용 리스너
 * 1) type 0 -> 로딩 표시를 숨기고 닫기 (host: MainActivity, ExitDialogListener type 0 과 같음)
 * 2) 그 외 -> 확인된 작업 실행 (host: Runnable, 예: "삭제" 확인 버튼)
 * </pre>
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object host;

    public DialogClickListener(int type, Object host) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0 -> new ExitDialogListener((MainActivity) host, 0).onClick(dialog, which);
            default -> ((Runnable) host).run();
        }
    }
}
