/*
 * Holds one text entry: its content, font, size, line height, page and position, plus view, click
 * and resize measurements, ownership ids and two status flags, as plain fields with getters and
 * setters. Fields marked SerializedName are matched by Gson to the JSON key named in the
 * annotation. Text$$Parcelable, in the same package, reads and writes every field directly and
 * calls the no-argument constructor, so the fields must stay non-private and that constructor must
 * remain. clone builds a new Text from a subset of these fields.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Marks the class for Parceler. Its wrapper builds instances with new Text(), so an explicit
 * constructor that takes arguments would need a no-argument one alongside it.
 */
@Parcel
public class Text {
	
	@SerializedName("x") int x;
	@SerializedName("y") int y;
	@SerializedName("size") int size;
	/**
	 * These view and click measurements have no SerializedName, yet they still travel through the
	 * parcel wrapper like every other field.
	 */
	int viewHeight, viewWidth, clickedPositionX, clickedPositionY, originalViewHeight,originalViewWidth;
	@SerializedName("page_number") int pageNumber;
	int resizeViewHeight, resizeViewWidth, scaledSize;
	/**
	 * The field keeps the underscore of its JSON key, and its getter and setter keep it too, as
	 * getLine_height and setLine_height.
	 */
	@SerializedName("line_height") float line_height;
	float resizeScale;
	@SerializedName("id") String id;
	@SerializedName("data") String data;
	@SerializedName("email") String email;
	@SerializedName("user_id") String userId;
	String fieldRequestId;
	@SerializedName("field_id") String fieldId;
	String fieldType;
	@SerializedName("font") String font;
	String fieldRealId;
	/**
	 * created is a primitive long, so it holds 0 until it is set. clientTimestamp is a boxed Long
	 * so that it can be null, and the parcel wrapper puts a presence marker in front of it.
	 */
	@SerializedName("created") long created;
	@SerializedName("client_timestamp") Long clientTimestamp;
	
	int relativeY, relativeX, sizeBeforeResize;
	/**
	 * Both flags default to false and cross the parcel as the ints 1 or 0.
	 */
	boolean isUserSaved, isSynchedToServer;
	
	/**
	 * Builds the copy with new Text() rather than super.clone, so the class does not need
	 * Cloneable and this body never throws. Only the fields assigned below are copied. viewHeight,
	 * viewWidth, clickedPositionX, clickedPositionY, originalViewHeight, originalViewWidth,
	 * resizeViewHeight, resizeViewWidth, resizeScale, relativeX, relativeY, sizeBeforeResize and
	 * fieldType keep their defaults: 0, 0f or null.
	 */
	@Override
	protected Text clone() throws CloneNotSupportedException{
		 Text text = new Text();
		 
		 text.x = this.x;
		 text.y = this.y;
		 text.size = this.size;
		 text.id = this.id;
		 text.userId = this.userId;
		 text.pageNumber = this.pageNumber;
		 text.email = this.email;
		 text.font = this.font;
		 text.size = this.size;
		 text.data = this.data;
		 text.line_height = this.line_height;
		 text.created = this.created;
		 text.scaledSize = this.scaledSize;
		 text.fieldRequestId = this.fieldRequestId;
		 text.fieldId = this.fieldRequestId;
		 // Copying the reference is enough for strings and the Long, because those types are
		 // immutable. A copied null stays null.
		 text.clientTimestamp = this.clientTimestamp;
		 text.isUserSaved = this.isUserSaved;
		 text.isSynchedToServer = this.isSynchedToServer;
		 text.fieldRealId = this.fieldRealId;
		
		return text;
	}
	
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getViewHeight() {
		return viewHeight;
	}
	public int getViewWidth() {
		return viewWidth;
	}
	public int getOriginalViewHeight() {
		return originalViewHeight;
	}
	public int getOriginalViewWidth() {
		return originalViewWidth;
	}
	public int getSizeBeforeResize() {
		return sizeBeforeResize;
	}
	public String getId() {
		return id;
	}
	public String getData() {
		return data;
	}
	public long getCreated() {
		return created;
	}
	public String getUserId() {
		return userId;
	}
	public String getFieldType() {
		return fieldType;
	}
	public String getFont() {
		return font;
	}
	public float getLine_height() {
		return line_height;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	/**
	 * Returns null when no client timestamp was set or parsed, so callers must check before
	 * unboxing it.
	 */
	public Long getClientTimestamp() {
		return clientTimestamp;
	}
	public int getClickedPositionX() {
		return clickedPositionX;
	}
	public int getClickedPositionY() {
		return clickedPositionY;
	}
	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getSize() {
		return size;
	}
	public int getScaledSize() {
		return scaledSize;
	}
	public int getRelativeY() {
		return relativeY;
	}
	public int getRelativeX() {
		return relativeX;
	}
	public String getFieldRequestId() {
		return fieldRequestId;
	}
	/**
	 * The getter drops the is-prefix pattern only on the setter side: setUserSaved and
	 * setSynchedToServer below write these two flags.
	 */
	public boolean isUserSaved() {
		return isUserSaved;
	}
	public boolean isSynchedToServer() {
		return isSynchedToServer;
	}
	public void setClickedPositionX(int clickedPositionX) {
		this.clickedPositionX = clickedPositionX;
	}
	public void setClickedPositionY(int clickedPositionY) {
		this.clickedPositionY = clickedPositionY;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}
	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}
	public void setOriginalViewHeight(int originalViewHeight) {
		this.originalViewHeight = originalViewHeight;
	}
	public void setOriginalViewWidth(int originalViewWidth) {
		this.originalViewWidth = originalViewWidth;
	}
	public void setSizeBeforeResize(int sizeBeforeResize) {
		this.sizeBeforeResize = sizeBeforeResize;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public void setLine_height(float line_height) {
		this.line_height = line_height;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setClientTimestamp(Long clientTimestamp) {
		this.clientTimestamp = clientTimestamp;
	}
	
	public void setFieldRequestId(String fieldRequestId) {
		this.fieldRequestId = fieldRequestId;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public void setScaledSize(int scaledSize) {
		this.scaledSize = scaledSize;
	}
	public void setUserSaved(boolean isUserSaved) {
		this.isUserSaved = isUserSaved;
	}
	public void setSynchedToServer(boolean isSynchedToServer) {
		this.isSynchedToServer = isSynchedToServer;
	}
	public void setRelativeY(int relativeY) {
		this.relativeY = relativeY;
	}
	public void setRelativeX(int relativeX) {
		this.relativeX = relativeX;
	}
	/**
	 * fieldRealId has no SerializedName, unlike fieldId, so the two are kept in separate fields
	 * with separate accessors.
	 */
	public String getFieldRealId() {
		return fieldRealId;
	}
	public void setFieldRealId(String fieldRealId) {
		this.fieldRealId = fieldRealId;
	}
	public int getResizeViewHeight() {
		return resizeViewHeight;
	}
	public void setResizeViewHeight(int resizeViewHeight) {
		this.resizeViewHeight = resizeViewHeight;
	}
	public int getResizeViewWidth() {
		return resizeViewWidth;
	}
	public void setResizeViewWidth(int resizeViewWidth) {
		this.resizeViewWidth = resizeViewWidth;
	}
	/**
	 * resizeScale is a float, and Text$$Parcelable carries it with writeFloat and readFloat,
	 * placed between viewHeight and clientTimestamp.
	 */
	public float getResizeScale() {
		return resizeScale;
	}
	public void setResizeScale(float resizeScale) {
		this.resizeScale = resizeScale;
	}
	
	

}
