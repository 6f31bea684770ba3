/*
 * Declares one Retrofit GET of user/signature, parsed as a SignatureResponse.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.SignatureResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SignatureInterface {
    @GET("user/signature")
    Call<SignatureResponse> getSignature();
}
