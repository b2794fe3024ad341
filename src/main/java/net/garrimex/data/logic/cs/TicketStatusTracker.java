/*
 * Static flags written by the support page's bridge, read by the unread-count queries and cleared
 * by logout.
 */
package net.garrimex.data.logic.cs;

/**
 * 工单状态：有未读消息 / 有进行中的工单
 */
public class TicketStatusTracker {
    public static boolean hasUnreadMsg;
    public static boolean isTicketActive;
}
