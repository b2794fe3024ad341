/*
 * Plain mutable static fields, shared by the whole process without locking.
 */
package net.garrimex.common;

/**
 * 初始化时给的应用信息
 */
public class AppInfo {
    public static String appId;
    public static String domain;
    public static String language;
    public static String noe;
}
