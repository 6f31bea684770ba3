/*
 * Holds one field's placement and settings exactly as Gson reads them from the JSON keys named in
 * each annotation. The class has no setters, and each getter only returns its stored value. A key
 * absent from the JSON leaves that field at 0, false or null.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The json_attributes of a Field: position and size in points, page and field settings. Fields
 * are package-private for FieldJSONAttributes$$Parcelable.
 */
@Parcel
public class FieldJSONAttributes {

    /**
     * x, y, width and height are ints, so Gson rejects a fractional number in the JSON rather than
     * rounding it.
     */
    @SerializedName("x")
    int x;

    @SerializedName("y")
    int y;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    @SerializedName("page_number")
    int pageNumber;

    /**
     * An absent "required" key reads as false.
     */
    @SerializedName("required")
    boolean required;

    @SerializedName("label")
    String label;

    @SerializedName("name")
    String name;

    @SerializedName("custom_defined_option")
    String customDefinedOption;

    @SerializedName("validator_id")
    String validatorId;

    @SerializedName("prefilled_text")
    String prefilledText;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isRequired() {
        return required;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getCustomDefinedOption() {
        return customDefinedOption;
    }

    public String getValidatorId() {
        return validatorId;
    }

    public String getPrefilledText() {
        return prefilledText;
    }
}
