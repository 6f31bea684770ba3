/*
 * Holds one Request's ids, signer and originator email strings, cancel value, signature id and
 * creation time. Gson maps it from JSON, and Request$$Parcelable parcels it through these
 * package-private fields.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Request {

    /**
     * Kept as whatever text the JSON carries rather than as a boolean.
     */
    @SerializedName("canceled")
    String canceled;

    /**
     * Boxed so an absent value stays null; the parcel marks that null with -1.
     */
    @SerializedName("created")
    Long created;

    @SerializedName("id")
    String id;

    @SerializedName("originator_email")
    String originatorEmail;

    @SerializedName("signature_id")
    String signatureId;
        
    @SerializedName("signer_email")
    String signerEmail;

    /**
     * A separate field with its own JSON key, independent of id above; both are parceled.
     */
    @SerializedName("unique_id")
    String unique_id;
    
    @SerializedName("user_id")
    String user_id;

	public String getCanceled() {
		return canceled;
	}
	public Long getCreated() {
		return created;
	}
	public String getId() {
		return id;
	}
	public String getOriginatorEmail() {
		return originatorEmail;
	}
	public String getSignatureId() {
		return signatureId;
	}
	public String getSignerEmail() {
		return signerEmail;
	}
	
	public String getUnique_id() {
		return unique_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setCanceled(String canceled) {
		this.canceled = canceled;
	}
	public void setCreated(Long created) {
		this.created = created;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOriginatorEmail(String originatorEmail) {
		this.originatorEmail = originatorEmail;
	}
	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}
	public void setSignerEmail(String signerEmail) {
		this.signerEmail = signerEmail;
	}	
	public void setUnique_id(String unique_id) {
		this.unique_id = unique_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
