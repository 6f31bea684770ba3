/*
 * Declares Retrofit GETs that list folder contents, either at the root or inside the folder given
 * by id. Paging, sorting and filtering are passed as string query parameters, and only the root
 * call also sends subfolder-data.
 */
package com.meltadex.snandroid.rest;

import com.meltadex.snandroid.model.Folder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FolderInterface {
    /**
     * Retrofit leaves out any query parameter whose value is null, so callers pass null for
     * options they don't set. Hyphenated names are sent exactly as written.
     */
    @GET("folder")
    Call<Folder> getFolders(@Query("limit") String limit,
                            @Query("offset") String offset,
                            @Query("sortby") String sortby,
                            @Query("order") String order,
                            @Query("filters") String filters,
                            @Query("filter-values") String filterValues,
                            @Query("subfolder-data") String subfolderData);

    @GET("folder/{id}")
    Call<Folder> getFolder(@Path("id") String folderId,
                           @Query("limit") String limit,
                           @Query("offset") String offset,
                           @Query("sortby") String sortby,
                           @Query("order") String order,
                           @Query("filters") String filters,
                           @Query("filter-values") String filterValues);
}
