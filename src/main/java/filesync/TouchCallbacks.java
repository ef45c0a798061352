/*
 * Listener that ItemClearCallback uses for row moves and drag end.
 */
package filesync;

public interface TouchCallbacks {
    void onClear();

    boolean onMove(int fromPosition, int toPosition);
}
