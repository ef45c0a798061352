package com.example.jaitsign;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import com.example.jaitsign.data.initSet.TabType;
import com.google.android.material.tabs.TabLayout;

import base.ActivityHolder;

import binding.MainBinding;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import logging.AppLogger;

public class MainActivity extends ActivityHolder {
    public String pendingTitle;

    public MainBinding binding;

    public String pendingMessage;

    /// 현재 선택된 탭 상태
    public TabType currentTab = TabType.OUTPATIENT;

    /// 백그라운드 스레드에서 변환을 실행하고 결과를 Handler로 전달하는 작업
    public abstract class ResultTask<T1, T2> implements Runnable {
        public T1 input;
        public T2 output;
        /**
         * The Handler is bound to the thread that creates the task, so onResult runs there, not on
         * the thread that calls run().
         */
        public final Handler resultHandler = new Handler() {
            @Override
            public final void handleMessage(Message inputMessage) {
                super.handleMessage(inputMessage);
                ResultTask.this.onResult(ResultTask.this.output);
            }
        };
        @Override
        public final void run() {
            // Output is stored before the message is sent, so the handler always reads the
            // converted value.
            this.output = (T2) this.convertInput(this.input);
            this.resultHandler.sendEmptyMessage(0);
        }
        public abstract String convertInput(Object input1);
        public abstract void onResult(T2 output);
    }


    //region 임시공유 설정 on/off (파일 속 tempsharetrue 용)
    /**
     * 임시공유 설정 여부에 따라 임시공유 탭 표시 및 기본 탭과 UI 동기화
     */
    public final void setTempShareEnabled(boolean enabled) {
        File f = getShareFlagFile();

        // 1) 플래그 파일에 설정 변경
        try {
            if (enabled) {
                // 디렉토리 보장
                File parent = f.getParentFile();
                if (parent != null && !parent.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    parent.mkdirs();
                }
                // Only the file's presence counts as the flag, so an existing file is left
                // unchanged.
                if (!f.exists()) {
                    // Write sentinel content as the on/off switch state
                    try (Writer fw = new FileWriter(f, /*append*/ false)) {
                        fw.write("tempsharetrue");
                    }
                }
            } else {
                if (f.exists()) {
                    boolean ok = f.delete();
                    if (!ok) {
                        AppLogger.getInstance().log(3, "임시공유 설정 파일 삭제 실패: " + f.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            // Write or delete failures are only logged, and the UI below is still updated, so the
            // file and the tabs can disagree.
            AppLogger.getInstance().error("임시공유 설정 파일 갱신 오류", e);
        }

        // 2) UI: 탭 표시/숨김 로직
        if (binding != null && binding.tabLayout != null) {
            TabLayout tabLayout = binding.tabLayout;

            // 탭 텍스트로 상태 표시
            TabLayout.Tab tab = tabLayout.getTabAt(5);
            if (tab != null) {
                tab.setText(enabled ? getString(R.string.tab_text_6) : "");

                if (!enabled) {
                    TabLayout tabParent = tab.parent;
                    if (tabParent == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    // If the sixth tab is being hidden while it is selected, the first tab is
                    // selected and currentTab is reset to OUTPATIENT.
                    if (tabParent.getSelectedTabPosition() == tab.getPosition()) {
                        TabLayout.Tab first = tabLayout.getTabAt(0);
                        if (first != null) {
                            first.select();
                        }
                        currentTab = TabType.OUTPATIENT;
                    }
                }
            }

            // 탭 스트립의 6번째 탭 뷰 표시/숨김
            ViewGroup tabStrip;
            // The tab views sit in the TabLayout's first child, so the sixth view is hidden there.
            if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) instanceof ViewGroup) {
                tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            } else {
                tabStrip = null;
            }
            // With fewer than six tab views, no view is hidden.
            if (tabStrip != null && 5 < tabStrip.getChildCount()) {
                View tabView = tabStrip.getChildAt(5);
                tabView.setVisibility(enabled ? View.VISIBLE : View.GONE);
                tabView.setEnabled(enabled);
            }
        }
        AppLogger.getInstance().log(1, "temp share state applied: enabled=" + enabled);
    }
    //endregion

    public static final class AutoSetMetadata {
        public String text = "";
        public int count = 0;
    }
}
