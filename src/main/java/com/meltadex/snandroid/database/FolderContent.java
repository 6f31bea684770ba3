/*
 * Represents one entry of a folder listing, either a subfolder or a document, as a flat record. It
 * holds the name, thumbnail URLs, status, owner and signer emails, flags, and the document's full
 * JSON. Two constructors build it from a Document. The first is for items created offline: it sets
 * createdOffline and takes the folder from the document's parent id. The second takes the folder
 * id from the caller and an inbox status for the signing status. For folders only id, name, the
 * two flags and folderId are filled; the document-only fields keep their defaults.
 */
package com.meltadex.snandroid.database;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.meltadex.snandroid.model.Document;

public class FolderContent extends BaseModel {

    public FolderContent() {
    }

    /**
     * isFolder and isFileDownloaded are unboxed here and in the check below, so passing null for
     * either throws NullPointerException.
     */
    public FolderContent(Document document, Boolean isFolder, Boolean isFileDownloaded) {
        this.id = document.getId();
        this.name = document.getDocumentName();
        this.isFolder = isFolder;
        this.isFileDownloaded = isFileDownloaded;

        // This branch sets thumbnails, signer emails and status explicitly to null; only the
        // second constructor fills them.
        if (!isFolder) {
            this.mediumThumbnail = null;
            this.largeThumbnail = null;
            this.smallThumbnail = null;
            this.updated = document.getUpdated();
            this.signerEmails = null;
            this.status = null;
            this.isTemplate = document.getTemplate();
            this.ownerEmail = document.getOwnerEmail();
            // hasFields becomes true only for a non-null, non-empty field list; otherwise it keeps
            // its default false.
            if (document.getFields() != null && !document.getFields().isEmpty()) {
                this.hasFields = true;
            }
            final Gson gson = new Gson();
            // The whole Document is stored as JSON beside the flattened columns.
            this.jsonData = gson.toJson(document);
        }

        this.folderId = document.getParentId();
        // Set for folders and documents alike. The other constructor leaves it at false.
        this.createdOffline = true;
    }

    /**
     * Unlike the first constructor, folderId comes from the caller rather than from the document's
     * parent id, and createdOffline stays false.
     */
    public FolderContent(Document document, Boolean isFolder, String inboxDocumentStatus, String folderId, Boolean isFileDownloaded) {
        this.id = document.getId();
        this.name = document.getDocumentName();
        this.isFolder = isFolder;
        this.isFileDownloaded = isFileDownloaded;

        if (!isFolder) {
            // A document without a thumbnail yet (still being processed) keeps null thumbnails.
            if (document.getThumbnail() != null) {
                this.mediumThumbnail = document.getThumbnail().getMedium();
                this.largeThumbnail = document.getThumbnail().getLarge();
                this.smallThumbnail = document.getThumbnail().getSmall();
            }
            this.isTemplate = document.getTemplate();
            this.ownerEmail = document.getOwnerEmail();
            if (document.getFields() != null && !document.getFields().isEmpty()) {
                this.hasFields = true;
            }

            this.updated = document.getUpdated();
            this.signerEmails = document.getSignerEmails();
            // The stored status is whatever the document derives from inboxDocumentStatus, not the
            // raw inbox value.
            this.status = document.getSigningStatus(inboxDocumentStatus);

            final Gson gson = new Gson();
            this.jsonData = gson.toJson(document);
        }
        this.folderId = folderId;
    }

    private String ownerEmail;

    private String status;

    private String mediumThumbnail;

    String smallThumbnail;

    private String largeThumbnail;

    private long updated;

    private String signerEmails;

    /**
     * A primitive, so the Boolean passed to the constructors must not be null.
     */
    private boolean isFileDownloaded;

    private String name;

    /**
     * A Boolean object, so getFolder and isFolder, which both return it, give null after the
     * no-argument constructor.
     */
    private Boolean isFolder;

    private boolean isTemplate;

    private boolean hasFields;

    private String folderId;

    private String id;

    /**
     * createdOffline and updatedOffline start false. Only the first constructor and the two
     * setters change them.
     */
    private boolean createdOffline = false;

    private boolean updatedOffline = false;

    /**
     * Null for folders, since only the document branches serialize the Document.
     */
    private String jsonData;

    public Boolean getFolder() {
        return isFolder;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getId() {
        return id;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getLargeThumbnail() {
        return largeThumbnail;
    }

    public String getMediumThumbnail() {
        return mediumThumbnail;
    }

    public String getName() {
        return name;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getSignerEmails() {
        return signerEmails;
    }

    public String getSmallThumbnail() {
        return smallThumbnail;
    }

    public long getUpdated() {
        return updated;
    }

    /**
     * Returns the same field as getFolder, including null.
     */
    public Boolean isFolder() {
        return isFolder;
    }

    public boolean isHasFields() {
        return hasFields;
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFileDownloaded() {
        return isFileDownloaded;
    }

    public boolean isCreatedOffline() {
        return createdOffline;
    }

    public boolean isUpdatedOffline() {
        return updatedOffline;
    }

    public void setCreatedOffline(boolean createdOffline) {
        this.createdOffline = createdOffline;
    }

    public void setFileDownloaded(boolean isFileDownloaded) {
        this.isFileDownloaded = isFileDownloaded;
    }

    public void setFolder(Boolean isFolder) {
        this.isFolder = isFolder;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setHasFields(boolean hasFields) {
        this.hasFields = hasFields;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setLargeThumbnail(String largeThumbnail) {
        this.largeThumbnail = largeThumbnail;
    }

    public void setMediumThumbnail(String mediumThumbnail) {
        this.mediumThumbnail = mediumThumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setSignerEmails(String signerEmails) {
        this.signerEmails = signerEmails;
    }

    public void setSmallThumbnail(String smallThumbnail) {
        this.smallThumbnail = smallThumbnail;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplate(boolean template) {
        this.isTemplate = template;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setUpdatedOffline(boolean updatedOffline) {
        this.updatedOffline = updatedOffline;
    }
}
