/*
 * Holds one check record placed on a page: ids, user and email, page number, position and size,
 * relative and clicked positions, scaled, view and resize dimensions, a resize scale, and two
 * flags. Fields tagged with SerializedName get fixed JSON keys for Gson. fieldRequestId,
 * fieldRealId, the relative, clicked, scaled, view and resize values, and both flags have no
 * explicit key. The fields are package-private so the Parcel wrapper in this package can read and
 * write them directly. clone assembles a new Check through the setters from part of the fields.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Marks the class for Parceler, whose wrapper builds instances with the no-argument constructor
 * and fills the fields directly.
 */
@Parcel
public class Check{

    @SerializedName("id")
    String id;

    /**
     * Has no JSON key, and is carried only through Parcel and the setters.
     */
    String fieldRequestId;

    @SerializedName("user_id")
    String userId;

    /**
     * A boxed Long, so an unset value stays null. The Parcel wrapper writes it with a null marker
     * for that reason.
     */
    @SerializedName("client_timestamp")
    Long clientTimestamp;

    @SerializedName("email")
    String email;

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
     * relativeX and relativeY have no JSON key. The Parcel wrapper carries them, but clone does
     * not copy them.
     */
    int relativeX;

    int relativeY;

    /**
     * Boxed like clientTimestamp, so it is null until set, and it is parceled with the same null
     * marker.
     */
    @SerializedName("created")
    Long created;

    String fieldRealId;

    @SerializedName("field_id")
    String fieldId;

    /**
     * scaledWidth and scaledHeight are the only untagged size fields that clone copies.
     */
    int scaledWidth;

    int scaledHeight;

    int originalViewHeight;

    int originalViewWidth;

    int viewWidth;

    int viewHeight;

    /**
     * The only float field, written with writeFloat and read with readFloat.
     */
    float resizeScale;

    /**
     * The clicked positions have no JSON key and are left at 0 in a clone.
     */
    int clickedPositionX;

    int clickedPositionY;

    /**
     * The before-resize sizes and the resize view sizes cross a Parcel but are not copied by
     * clone.
     */
    int widthBeforeResize;

    int heightBeforeResize;

    int resizeViewHeight;

    int resizeViewWidth;

    /**
     * Both flags default to false and cross a Parcel as 1 or 0.
     */
    boolean isSynchedToServer;

    boolean isUserSaved;

    /**
     * Used by the Parcel wrapper's read and by clone to start from an instance whose fields are
     * all zero, false or null.
     */
    public Check(){
    }

    public int getClickedPositionX(){
        return clickedPositionX;
    }

    public int getClickedPositionY(){
        return clickedPositionY;
    }

    public Long getClientTimestamp(){
        return clientTimestamp;
    }

    public Long getCreated(){
        return created;
    }

    public String getEmail(){
        return email;
    }

    public String getFieldId(){
        return fieldId;
    }

    public String getFieldRealId(){
        return fieldRealId;
    }

    public String getFieldRequestId(){
        return fieldRequestId;
    }

    public int getHeight(){
        return height;
    }

    public int getHeightBeforeResize(){
        return heightBeforeResize;
    }

    public String getId(){
        return id;
    }

    public int getOriginalViewHeight(){
        return originalViewHeight;
    }

    public int getOriginalViewWidth(){
        return originalViewWidth;
    }

    public int getPageNumber(){
        return pageNumber;
    }

    public int getRelativeX(){
        return relativeX;
    }

    public int getRelativeY(){
        return relativeY;
    }

    public float getResizeScale(){
        return resizeScale;
    }

    public int getResizeViewHeight(){
        return resizeViewHeight;
    }

    public int getResizeViewWidth(){
        return resizeViewWidth;
    }

    public int getScaledHeight(){
        return scaledHeight;
    }

    public int getScaledWidth(){
        return scaledWidth;
    }

    public String getUserId(){
        return userId;
    }

    public int getViewHeight(){
        return viewHeight;
    }

    public int getViewWidth(){
        return viewWidth;
    }

    public int getWidth(){
        return width;
    }

    public int getWidthBeforeResize(){
        return widthBeforeResize;
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return y;
    }

    public boolean isSynchedToServer(){
        return isSynchedToServer;
    }

    public boolean isUserSaved(){
        return isUserSaved;
    }

    public void setClickedPositionX(int clickedPositionX){
        this.clickedPositionX = clickedPositionX;
    }

    public void setClickedPositionY(int clickedPositionY){
        this.clickedPositionY = clickedPositionY;
    }

    public void setClientTimestamp(Long clientTimestamp){
        this.clientTimestamp = clientTimestamp;
    }

    public void setCreated(Long created){
        this.created = created;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public void setFieldId(String fieldId){
        this.fieldId = fieldId;
    }

    public void setFieldRealId(String fieldRealId){
        this.fieldRealId = fieldRealId;
    }

    public void setFieldRequestId(String fieldRequestId){
        this.fieldRequestId = fieldRequestId;
    }

    public void setHeight(int height){
        this.height = height;
    }

    public void setHeightBeforeResize(int heightBeforeResize){
        this.heightBeforeResize = heightBeforeResize;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setOriginalViewHeight(int originalViewHeight){
        this.originalViewHeight = originalViewHeight;
    }

    public void setOriginalViewWidth(int originalViewWidth){
        this.originalViewWidth = originalViewWidth;
    }

    public void setPageNumber(int pageNumber){
        this.pageNumber = pageNumber;
    }

    public void setRelativeX(int relativeX){
        this.relativeX = relativeX;
    }

    public void setRelativeY(int relativeY){
        this.relativeY = relativeY;
    }

    public void setResizeScale(float resizeScale){
        this.resizeScale = resizeScale;
    }

    public void setResizeViewHeight(int resizeViewHeight){
        this.resizeViewHeight = resizeViewHeight;
    }

    public void setResizeViewWidth(int resizeViewWidth){
        this.resizeViewWidth = resizeViewWidth;
    }

    public void setScaledHeight(int scaledHeight){
        this.scaledHeight = scaledHeight;
    }

    public void setScaledWidth(int scaledWidth){
        this.scaledWidth = scaledWidth;
    }

    public void setSynchedToServer(boolean synchedToServer){
        isSynchedToServer = synchedToServer;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public void setUserSaved(boolean userSaved){
        isUserSaved = userSaved;
    }

    public void setViewHeight(int viewHeight){
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth){
        this.viewWidth = viewWidth;
    }

    public void setWidth(int width){
        this.width = width;
    }

    public void setWidthBeforeResize(int widthBeforeResize){
        this.widthBeforeResize = widthBeforeResize;
    }

    public void setX(int x){
        this.x = x;
    }

    public void setY(int y){
        this.y = y;
    }

    /**
     * Creates a new Check through the setters rather than super.clone, so it never actually throws
     * CloneNotSupportedException. The copy shares references to the strings and the boxed Longs,
     * which are immutable. The relative, clicked, view, resize and before-resize values and
     * resizeScale are not set here, so they stay 0 in the copy.
     */
    @Override
    protected Check clone() throws CloneNotSupportedException{
        Check check = new Check();
        check.setId(id);
        check.setUserId(userId);
        check.setEmail(email);
        check.setPageNumber(pageNumber);
        check.setWidth(width);
        check.setHeight(height);
        check.setX(x);
        check.setY(y);
        check.setCreated(created);
        check.setScaledWidth(scaledWidth);
        check.setScaledHeight(scaledHeight);
        check.setFieldRequestId(fieldRequestId);
        check.setClientTimestamp(clientTimestamp);
        check.setFieldId(fieldRequestId);
        check.setUserSaved(isUserSaved);
        check.setSynchedToServer(isSynchedToServer);
        check.setFieldRealId(fieldRealId);

        return check;
    }
}
