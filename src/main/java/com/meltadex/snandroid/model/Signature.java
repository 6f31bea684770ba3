/*
 * Data holder for a signature record: owner and image data, page number, position and size, ids
 * linking it to a field and a request, two timestamps, sync and save flags, and a set of view and
 * resize measurements. Gson maps the annotated fields to JSON keys. @Parcel pairs the class with
 * its Parcelable wrapper, which reads and writes the package-private fields directly. The rest of
 * the class is plain accessors and a clone that copies only some of the fields.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Signature {
    @SerializedName("email")
    String email;
    @SerializedName("width")
    int width;
    @SerializedName("height")
    int height;
    @SerializedName("x")
    int x;
    @SerializedName("y")
    int y;
    @SerializedName("page_number")
    int pageNumber;
    @SerializedName("data")
    String data;

    /**
     * fieldType, and the fields from fieldRequestId down, have no explicit JSON key. The Parcel
     * wrapper still writes every one of the fields in this class.
     */
    String fieldType;

    @SerializedName("id")
    String id;
    @SerializedName("user_id")
    String userId;
    /**
     * created and clientTimestamp are boxed Long, so a key missing from the JSON leaves them null
     * rather than 0. The Parcel wrapper keeps that null through a presence flag.
     */
    @SerializedName("created")
    Long created;
    @SerializedName("client_timestamp")
    Long clientTimestamp;
    @SerializedName("field_id")
    String fieldId;

    @SerializedName("signature_request_id")
    String signatureRequestId;
    String fieldRequestId;
    String fieldRealId;
    /**
     * Like isUserSaved, this defaults to false on a new instance; its setter is setSynchedToServer
     * and its getter keeps the is prefix.
     */
    boolean isSynchedToServer;

    /**
     * These measurements default to 0 and have no JSON key; they are filled through setters or
     * restored by the Parcel wrapper.
     */
    int scaledWidth;
    int scaledHeight;
    int viewWidth;
    int viewHeight;
    int resizeViewWidth;
    int resizeViewHeight;
    int widthBeforeResize;
    int heightBeforeResize;
    int clickedPositionX;
    int clickedPositionY;
    int relativeX;
    int relativeY;
    int originalViewWidth;
    int originalViewHeight;
    /**
     * This is the one float field; the wrapper writes it with writeFloat and reads it with
     * readFloat, in the same slot on both sides.
     */
    float resizeScale;

    boolean isUserSaved;

    /**
     * The Parcel wrapper's read builds an empty instance through this constructor and then assigns
     * each field; Gson can also use it when it deserializes.
     */
    public Signature(){

    }


    /**
     * Sets only the id; every other field keeps its default of null, 0 or false.
     */
    public Signature(String id) {
        this.id = id;
    }

    /**
     * Builds the copy with new Signature() instead of super.clone(), so it works without
     * implementing Cloneable and never actually throws. It copies only some of the fields, and the
     * Strings are shared references. The view, resize, click, relative and original-size
     * measurements, and resizeScale, are never assigned and stay 0 in the copy.
     */
    @Override
    protected Signature clone() throws CloneNotSupportedException {
        Signature clone = new Signature();

        clone.id = this.id;
        clone.userId = this.userId;
        clone.pageNumber = this.pageNumber;
        clone.email = this.email;

        clone.width = this.width;
        clone.height = this.height;

        clone.x = this.x;
        clone.y = this.y;

        clone.created = this.created;
        clone.data = this.data;
        clone.fieldRequestId = this.fieldRequestId;
        clone.fieldId = this.fieldRequestId;
        clone.fieldType = this.fieldType;
        clone.scaledWidth = this.scaledWidth;
        clone.scaledHeight = this.scaledHeight;

        clone.clientTimestamp = this.created;
        clone.isUserSaved = this.isUserSaved;
        clone.isSynchedToServer = this.isSynchedToServer;
        clone.signatureRequestId = this.signatureRequestId;
        clone.fieldRealId = this.fieldRealId;

        return clone;
    }

    /**
     * The accessors from here on neither validate nor copy. The String and Long setters accept
     * null, and the int setters accept any value, including negatives.
     */
    public int getClickedPositionX() {
        return clickedPositionX;
    }

    public int getClickedPositionY() {
        return clickedPositionY;
    }

    public Long getClientTimestamp() {
        return clientTimestamp;
    }

    public Long getCreated() {
        return created;
    }

    public String getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldRealId() {
        return fieldRealId;
    }

    public String getFieldRequestId() {
        return fieldRequestId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightBeforeResize() {
        return heightBeforeResize;
    }

    public String getId() {
        return id;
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

    public int getRelativeX() {
        return relativeX;
    }

    public int getRelativeY() {
        return relativeY;
    }

    public float getResizeScale() {
        return resizeScale;
    }

    public int getResizeViewHeight() {
        return resizeViewHeight;
    }

    public int getResizeViewWidth() {
        return resizeViewWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public String getSignatureRequestId() {
        return signatureRequestId;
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

    public int getWidthBeforeResize() {
        return widthBeforeResize;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The getter keeps the field's is prefix, while the matching setter, setSynchedToServer, drops
     * it.
     */
    public boolean isSynchedToServer() {
        return isSynchedToServer;
    }

    public boolean isUserSaved() {
        return isUserSaved;
    }

    public void setClickedPositionX(int clickedPositionX) {
        this.clickedPositionX = clickedPositionX;
    }

    public void setClickedPositionY(int clickedPositionY) {
        this.clickedPositionY = clickedPositionY;
    }

    public void setClientTimestamp(Long clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldRealId(String fieldRealId) {
        this.fieldRealId = fieldRealId;
    }

    public void setFieldRequestId(String fieldRequestId) {
        this.fieldRequestId = fieldRequestId;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHeightBeforeResize(int heightBeforeResize) {
        this.heightBeforeResize = heightBeforeResize;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setRelativeX(int relativeX) {
        this.relativeX = relativeX;
    }

    public void setRelativeY(int relativeY) {
        this.relativeY = relativeY;
    }

    public void setResizeScale(float resizeScale) {
        this.resizeScale = resizeScale;
    }

    public void setResizeViewHeight(int resizeViewHeight) {
        this.resizeViewHeight = resizeViewHeight;
    }

    public void setResizeViewWidth(int resizeViewWidth) {
        this.resizeViewWidth = resizeViewWidth;
    }

    public void setScaledHeight(int scaledHeight) {
        this.scaledHeight = scaledHeight;
    }

    public void setScaledWidth(int scaledWidth) {
        this.scaledWidth = scaledWidth;
    }

    public void setSignatureRequestId(String signatureRequestId) {
        this.signatureRequestId = signatureRequestId;
    }

    public void setSynchedToServer(boolean synchedToServer) {
        isSynchedToServer = synchedToServer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Assigns the flag directly; the Parcel wrapper stores it as the int 1 for true and 0 for
     * false.
     */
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

    public void setWidthBeforeResize(int widthBeforeResize) {
        this.widthBeforeResize = widthBeforeResize;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
