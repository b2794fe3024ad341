/*
 * Immutable login parameters made through the nested Builder. The setters chain by returning the
 * builder, and build copies its two values into a new LoginConfig.
 */
package net.garrimex.config;

/**
 * 客服登录参数
 */
public class LoginConfig {
    private final String userId;
    private final boolean enterpriseAuth;

    /**
     * Private, so instances come only from Builder.build, and later changes to the builder don't
     * reach a config already built.
     */
    private LoginConfig(Builder builder) {
        this.userId = builder.userId;
        this.enterpriseAuth = builder.enterpriseAuth;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnterpriseAuth() {
        return enterpriseAuth;
    }

    public static class Builder {
        /**
         * Stays null, and enterpriseAuth stays false, when their setters are never called.
         */
        private String userId;
        private boolean enterpriseAuth;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setEnterpriseAuth(boolean enterpriseAuth) {
            this.enterpriseAuth = enterpriseAuth;
            return this;
        }

        public LoginConfig build() {
            return new LoginConfig(this);
        }
    }
}
