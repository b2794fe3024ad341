// Stand-in for com.adjust.sdk.LogLevel (Adjust SDK v4, adjust-android AAR).
package com.adjust.sdk;

public enum LogLevel {
    INFO,
    WARN
}
