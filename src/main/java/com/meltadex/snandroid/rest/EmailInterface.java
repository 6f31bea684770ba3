/*
 * Declares one Retrofit POST that sends an EmailRequest, serialized by the instance's converter,
 * for the document named by id.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.EmailRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EmailInterface {
    @POST("document/{id}/email2")
    Call<ResponseBody> emailDocument(@Path("id") String id, @Body EmailRequest emailRequest);
}
