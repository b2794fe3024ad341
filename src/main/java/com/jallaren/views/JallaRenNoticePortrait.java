package com.jallaren.views;

/**
 * 登录后的公告页 (竖屏)。
 */
public class JallaRenNoticePortrait extends JallaRenNoticeLandscape {
}
