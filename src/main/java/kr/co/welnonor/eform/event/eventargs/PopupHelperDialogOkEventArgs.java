/*
 * Event argument raised when a popup helper dialog is confirmed. It carries the helper control's
 * main value and a map from other controls' IDs to the values they should take. Both are stored by
 * reference, so changes made to the map through the getter are seen by everyone holding this
 * object.
 */
package kr.co.welnonor.eform.event.eventargs;

import java.util.HashMap;

import kr.co.welnonor.eform.event.EventArgs;

public class PopupHelperDialogOkEventArgs extends EventArgs {
    
    private HashMap<String, String> controlIdAndValueHaveToChangeHashMap;
    private String popupHelperValue;

    public PopupHelperDialogOkEventArgs( HashMap<String, String> controlIdAndValueHaveToChangeHashMap, String popupHelperValue ) {
        this.controlIdAndValueHaveToChangeHashMap = controlIdAndValueHaveToChangeHashMap;
        this.popupHelperValue = popupHelperValue;
    }
    
    /**
     * 값이 변경되어야 할 다른 컨트롤들의 Control ID와 Value입니다.
     * @return HashMap<String, String> 
     */
    public HashMap<String, String> getControlIdAndValueHaveToChangeHashMap() {
        return controlIdAndValueHaveToChangeHashMap;
    }

    /**
     * PopupHelper 컨트롤의 메인 값
     * @return String
     */
    public String getPopupHelperValue() {
        return popupHelperValue;
    }
}
