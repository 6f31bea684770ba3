/*
 * Request body holding one email address, which Gson writes under the key "email".
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

public class VerifyEmailRequest {

    @SerializedName("email")
    private String email;

    public VerifyEmailRequest(String email) {
        this.email = email;
    }
}
