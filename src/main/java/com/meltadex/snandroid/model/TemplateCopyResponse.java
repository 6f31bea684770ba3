package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of template/{id}/copy: the id of the new document.
 */
public class TemplateCopyResponse {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
