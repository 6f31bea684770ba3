/*
 * Holds a role's id, name and signing order as strings, parceled field by field by
 * Role$$Parcelable.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Role {

    /**
     * Filled from the JSON key "unique_id", not "id".
     */
    @SerializedName("unique_id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("signing_order")
    String signingOrder;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSigningOrder() {
		return signingOrder;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSigningOrder(String signingOrder) {
		this.signingOrder = signingOrder;
	}

}
