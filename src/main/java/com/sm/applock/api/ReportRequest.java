/*
 * Report payload: the constructor fills four fields, and currentTime stays null until
 * setCurrentTime is called. APIService.report sends the same four values as query parameters
 * instead.
 */
package com.sm.applock.api;

public class ReportRequest {
    private String deviceId;
    private String versionName;
    private String packageName;
    private String event;
    private String currentTime;

    public ReportRequest(String deviceId, String versionName, String packageName, String event) {
        this.deviceId = deviceId;
        this.versionName = versionName;
        this.packageName = packageName;
        this.event = event;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
