package com.facebook;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class AccessToken {
    private static AccessToken sCurrent;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDataAccessExpired() {
        return false;
    }
}
