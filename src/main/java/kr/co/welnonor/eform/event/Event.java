/*
 * Keeps an ordered list of handlers for one argument type and calls them in registration order
 * whenever raiseEvent runs.
 */
package kr.co.welnonor.eform.event;

import java.util.ArrayList;

/**
 * 처리기 목록을 가진 이벤트. raiseEvent는 등록된 처리기를 호출한 스레드에서 순서대로 부른다.
 */
public class Event<T extends EventArgs> {

    private final ArrayList<IEventHandler<T>> handlers = new ArrayList<>();

    public void addEventHandler(IEventHandler<T> eventHandler) {
        handlers.add(eventHandler);
    }

    public void removeAllEventHandler() {
        handlers.clear();
    }

    public void raiseEvent(Object sender, T args) {
        // Iterating over a copy lets a handler add handlers or clear the list during dispatch
        // without a ConcurrentModificationException. Such changes take effect from the next raise.
        for (IEventHandler<T> handler : new ArrayList<>(handlers)) {
            handler.eventReceived(sender, args);
        }
    }
}
