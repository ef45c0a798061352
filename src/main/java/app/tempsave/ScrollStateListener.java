package app.tempsave;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;

public final class ScrollStateListener extends RecyclerView.r_2 {

    public final TempSaveFragment screen;

    public ScrollStateListener(TempSaveFragment newScreen) {
        super();
        this.screen = newScreen;
    }

    @Override
    public final void a(RecyclerView recyclerView, int newState) {
        TempSaveFragment fragment = this.screen;
        // Every state except 2 hides the overlay. All three ternary branches resolve to the same
        // activity.
        try {
            // 상태 2(관성 스크롤 중)일 때만 로딩 표시
            if (newState == 2) {
                ((MainActivity) fragment.g()).showLoading();
            } else {
                ((MainActivity) (newState == 1 ?
                        ((MainActivity) fragment.g()) :
                        newState == 0 ?
                                ((MainActivity) fragment.g()) :
                                ((MainActivity) fragment.g()))
                ).hideLoadingOverlay();
            }
        } catch (Exception e) {
            ((MainActivity) fragment.g()).hideLoadingOverlay();
        }
    }

    /**
     * Scroll offsets are not used.
     */
    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
    }
}
