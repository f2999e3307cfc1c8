/*
 * Feedback payload of content, phone, app name and version, all fixed at construction with no
 * getters or setters.
 */
package com.sm.applock.api;

public class FeedBackRequest {
    private String content;
    private String tel;
    private String appName;
    private String versionName;

    public FeedBackRequest(String content, String tel, String appName, String versionName) {
        this.content = content;
        this.tel = tel;
        this.appName = appName;
        this.versionName = versionName;
    }
}
