/*
 * Declares three streamed GETs of one document download endpoint that differ only in a fixed
 * query. @Streaming hands back the body unbuffered, so callers must read and close each
 * ResponseBody themselves.
 */
package com.meltadex.snandroid.rest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface DownloadDocumentInterface {
    @GET("document/{id}/download?type=collapsed")
    @Streaming
    Call<ResponseBody> getDocumentFile(@Path("id") String id);

    @GET("document/{id}/download?type=zip")
    @Streaming
    Call<ResponseBody> getDocumentFileZip(@Path("id") String id);

    @GET("document/{id}/download?with_history=1")
    @Streaming
    Call<ResponseBody> getDocumentFileWithHistory(@Path("id") String id);

}
