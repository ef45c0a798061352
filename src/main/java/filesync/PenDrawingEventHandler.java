/*
 * Sends each pen drawing from the viewer, with the logged-in user's ID number, to the API's
 * savePenDrawing call. The request runs asynchronously, and PenDrawingCallback then sends the
 * viewer's OK or cancel event.
 */
package filesync;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.drawing.Drawing;

import kr.co.welnonor.eform.event.EventArgs;
import kr.co.welnonor.eform.event.IEventHandler;
import kr.co.welnonor.eform.event.PenDrawingEventArgs;

public final class PenDrawingEventHandler implements IEventHandler {

    public final EFormConfigurator configurator;

    public PenDrawingEventHandler(EFormConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public final void eventReceived(Object sender, EventArgs eventArgs) {
        // Expects the event to be a PenDrawingEventArgs; any other type throws ClassCastException.
        String penDrawing = ((PenDrawingEventArgs) eventArgs).getPenDrawing();
        String id = MainActivity.loginUser.getIdnumber();
        MainActivity.apiService
                .savePenDrawing(new Drawing(id, penDrawing))
                .enqueue(new PenDrawingCallback(this));
    }
}
