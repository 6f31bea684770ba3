/*
 * Carries a document name, a template id and a client timestamp. Gson serializes them under
 * snake_case keys, and the @Parcel wrapper parcels them.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class TemplateCopyRequest {

    @SerializedName("document_name")
    String documentName;

    @SerializedName("template_id")
    String templateId;

    /**
     * A primitive long, so an unset timestamp is 0 rather than null, both in JSON and in the
     * Parcel.
     */
    @SerializedName("client_timestamp")
    long clientTimestamp;

    public TemplateCopyRequest (){

    }

    /**
     * The arguments come in the order timestamp, name, id, unlike the field order. Both names are
     * Strings, so swapping documentName and templateId still compiles.
     */
    public TemplateCopyRequest(long clientTimestamp, String documentName, String templateId){
        this.clientTimestamp = clientTimestamp;
        this.documentName = documentName;
        this.templateId = templateId;
    }

    public long getClientTimestamp() {
        return clientTimestamp;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setClientTimestamp(long clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
