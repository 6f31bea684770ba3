/*
 * Gson writes the four fields under the keys shown. There are only setters, so callers fill the
 * object and hand it over to be serialised.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of document/{id}/email2. The timestamp is in seconds.
 */
public class EmailRequest {

    @SerializedName("emails")
    private List<String> emails;

    @SerializedName("message")
    private String message;

    @SerializedName("subject")
    private String subject;

    /**
     * A millisecond clock value must be divided by 1000 before it is set here.
     */
    @SerializedName("client_timestamp")
    private long timestamp;

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
