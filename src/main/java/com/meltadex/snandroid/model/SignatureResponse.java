/*
 * Data holder for a signature as received in JSON: image data, creation time, width and height, an
 * id and an owner id, with plain accessors. Gson fills the fields by their annotated keys, and
 * @Parcel lets the wrapper carry all six fields through a Parcel.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class SignatureResponse {

    @SerializedName("data")
    String data;

    @SerializedName("created")
    Long created;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    /**
     * The Java field is id but the JSON key is unique_id, so a payload that only has an id key
     * leaves this field null.
     */
    @SerializedName("unique_id")
    String id;

    @SerializedName("user_id")
    String userId;

    /**
     * The Parcel wrapper builds an empty instance through this constructor before it assigns the
     * fields.
     */
    public SignatureResponse(){

    }

    public Long getCreated() {
        return created;
    }

    public String getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
