/*
 * Holds one option value read from JSON by Gson, whose keys the SerializedName annotations map
 * onto fields. It is marked for Parceler so EnumerationOption$$Parcelable can parcel it. The
 * fields are package-private because that class reads and assigns them directly.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class EnumerationOption {

    /**
     * This is a primitive long, so a JSON object without this key leaves it at 0 rather than null.
     */
    @SerializedName("created")
    long created;
    @SerializedName("data")
    String data;
    @SerializedName("enumeration_id")
    String enumerationId;
    @SerializedName("id")
    String id;
    @SerializedName("updated")
    long updated;

    public long getCreated() {
        return created;
    }

    public String getData() {
        return data;
    }

    public String getEnumerationId() {
        return enumerationId;
    }

    public String getId() {
        return id;
    }

    public long getUpdated() {
        return updated;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEnumerationId(String enumerationId) {
        this.enumerationId = enumerationId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
