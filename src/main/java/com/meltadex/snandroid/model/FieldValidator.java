package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A text field validator of a document. Fields are package-private for FieldValidator$$Parcelable.
 */
@Parcel
public class FieldValidator {

    @SerializedName("id")
    String id;

    @SerializedName("error_message")
    String errorMessage;

    @SerializedName("regex_expression")
    String regexExpression;

    public String getId() {
        return id;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRegexExpression() {
        return regexExpression;
    }
}
