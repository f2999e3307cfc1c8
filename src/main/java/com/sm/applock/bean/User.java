package com.sm.applock.bean;

public class User {
    /** The signed-in user as the server last answered, or null. */
    public static User USER;

    private String token;
    private String inviteCode;
    private String VIPExpired;
    private String inviteBy;

    public String getToken() {
        return token;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getVIPExpired() {
        return VIPExpired;
    }

    public String getInviteBy() {
        return inviteBy;
    }
}
