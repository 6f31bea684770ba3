package com.meltadex.snandroid.error;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the server's "errors" list. This is the package's own Error, not java.lang.Error.
 */
public class Error {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
