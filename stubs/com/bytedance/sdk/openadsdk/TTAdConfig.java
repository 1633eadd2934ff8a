/* Stand-in for the ad SDK's configuration (com.bytedance.sdk.openadsdk), not the SDK itself. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;
    String appName;
    int[] directDownloadNetworkType;

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            mConfig.directDownloadNetworkType = networkTypes;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
