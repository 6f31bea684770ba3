/*
 * Holds one Radio option's position, size, page, creation time and string state. Gson maps it from
 * JSON using the annotated key names. Radio$$Parcelable, in the same package, reads and sets these
 * package-private fields directly, so making them private or removing the implicit no-arg
 * constructor would break it.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Radio {

    @SerializedName("checked")
    String checked;

    /**
     * Boxed so a missing value stays null; the parcel encodes that null as a -1 marker.
     */
    @SerializedName("created")
    Long created;

    @SerializedName("height")
    int height;

    @SerializedName("page_number")
    int pageNumber;

    @SerializedName("radio_id")
    String radioId;

    @SerializedName("value")
    String value;

    @SerializedName("width")
    int width;

    @SerializedName("x")
    int x;

    @SerializedName("y")
    int y;

    /**
     * Builds the copy field by field without super.clone(). The strings and Long are immutable, so
     * sharing them still lets the copy be changed through its setters without touching the
     * original.
     */
    @Override
    protected Radio clone() throws CloneNotSupportedException
    {
        Radio copy = new Radio();
        copy.radioId = radioId;
        copy.created = created;
        copy.pageNumber = pageNumber;
        copy.x = x;
        copy.y = y;
        copy.width = width;
        copy.height = height;
        copy.checked = checked;
        copy.value = value;
        return copy;
    }

	public String getChecked() {
		return checked;
	}
	public Long getCreated() {
		return created;
	}
	public int getHeight() {
		return height;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	public String getRadioId() {
		return radioId;
	}
	public String getValue() {
		return value;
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
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public void setCreated(Long created) {
		this.created = created;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setRadioId(String radioId) {
		this.radioId = radioId;
	}
	public void setValue(String value) {
		this.value = value;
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
