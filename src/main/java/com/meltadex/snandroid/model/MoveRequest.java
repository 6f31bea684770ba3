/*
 * Request body naming a folder, which Gson writes under the key "folder_id".
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

public class MoveRequest {

    @SerializedName("folder_id")
    private String folderId;

    public MoveRequest(String folderId) {
        this.folderId = folderId;
    }
}
