/*
 * Holds one field invite's data, with Gson mapping the snake_case JSON keys named in each
 * @SerializedName onto these fields. The @Parcel annotation pairs it with FieldInvite$$Parcelable,
 * which reads and assigns the fields directly rather than through the accessors below. The getters
 * and setters store and return values unchanged.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class FieldInvite {

    /**
     * Fields are package-private, not private, because FieldInvite$$Parcelable in the same package
     * assigns them directly; making them private would stop that class compiling.
     */
    @SerializedName("role") String role;
    @SerializedName("id_verification_required") String idVerificationRequired;
    /**
     * Primitive int, so a reminder key missing from the JSON leaves 0 rather than null.
     */
    @SerializedName("reminder") int reminder;
    /**
     * This field and the other String-typed settings are stored exactly as received; no accessor
     * here converts them.
     */
    @SerializedName("force_new_signature") String forceNewSignature;
    /**
     * The only boxed number, so created can be null; the parcel wrapper writes a marker before it
     * for that reason, while expirationTime and updated default to 0.
     */
    @SerializedName("created") Long created;
    @SerializedName("role_id") String roleId;
    @SerializedName("reassign") String reassign;
    @SerializedName("prefill_signature_name") String prefillSignatureName;
    @SerializedName("signing_instructions") String signingInstructions;
    @SerializedName("id_verified") String idVerified;
    @SerializedName("expiration_time") long expirationTime;
    @SerializedName("password_protected") String passwordProtected;
    @SerializedName("required_preset_signature_name") String requiredPresetSignatureName;
    @SerializedName("id") String id;
    @SerializedName("updated") long updated;
    @SerializedName("email") String email;
    @SerializedName("status") String status;

    /**
     * Returns null when created was never set or was absent from the JSON.
     */
    public Long getCreated() {
        return created;
    }

    public String getEmail() {
        return email;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public String getForceNewSignature() {
        return forceNewSignature;
    }

    public String getId() {
        return id;
    }

    public String getIdVerificationRequired() {
        return idVerificationRequired;
    }

    public String getIdVerified() {
        return idVerified;
    }

    public String getPasswordProtected() {
        return passwordProtected;
    }

    public String getPrefillSignatureName() {
        return prefillSignatureName;
    }

    public String getReassign() {
        return reassign;
    }

    public int getReminder() {
        return reminder;
    }

    public String getRequiredPresetSignatureName() {
        return requiredPresetSignatureName;
    }

    public String getRole() {
        return role;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getSigningInstructions() {
        return signingInstructions;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdated() {
        return updated;
    }

    /**
     * Accepts null, and the parcel wrapper preserves that null through a round trip.
     */
    public void setCreated(Long created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setForceNewSignature(String forceNewSignature) {
        this.forceNewSignature = forceNewSignature;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdVerificationRequired(String idVerificationRequired) {
        this.idVerificationRequired = idVerificationRequired;
    }

    public void setIdVerified(String idVerified) {
        this.idVerified = idVerified;
    }

    public void setPasswordProtected(String passwordProtected) {
        this.passwordProtected = passwordProtected;
    }

    public void setPrefillSignatureName(String prefillSignatureName) {
        this.prefillSignatureName = prefillSignatureName;
    }

    public void setReassign(String reassign) {
        this.reassign = reassign;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    public void setRequiredPresetSignatureName(String requiredPresetSignatureName) {
        this.requiredPresetSignatureName = requiredPresetSignatureName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSigningInstructions(String signingInstructions) {
        this.signingInstructions = signingInstructions;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
