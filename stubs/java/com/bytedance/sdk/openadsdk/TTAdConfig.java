package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's start-up config, built by its Builder. The stand-in SDK serves its
 * placeholder ads whatever the app id and name, so the builder keeps none of the values.
 */
public final class TTAdConfig {

    private TTAdConfig() {
    }

    public static final class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
