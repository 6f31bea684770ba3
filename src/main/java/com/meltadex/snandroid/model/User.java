/*
 * Holds a user account: id, first and last name, creation time, active status, type and pro
 * values, primary email and a list of emails. Gson maps each field to the JSON key named in its
 * SerializedName. User$$Parcelable, in the same package, copies the fields directly for parcels
 * and needs the no-argument constructor. The getters and setters only store and return values.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public  class User{

	@SerializedName("id") String id ;
	@SerializedName("first_name") String firstName ;
	@SerializedName("last_name") String lastName ;
	@SerializedName("created") long created ;
	@SerializedName("active") String active ;
	@SerializedName("type") int type ;
	@SerializedName("pro") int pro ;
	@SerializedName("primary_email") String primaryEmail ;
	/**
	 * getEmails returns this same array and setEmails stores the caller's array, so changes to its
	 * elements on either side show up in this User.
	 */
	@SerializedName("emails") String[] emails ;
	
	public String getId() {
		return id;
	}
	
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public long getCreated() {
		return created;
	}

	public String getActive() {
		return active;
	}

	public int getType() {
		return type;
	}

	public int getPro() {
		return pro;
	}

	public String getPrimaryEmail() {
		return primaryEmail;
	}

	public String[] getEmails() {
		return emails;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPro(int pro) {
		this.pro = pro;
	}

	public void setPrimaryEmail(String primaryEmail) {
		this.primaryEmail = primaryEmail;
	}

	public void setEmails(String[] emails) {
		this.emails = emails;
	}
	
}
