/*
 * Holds a set of account or document settings flags as nullable Booleans, filled by Gson from JSON
 * through the SerializedName keys. Settings$$Parcelable writes and reads the package-private
 * fields directly, in its own fixed order, and creates instances through the implicit no-argument
 * constructor. A field can be null when the JSON omits it, and the parceler keeps that null.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Settings$$Parcelable uses direct field access, so a new field is not parcelled until matching
 * write and read steps are added there.
 */
@Parcel
public class Settings {
    @SerializedName("add_signature_stamp")
    Boolean addSignatureStamp;
    @SerializedName("cloud_auto_export")
    Boolean cloudAutoExport;
    @SerializedName("copy_export")
    Boolean copyExport;
    @SerializedName("digitally_sign_downloaded_docs")
    Boolean digitallySignDownloadedDocs;
    /**
     * The JSON key "invite_completion_redirect_url" is parsed into a Boolean here, like every
     * other field.
     */
    @SerializedName("invite_completion_redirect_url")
    Boolean inviteCompletionRedirectUrl;
    @SerializedName("invite_decline_redirect_url")
    Boolean inviteDeclineRedirectUrl;
    @SerializedName("mobileweb_option")
    Boolean mobilewebOption;
    @SerializedName("no_document_attachment")
    Boolean noDocumentAttachment;
    @SerializedName("no_document_file_attachments")
    Boolean noDocumentFileAttachments;
    @SerializedName("no_user_signature_return")
    Boolean noUserSignatureReturn;
    @SerializedName("org_allowed_team_admins")
    Boolean orgAllowedTeamAdmins;
    /**
     * The JSON key is "pending_invite_document_notification" and does not match the field name.
     * Code that renames the field must keep this annotation value for Gson to fill it.
     */
    @SerializedName("pending_invite_document_notification")
    Boolean pendingInviteDocumentViewNotification;
    @SerializedName("require_drawn_signatures")
    Boolean requireDrawnSignatures;
    @SerializedName("required_preset_signature_name")
    Boolean requiredPresetSignatureName;
    @SerializedName("signing_link_document_download")
    Boolean signingLinkDocumentDownload;

    /**
     * This may return null. Unboxing the result straight into a boolean would throw
     * NullPointerException.
     */
    public Boolean getAddSignatureStamp() {
        return addSignatureStamp;
    }

    public void setAddSignatureStamp(Boolean addSignatureStamp) {
        this.addSignatureStamp = addSignatureStamp;
    }

    public Boolean getCloudAutoExport() {
        return cloudAutoExport;
    }

    public void setCloudAutoExport(Boolean cloudAutoExport) {
        this.cloudAutoExport = cloudAutoExport;
    }

    public Boolean getCopyExport() {
        return copyExport;
    }

    public void setCopyExport(Boolean copyExport) {
        this.copyExport = copyExport;
    }

    /**
     * Returns null when the JSON had no value for this key, and the parceler keeps that null.
     */
    public Boolean getDigitallySignDownloadedDocs() {
        return digitallySignDownloadedDocs;
    }

    public void setDigitallySignDownloadedDocs(Boolean digitallySignDownloadedDocs) {
        this.digitallySignDownloadedDocs = digitallySignDownloadedDocs;
    }

    public Boolean getInviteCompletionRedirectUrl() {
        return inviteCompletionRedirectUrl;
    }

    public void setInviteCompletionRedirectUrl(Boolean inviteCompletionRedirectUrl) {
        this.inviteCompletionRedirectUrl = inviteCompletionRedirectUrl;
    }

    /**
     * Returns the Boolean parsed from "invite_decline_redirect_url". It is not a URL string.
     */
    public Boolean getInviteDeclineRedirectUrl() {
        return inviteDeclineRedirectUrl;
    }

    public void setInviteDeclineRedirectUrl(Boolean inviteDeclineRedirectUrl) {
        this.inviteDeclineRedirectUrl = inviteDeclineRedirectUrl;
    }

    public Boolean getMobilewebOption() {
        return mobilewebOption;
    }

    public void setMobilewebOption(Boolean mobilewebOption) {
        this.mobilewebOption = mobilewebOption;
    }

    public Boolean getNoDocumentAttachment() {
        return noDocumentAttachment;
    }

    public void setNoDocumentAttachment(Boolean noDocumentAttachment) {
        this.noDocumentAttachment = noDocumentAttachment;
    }

    public Boolean getNoDocumentFileAttachments() {
        return noDocumentFileAttachments;
    }

    public void setNoDocumentFileAttachments(Boolean noDocumentFileAttachments) {
        this.noDocumentFileAttachments = noDocumentFileAttachments;
    }

    public Boolean getNoUserSignatureReturn() {
        return noUserSignatureReturn;
    }

    public void setNoUserSignatureReturn(Boolean noUserSignatureReturn) {
        this.noUserSignatureReturn = noUserSignatureReturn;
    }

    public Boolean getOrgAllowedTeamAdmins() {
        return orgAllowedTeamAdmins;
    }

    public void setOrgAllowedTeamAdmins(Boolean orgAllowedTeamAdmins) {
        this.orgAllowedTeamAdmins = orgAllowedTeamAdmins;
    }

    /**
     * Backed by the JSON key "pending_invite_document_notification", not a key derived from this
     * getter's name.
     */
    public Boolean getPendingInviteDocumentViewNotification() {
        return pendingInviteDocumentViewNotification;
    }

    public void setPendingInviteDocumentViewNotification(Boolean pendingInviteDocumentViewNotification) {
        this.pendingInviteDocumentViewNotification = pendingInviteDocumentViewNotification;
    }

    public Boolean getRequireDrawnSignatures() {
        return requireDrawnSignatures;
    }

    public void setRequireDrawnSignatures(Boolean requireDrawnSignatures) {
        this.requireDrawnSignatures = requireDrawnSignatures;
    }

    public Boolean getRequiredPresetSignatureName() {
        return requiredPresetSignatureName;
    }

    public void setRequiredPresetSignatureName(Boolean requiredPresetSignatureName) {
        this.requiredPresetSignatureName = requiredPresetSignatureName;
    }

    public Boolean getSigningLinkDocumentDownload() {
        return signingLinkDocumentDownload;
    }

    /**
     * Setting null here is parcelled as a single -1, and reading it back also gives null.
     */
    public void setSigningLinkDocumentDownload(Boolean signingLinkDocumentDownload) {
        this.signingLinkDocumentDownload = signingLinkDocumentDownload;
    }
}
