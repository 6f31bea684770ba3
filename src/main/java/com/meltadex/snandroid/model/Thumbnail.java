/*
 * Holds three thumbnail URL strings read from the JSON keys small, medium and large. After
 * construction, only medium can be replaced, through setMedium.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Thumbnail URLs of a document. Fields are package-private for Thumbnail$$Parcelable, whose read
 * uses the no-arg constructor.
 */
@Parcel
public class Thumbnail {

    @SerializedName("small")
    String small;

    @SerializedName("medium")
    String medium;

    @SerializedName("large")
    String large;

    public Thumbnail() {

    }

    /**
     * Sets all three sizes at once and stores each argument as given, null included.
     */
    public Thumbnail(String small, String medium, String large) {
        this.small = small;
        this.medium = medium;
        this.large = large;
    }

    public String getSmall() {
        return small;
    }

    public String getMedium() {
        return medium;
    }

    public String getLarge() {
        return large;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }
}
