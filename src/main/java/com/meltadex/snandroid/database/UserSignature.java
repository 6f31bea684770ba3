/*
 * Plain DBFlow model for one `UserSignature` row, holding id, userId, created, width, height and
 * data, with a getter and setter for each. UserSignature_Adapter reads and writes these fields
 * directly.
 */
package com.meltadex.snandroid.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UserSignature extends BaseModel {

    /**
     * Fields are package-private so the adapter in this package can set them without setters.
     * created is a nullable Long, while width and height are int and default to 0.
     */
    String id;

    String userId;

    Long created;

    int width;

    int height;

    String data;

    /**
     * UserSignature_Adapter.newInstance needs this constructor to make an empty instance before
     * loadFromCursor fills it.
     */
    public UserSignature() {
    }

    public UserSignature(String signatureId, String userId, Long created, int width, int height, String data) {
        this.id = signatureId;
        this.userId = userId;
        this.created = created;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public Long getCreated() {
        return created;
    }

    public String getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
