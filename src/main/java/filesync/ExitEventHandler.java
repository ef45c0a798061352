/*
 * Reacts to the eForm viewer's exit events by resetting the auto-resume state held on the host
 * MainActivity and hiding its loading overlay. The ordinal of the result code picks the path: 3
 * resets, then hides the overlay only when host.mode is non-zero; 4 logs the error, resets, then
 * always hides; 5 only hides the overlay.
 */
package filesync;

import com.example.jaitsign.MainActivity;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.ExitEventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import logging.AppLogger;

public final class ExitEventHandler implements IEventHandler {
    /**
     * Supplies the context, cast to MainActivity on every path, and the mode flag that
     * ResultEventHandler sets to 0 on each result it handles.
     */
    public final EFormConfigurator host;

    public ExitEventHandler(EFormConfigurator host) {
        this.host = host;
    }

    @Override
    public final void eventReceived(Object sender, EventArgs event) {
        ExitEventArgs exitEvent = (ExitEventArgs) event;
        // result codes by ordinal; 4 is the error exit
        switch (exitEvent.getResultCode().ordinal()) {
            case 3:
                MainActivity am = ((MainActivity) this.host.context);
                // dateChecked is cleared before the reset, so a later exit event skips the reset
                // until something sets the flag again.
                if (am.dateChecked) {
                    am.dateChecked = false;
                    // The filter and path are captured before they are cleared, because
                    // clearAutoResumeFiles receives the old values.
                    String filterVal = am.currentFilter;
                    String pathVal = am.currentPath;
                    am.currentFilter = "";
                    am.currentPath = "";
                    am.autoAdvance = false;
                    am.selectedIndex = -1;
                    am.loadAttempts = 0;
                    am.currentSignCode = "";
                    MainActivity.clearAutoResumeFiles(filterVal, pathVal);
                }
                // ResultEventHandler sets host.mode to 0 for every result it handles, so a normal
                // exit after a save leaves the overlay untouched here.
                if (host.mode != 0) {
                    ((MainActivity) this.host.context).hideLoadingOverlay();
                }
                break;

            case 4:
                String errorMsg = exitEvent.getErrorMessage();
                AppLogger.getInstance().log(4, "ExitEvent - ERROR_EXIT: " + errorMsg);
                MainActivity am2 = ((MainActivity) this.host.context);
                if (am2.dateChecked) {
                    am2.dateChecked = false;
                    String filterVal = am2.currentFilter;
                    String pathVal = am2.currentPath;
                    am2.currentFilter = "";
                    am2.currentPath = "";
                    am2.autoAdvance = false;
                    am2.selectedIndex = -1;
                    am2.loadAttempts = 0;
                    am2.currentSignCode = "";
                    MainActivity.clearAutoResumeFiles(filterVal, pathVal);
                }
                ((MainActivity) this.host.context).hideLoadingOverlay();
                break;

            case 5:
                exitEvent.getErrorMessage();
                ((MainActivity) this.host.context).hideLoadingOverlay();
                break;

            default:
                break;
        }
    }
}
