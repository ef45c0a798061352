/*
 * Receives viewer action events through the eForm event interface and casts their arguments to the
 * viewer action type.
 */
package filesync;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import kr.co.welnonor.eform.event.ViewerActionEventArgs;

public final class ViewerActionHandler implements IEventHandler {
    @Override
    public final void eventReceived(Object sender, EventArgs event) {
        ViewerActionEventArgs actionEvent = (ViewerActionEventArgs) event;
    }
}
