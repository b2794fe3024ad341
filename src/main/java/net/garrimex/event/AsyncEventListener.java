/*
 * One listener is kept per EventType; registering another for the same type replaces it.
 */
package net.garrimex.event;

/**
 * 客服事件监听，在主线程回调
 */
public interface AsyncEventListener {
    void onAsyncEventReceived(String data, Acknowledgment acknowledgment);
}
