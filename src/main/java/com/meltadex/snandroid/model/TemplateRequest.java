/*
 * Carries a document id, a document name and an optional client timestamp. Gson serializes them
 * under snake_case keys, and the @Parcel wrapper parcels them.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class TemplateRequest {

    @SerializedName("document_id")
    String documentId;

    @SerializedName("document_name")
    String documentName;

    /**
     * The Java name is timestamp but the JSON key is client_timestamp. It is a boxed Long, so it
     * can be null, and the wrapper flags that case.
     */
    @SerializedName("client_timestamp")
    Long timestamp;

    public TemplateRequest (){

    }

    /**
     * The arguments come in the order timestamp, documentId, documentName. Both ids are Strings,
     * so swapping them is not caught by the compiler.
     */
    public TemplateRequest (Long timestamp, String documentId, String documentName){
        this.timestamp = timestamp;
        this.documentId = documentId;
        this.documentName = documentName;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
