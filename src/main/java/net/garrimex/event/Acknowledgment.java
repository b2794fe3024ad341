/*
 * Callback a listener calls to answer an event; for enterprise auth, its string becomes the auth
 * token.
 */
package net.garrimex.event;

/**
 * 应用对事件的应答
 */
public interface Acknowledgment {
    void acknowledge(String data);
}
