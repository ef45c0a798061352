package kr.co.welnonor.eform.event;

/**
 * 이벤트 처리기. T가 EventArgs로 한정되어 있어 raw 구현의 eventReceived(Object, EventArgs)가 이 메서드를 재정의한다.
 */
public interface IEventHandler<T extends EventArgs> {
    void eventReceived(Object sender, T e);
}
