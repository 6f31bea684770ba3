/*
 * Declares Retrofit calls for documents: update, upload, delete, fetch by id, invite and move.
 * Calls typed ResponseBody hand back the raw body unparsed, while the others are parsed by the
 * converter of the Retrofit instance that creates them.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.APIDocumentPut;
import com.meltadex.snandroid.model.Document;
import com.meltadex.snandroid.model.InviteRequest;
import com.meltadex.snandroid.model.MoveRequest;
import com.meltadex.snandroid.model.MoveResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface DocumentInterface {
    @PUT("document/{id}")
    Call<Document> putDocument(@Path("id") String id, @Body APIDocumentPut documentPut);

    /**
     * The part is unnamed because the MultipartBody.Part carries its own form name and filename.
     */
    @Multipart
    @POST("document")
    Call<Document> upload(@Part MultipartBody.Part file);

    @DELETE("document/{id}")
    Call<ResponseBody> deleteDocument(@Path("id") String id);

    @GET("document/{id}")
    Call<Document> getDocumentFile(@Path("id") String id);

    /**
     * The email=disable query is fixed in the path string, so every invite sent through this call
     * carries it.
     */
    @POST("document/{id}/invite?email=disable")
    Call<ResponseBody> postDocumentInviteEmailDisable(@Path("id") String id,
                                                      @Body InviteRequest inviteRequest);

    @POST("document/{id}/move")
    Call<MoveResponse> moveDocument(@Path("id") String id,
                                                @Body MoveRequest moveRequest);
}
