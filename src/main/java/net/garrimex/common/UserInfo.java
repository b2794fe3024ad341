/*
 * Static fields for the logged-in user, including auth and push tokens; nothing here clears them.
 */
package net.garrimex.common;

import net.garrimex.config.enums.PushPlatform;

/**
 * 当前登录的用户
 */
public class UserInfo {
    public static String userId;
    public static String userName;
    public static String serverId;
    public static String customData;
    public static String authToken;
    public static String pushToken;
    public static PushPlatform pushPlatform;
}
