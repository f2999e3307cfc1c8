/*
 * Request body with app name, version, channel, device id, package name and switch type, filled
 * through the nested Builder, whose setters each write one field and return the builder so calls
 * can be chained.
 */
package com.sm.applock.api;

public class WebRequest {
    private String appName;
    private String appVersion;
    private String channel;
    private String deviceId;
    private String packageName;
    private String switchType;

    public static class Builder {
        /**
         * The builder writes straight into this one instance.
         */
        private final WebRequest request = new WebRequest();

        public Builder setAppName(String appName) {
            request.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            request.appVersion = appVersion;
            return this;
        }

        public Builder setChannel(String channel) {
            request.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            request.deviceId = deviceId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            request.packageName = packageName;
            return this;
        }

        public Builder setSwitchType(String switchType) {
            request.switchType = switchType;
            return this;
        }

        /**
         * No copy is made, so every build() on the same builder returns the same object, and later
         * setter calls still change an object already built.
         */
        public WebRequest build() {
            return request;
        }
    }
}
