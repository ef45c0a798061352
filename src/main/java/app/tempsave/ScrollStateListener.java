/*
 * Ties MainActivity's loading overlay to the list's scroll state: the overlay shows while a fling
 * settles and hides when the list goes idle or is dragged. If showing or hiding throws, the catch
 * tries hiding once more. onScrolled does nothing.
 */
package app.tempsave;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {

    public final TempSaveFragment screen;

    public ScrollStateListener(TempSaveFragment newScreen) {
        super();
        this.screen = newScreen;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        TempSaveFragment fragment = this.screen;
        // Every state except SCROLL_STATE_SETTLING hides the overlay.
        try {
            // 상태 2(관성 스크롤 중)일 때만 로딩 표시
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                ((MainActivity) fragment.getActivity()).showLoading();
            } else {
                ((MainActivity) fragment.getActivity()).hideLoadingOverlay();
            }
        } catch (Exception e) {
            ((MainActivity) fragment.getActivity()).hideLoadingOverlay();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
