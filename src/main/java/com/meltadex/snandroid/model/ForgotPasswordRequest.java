/*
 * Request body holding one email, which Gson writes under the key "email".
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {

    @SerializedName("email")
    private String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }
}
