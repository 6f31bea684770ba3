package com.meltadex.snandroid.error;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The error body of a failed request. errors stays null when the body has no "errors" key, and
 * for the no-arg instance.
 */
public class APIError {

    @SerializedName("errors")
    private List<Error> errors;

    public APIError() {
    }

    public APIError(ArrayList<Error> errors) {
        this.errors = errors;
    }

    public List<Error> getErrors() {
        return errors;
    }
}
