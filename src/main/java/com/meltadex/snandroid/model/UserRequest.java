/*
 * Request body pairing an email with a password, which Gson writes under the keys "email" and
 * "password".
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

public class UserRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public UserRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
