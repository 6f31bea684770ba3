/*
 * Declares one Retrofit multipart POST that uploads an attachment file to the document named in
 * the URL path. Each placement value (page, position, size, font and the ids) is sent as its own
 * named text part.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.Attachment;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface AttachmentInterface {
    @Multipart
    @POST("document/{id}/attachment")
    Call<Attachment> upload(@Path("id") String documentId,
                            @Part MultipartBody.Part file,
                            @Part("line_height") RequestBody lineHeight,
                            @Part("page_number") RequestBody pageNumber,
                            @Part("font") RequestBody font,
                            @Part("size") RequestBody size,
                            @Part("role_id") RequestBody role,
                            @Part("x") RequestBody posX,
                            @Part("y") RequestBody posY,
                            @Part("width") RequestBody width,
                            @Part("height") RequestBody height,
                            @Part("document_id") RequestBody documentUId,
                            @Part("field_id") RequestBody fieldUId);
}
