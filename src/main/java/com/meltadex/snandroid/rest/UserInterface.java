/*
 * Declares Retrofit calls on the user resource. A GET parses the reply into User, and POSTs to
 * user/forgotpassword, user/verifyemail and user send a request body and return the raw
 * ResponseBody.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.ForgotPasswordRequest;
import com.meltadex.snandroid.model.User;
import com.meltadex.snandroid.model.UserRequest;
import com.meltadex.snandroid.model.VerifyEmailRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserInterface {
    @GET("user")
    Call<User> getUser();

    @POST("user/forgotpassword")
    Call<ResponseBody> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("user/verifyemail")
    Call<ResponseBody> sendVerifyEmail(@Body VerifyEmailRequest verifyEmailRequest);

    @POST("user")
    Call<ResponseBody> createUser(@Body UserRequest userRequest);
}
