package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * The token answer of oauth2/token. expires_in is a primitive long, so it stays 0 when absent.
 */
public class AccessToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
