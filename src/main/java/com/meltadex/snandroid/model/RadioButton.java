/*
 * Groups a list of Radio options with its own position, size, page, view dimensions, timestamps,
 * strings and two flags. Gson fills the annotated fields from JSON keys. RadioButton$$Parcelable
 * copies every field, including those without annotations, into a Parcel, setting them directly
 * because they are package-private and in the same package. clone gives a copy whose option list
 * is duplicated element by element, so the copy and the original share no Radio objects.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class RadioButton {

    @SerializedName("client_timestamp")
    Long clientTimestamp;

    long created;

    @SerializedName("field_id")
    String fieldId;

    /**
     * Like created, this and the other unannotated fields below are still parceled and cloned but
     * have no fixed JSON key.
     */
    String fieldRealId;

    @SerializedName("field_request_id")
    String fieldRequestId;

    @SerializedName("font")
    String font;

    /**
     * height has no annotation while width is tied to "width", so the two can map to JSON keys
     * under different rules.
     */
    int height;

    @SerializedName("id")
    String id;  

    @SerializedName("is_printed")
    String isPrinted;

    /**
     * These flags have no JSON annotation; in a parcel they travel as the ints 1 and 0.
     */
    boolean isSynchedToServer;
    boolean isUserSaved;

    @SerializedName("line_height")
    float lineHeight;

    String name;

    int originalViewHeight;
    int originalViewWidth;

    @SerializedName("page_number")
    int pageNumber;

    /**
     * May be null as well as empty; both the parcel format and clone keep the two cases apart.
     */
    @SerializedName("radio")
    List<Radio> radio;

    @SerializedName("server_created_timestamp")
    Long serverCreatedTimestamp;

    @SerializedName("size")
    String size;

    @SerializedName("status")
    String status;

    @SerializedName("user_id")
    String userId;

    int viewHeight;
    int viewWidth;

    @SerializedName("width")
    int width;

    @SerializedName("x")
    int x;

    @SerializedName("y")
    int y;
    
    /**
     * Copies every scalar field and rebuilds the option list with a clone of each Radio. An
     * original with three radios yields a new ArrayList holding three new Radio objects, so
     * editing an option in the copy leaves the original as it was. A null list stays null.
     */
    @Override
    protected RadioButton clone() throws CloneNotSupportedException
    {
    	RadioButton copy = new RadioButton();
    	copy.id = id;
    	copy.userId = userId;
    	copy.status = status;
    	copy.pageNumber = pageNumber;
    	copy.width = width;
    	copy.lineHeight = lineHeight;
    	copy.size = size;
    	copy.serverCreatedTimestamp = serverCreatedTimestamp;
    	copy.isPrinted = isPrinted;
    	copy.x = x;
    	copy.y = y;
    	copy.fieldId = fieldId;
    	copy.name = name;
    	copy.height = height;
    	copy.created = created;
    	copy.clientTimestamp = clientTimestamp;
    	copy.font = font;
    	copy.fieldRequestId = fieldRequestId;
    	copy.isUserSaved = isUserSaved;
    	copy.isSynchedToServer = isSynchedToServer;
    	copy.fieldRealId = fieldRealId;
    	copy.viewWidth = viewWidth;
    	copy.viewHeight = viewHeight;
    	copy.originalViewWidth = originalViewWidth;
    	copy.originalViewHeight = originalViewHeight;
    	if(radio != null) {
	    	copy.radio = new ArrayList<>();
            for (Radio r : radio)
                copy.radio.add(r.clone());
    	}
    	return copy;
    }

	public Long getClientTimestamp() {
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
	public String getFieldRequestId() {
		return fieldRequestId;
	}
	public String getFont() {
		return font;
	}
	public int getHeight() {
		return height;
	}
	public String getId() {
		return id;
	}
	public String getIsPrinted() {
		return isPrinted;
	}
	public float getLineHeight() {
		return lineHeight;
	}
	public String getName() {
		return name;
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
	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<Radio> getRadio() {
		return radio;
	}
	public Long getServerCreatedTimestamp() {
		return serverCreatedTimestamp;
	}
	public String getSize() {
		return size;
	}
	public String getStatus() {
		return status;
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
	public void setClientTimestamp(Long clientTimestamp) {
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
	public void setFieldRequestId(String fieldRequestId) {
		this.fieldRequestId = fieldRequestId;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsPrinted(String isPrinted) {
		this.isPrinted = isPrinted;
	}
	public void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}
	public void setName(String name) {
		this.name = name;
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
	/**
	 * Keeps the caller's list as given, so later changes to that list show through this object.
	 */
	public void setRadio(List<Radio> radio) {
		this.radio = radio;
	}
	public void setServerCreatedTimestamp(Long serverCreatedTimestamp) {
		this.serverCreatedTimestamp = serverCreatedTimestamp;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSynchedToServer(boolean isSynchedToServer) {
		this.isSynchedToServer = isSynchedToServer;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserSaved(boolean isUserSaved) {
		this.isUserSaved = isUserSaved;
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

}
