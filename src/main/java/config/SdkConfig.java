/*
 * Lazily created single instance whose routeId starts as the string 0.
 */
package config;

/**
 * HyData 上报配置
 */
public class SdkConfig {
    private static SdkConfig instance;

    /**
     * 上报线路，拼在上报地址里
     */
    public String routeId = "0";

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }
}
