/*
 * Declares Retrofit POSTs for templates. One sends a TemplateRequest and parses the reply as a
 * Document, and the other copies the template named by id and returns a TemplateCopyResponse.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.TemplateCopyRequest;
import com.meltadex.snandroid.model.TemplateCopyResponse;
import com.meltadex.snandroid.model.TemplateRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TemplateInterface {
    @POST("template")
    Call<Document> makeTemplate(@Body TemplateRequest templateRequest);

    @POST("template/{id}/copy")
    Call<TemplateCopyResponse> templateCopy(@Path("id") String id, @Body TemplateCopyRequest templateCopyRequest);
}
