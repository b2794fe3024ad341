package net.garrimex.core.util.bus;

/**
 * 订阅方法在哪个线程收到事件
 */
public enum ThreadMode {
    /** 发送事件的线程 */
    POSTING,
    /** 主线程 */
    MAIN
}
