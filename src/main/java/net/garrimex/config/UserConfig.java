/*
 * Immutable user profile made through the nested Builder. The three setters chain, and build
 * copies their values into a new UserConfig.
 */
package net.garrimex.config;

/**
 * 客服用户资料
 */
public class UserConfig {
    private final String userName;
    private final String serverId;
    private final String customData;

    /**
     * Private, so instances come only from Builder.build, and later changes to the builder don't
     * reach a config already built.
     */
    private UserConfig(Builder builder) {
        this.userName = builder.userName;
        this.serverId = builder.serverId;
        this.customData = builder.customData;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        /**
         * Any field whose setter is never called stays null in the built config.
         */
        private String userName;
        private String serverId;
        private String customData;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        /**
         * Each call makes a new UserConfig, so one builder can produce several configs, each with
         * the values it held at that moment.
         */
        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
