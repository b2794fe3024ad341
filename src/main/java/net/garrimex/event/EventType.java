/*
 * Event kinds used as listener keys; the web page's onEvent names them by exact constant name.
 */
package net.garrimex.event;

/**
 * 客服事件类型
 */
public enum EventType {
    INITIALIZATION,
    USER_LOGIN,
    ENTERPRISE_AUTH,
    MESSAGE_ARRIVAL,
    UNREAD_TASK_COUNT,
    URL_CLICK,
    CONVERSATION_START,
    SESSION_OPEN,
    SESSION_CLOSE,
    LOG_UPLOAD
}
