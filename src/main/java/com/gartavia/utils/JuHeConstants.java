package com.gartavia.utils;

/**
 * JuHe 常量
 */
public class JuHeConstants {
    public static final String JUHE_SDK_VERSION = "1.0.0";

    // 角色上报类型
    public static final String JUHE_DATA_CREATE_ROLE = "createRole";
    public static final String JUHE_DATA_ROLE_LEVELUP = "levelUp";
    public static final String JUHE_DATA_ROLE_LOGIN = "enterServer";

    /**
     * JuHe 服务器地址, 不带结尾的 "/"; JuHeSdk.onCreate 从 juhe_config.xml 的 JuHe_SERVER_URL 读入。
     */
    public static String SJJH_SERVER_URL = "";
}
