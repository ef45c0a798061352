/*
 * Switch listener whose type picks the host. Type 0 casts the host to MainActivity and drives the
 * save date and time fields, while other types cast it to SettingActivity and rewrite its notice
 * text.
 */
package app.eform;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.ui.activity.SettingActivity;

import java.util.Date;

import base.ActivityHolder;
import logging.AppLogger;

/**
 * 저장일자 입력 및 임시저장 날짜 설정을 위한 공용 토글 리스너
 * 1) type 0 -> 저장일자 입력칸 표시/숨김, 2) 그 외 -> 임시저장 날짜 유지 스위치 설명 갱신
 */
public final class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final ActivityHolder host;

    public ToggleChangeListener(ActivityHolder host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 0 -> {
                final MainActivity activity = (MainActivity) host;
                // Date and time fields are shown or hidden together with the switch.
                activity.binding.pickSaveDate.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                activity.binding.pickSaveDate2.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                // Fill in the defaults immediately when the toggle is turned ON
                if (isChecked) {
                    // One Date instance feeds both normalizers, so the default date and time come
                    // from the same moment; each normalizer also receives the field's current
                    // text.
                    Date now = new Date();
                    activity.binding.pickSaveDate.setText(MainActivity.normalizeDate(activity.binding.pickSaveDate.getText().toString(), now));
                    activity.binding.pickSaveDate2.setText(MainActivity.normalizeTime(activity.binding.pickSaveDate2.getText().toString(), now));
                    AppLogger.getInstance().log(1, "[SaveDate] cst96 controls enabled date=" + activity.binding.pickSaveDate.getText() + " time=" + activity.binding.pickSaveDate2.getText());
                }
            }
            default -> {
                final SettingActivity activity = (SettingActivity) host;
                TextView view = activity.noticeView;
                // With no notice view nothing is updated. The checked text says reopened
                // temp-saved consents get today's date while manually edited dates stay, and the
                // unchecked text says they keep their existing date.
                if (view != null) {
                    String text = isChecked
                            ? "임시저장 동의서를 다시 열 때 오늘 날짜로 갱신(직접 수정한 날짜는 그대로 유지)"
                            : "임시저장 동의서도 기존 날짜 유지";
                    view.setText(text);
                }
            }
        }
    }
}
