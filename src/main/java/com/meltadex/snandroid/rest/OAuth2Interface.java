/*
 * Declares two ways to ask the same oauth2/token endpoint for an access token. getToken sends an
 * OAuthPayload through the converter, and postToken sends username, password, scope and grant type
 * as form-encoded fields.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.AccessToken;
import com.meltadex.snandroid.model.OAuthPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OAuth2Interface {
    @POST("oauth2/token")
    Call<AccessToken> getToken(@Body OAuthPayload authPayload);

    @POST("oauth2/token")
    @FormUrlEncoded
    Call<AccessToken> postToken(@Field("username") String username, @Field("password") String password,
                                @Field("scope") String scope, @Field("grant_type") String grantType);
}
