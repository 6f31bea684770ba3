/*
 * Holds one attachment record: file metadata (names, type, MIME type, size), placement on a page
 * (page number, x, y, width, height, line height), view sizes, owner and role ids, and sync flags.
 * Fields tagged with SerializedName map to fixed JSON keys for Gson, while fileUriOnDevice,
 * fieldRealId, isSynchedToServer, isUserSaved and the four view sizes get no explicit key. The
 * fields are package-private because the Parcel wrapper in this package reads and writes them
 * directly, and the getters and setters serve all other callers. clone builds a fresh instance
 * from a subset of the fields.
 */
package com.meltadex.snandroid.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Marks the class for Parceler, whose wrapper creates an empty instance with the no-argument
 * constructor and then assigns the fields one by one.
 */
@Parcel
public class Attachment {

    @SerializedName("id")
    String id;

    @SerializedName("user_id")
    String userId;

    @SerializedName("page_number")
    int pageNumber;

    @SerializedName("width")
    int width;

    @SerializedName("height")
    int height;

    @SerializedName("x")
    int x;

    @SerializedName("y")
    int y;

    /**
     * The only double among the geometry fields, written to a Parcel with writeDouble and read
     * back with readDouble.
     */
    @SerializedName("line_height")
    double lineHeight;

    /**
     * created and clientTimestamp are primitive longs, so a value that was never set reads as 0
     * rather than null, unlike the boxed timestamps in Check.
     */
    @SerializedName("created")
    long created;

    @SerializedName("original_attachment_name")
    String originalAttachmentName;

    @SerializedName("filename")
    String filename;

    @SerializedName("file_type")
    String fileType;

    @SerializedName("mime_type")
    String mimeType;

    @SerializedName("file_size")
    Long fileSize; // boxed so that a missing value stays null instead of 0

    /**
     * Has no JSON key, and is carried across a Parcel as a Parcelable.
     */
    Uri fileUriOnDevice;

    @SerializedName("client_timestamp")
    long clientTimestamp;

    /**
     * Has no JSON key. It is set through setSynchedToServer and crosses a Parcel as 1 or 0.
     */
    boolean isSynchedToServer;

    @SerializedName("field_id")
    String fieldId;

    /**
     * Has no JSON key of its own, unlike fieldId, which maps to field_id.
     */
    String fieldRealId;

    @SerializedName("role_id")
    String roleId;

    boolean isUserSaved;

    /**
     * The four view-size ints have no JSON key. The Parcel wrapper carries them, but clone does
     * not copy them.
     */
    int originalViewHeight;

    int originalViewWidth;

    int viewWidth;

    int viewHeight;

    @SerializedName("attachment_unique_id")
    String attachmentUniqueId;

    /**
     * Used by the Parcel wrapper's read and by clone to start from an instance whose fields are
     * all zero, false or null.
     */
    public Attachment() {
    }

    public String getAttachmentUniqueId() {
        return attachmentUniqueId;
    }

    public long getClientTimestamp() {
        return clientTimestamp;
    }

    public long getCreated() {
        return created;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldRealId() {
        return fieldRealId;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public Uri getFileUriOnDevice() {
        return fileUriOnDevice;
    }

    public String getFilename() {
        return filename;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public double getLineHeight() {
        return lineHeight;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginalAttachmentName() {
        return originalAttachmentName;
    }

    public int getOriginalViewHeight() {
        return originalViewHeight;
    }

    public int getOriginalViewWidth() {
        return originalViewWidth;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUserId() {
        return userId;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isSynchedToServer() {
        return isSynchedToServer;
    }

    public boolean isUserSaved() {
        return isUserSaved;
    }

    public void setAttachmentUniqueId(String attachmentUniqueId) {
        this.attachmentUniqueId = attachmentUniqueId;
    }

    public void setClientTimestamp(long clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldRealId(String fieldRealId) {
        this.fieldRealId = fieldRealId;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUriOnDevice(Uri fileUriOnDevice) {
        this.fileUriOnDevice = fileUriOnDevice;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLineHeight(double lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOriginalAttachmentName(String originalAttachmentName) {
        this.originalAttachmentName = originalAttachmentName;
    }

    public void setOriginalViewHeight(int originalViewHeight) {
        this.originalViewHeight = originalViewHeight;
    }

    public void setOriginalViewWidth(int originalViewWidth) {
        this.originalViewWidth = originalViewWidth;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * The setter drops the "is" prefix that the field keeps.
     */
    public void setSynchedToServer(boolean synchedToServer) {
        isSynchedToServer = synchedToServer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSaved(boolean userSaved) {
        isUserSaved = userSaved;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Builds a new Attachment through the setters instead of calling super.clone, so it never
     * actually throws CloneNotSupportedException despite the declaration. The copy shares
     * references to the strings and the boxed fileSize, which are immutable. fileUriOnDevice,
     * attachmentUniqueId and the four view sizes are not set here, so they keep their default
     * values of null or 0 in the copy.
     */
    @Override
    protected Attachment clone() throws CloneNotSupportedException {
        Attachment attachment = new Attachment();
        attachment.setId(id);
        attachment.setUserId(userId);
        attachment.setPageNumber(pageNumber);
        attachment.setWidth(width);
        attachment.setHeight(height);
        attachment.setX(x);
        attachment.setY(y);
        attachment.setLineHeight(lineHeight);
        attachment.setCreated(created);
        attachment.setOriginalAttachmentName(originalAttachmentName);
        attachment.setFilename(filename);
        attachment.setFileType(fileType);
        attachment.setMimeType(mimeType);
        attachment.setFileSize(fileSize);
        attachment.setFieldId(fieldId);

        attachment.setClientTimestamp(clientTimestamp);
        attachment.setUserSaved(isUserSaved);
        attachment.setSynchedToServer(isSynchedToServer);
        attachment.setRoleId(roleId);
        attachment.setFieldRealId(fieldRealId);

        return attachment;
    }

}
