/*
 * Names the push service whose token setPushTokenAndPlatform stores alongside it.
 */
package net.garrimex.config.enums;

/**
 * 推送平台
 */
public enum PushPlatform {
    FIREBASE
}
