/*
 * Turns the reply to a pen-drawing save request into a viewer OK or cancel event. Only a
 * successful HTTP response whose body result equals 성공 sends OK. An error status, an empty body or
 * any other result cancels with a message, and a network failure is logged and then cancelled.
 */
package filesync;

import com.example.jaitsign.data.drawing.Drawing;

import kr.co.welnonor.eform.EFormToolkit;

import logging.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PenDrawingCallback implements Callback<Drawing> {

    public final PenDrawingEventHandler owner;

    public PenDrawingCallback(PenDrawingEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Call<Drawing> call, Response<Drawing> response) {
        EFormToolkit toolkit;
        String message;
        // A non-2xx status or a missing body is reported as a server connection failure.
        if (!response.isSuccessful() || response.body() == null) {
            toolkit = this.owner.configurator.toolkit;
            message = "서버 연결에 실패 하였습니다.";
        } else {
            if ("성공".equals(response.body().getResult())) {
                this.owner.configurator.toolkit.sendEFormViewerOkEvent();
                return;
            }
            toolkit = this.owner.configurator.toolkit;
            message = "펜 정보 저장에 실패 하였습니다.";
        }
        toolkit.sendEFormViewerCancelEvent(message);
    }

    @Override
    public final void onFailure(Call<Drawing> call, Throwable throwable) {
        AppLogger.getInstance().log("savePenDrawing() - request fail: " + throwable.getMessage());
        this.owner.configurator.toolkit.sendEFormViewerCancelEvent("서버 연결에 실패 하였습니다.");
    }
}
