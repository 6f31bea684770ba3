/*
 * Holds one entry of an InviteRequest's to list: email, role id, signing order and days until
 * expiry. Gson maps it to and from JSON, and Invite$$Parcelable parcels it.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Invite {
    public static final int DEFAULT_EXPIRATION_DAYS = 60;
    public static final int DEFAULT_SIGNING_ORDER = 1;

    @SerializedName("expiration_days")
    int expirationDays;

    @SerializedName("email")
    String email;

    @SerializedName("role_id")
    String roleId;

    @SerializedName("signing_order")
    int signingOrder;

    /**
     * New invites start at 60 expiration days and signing order 1 unless these are set later; Gson
     * also uses this constructor, so keys missing from the JSON keep these defaults.
     */
    public Invite() {
        expirationDays = DEFAULT_EXPIRATION_DAYS;
        signingOrder = DEFAULT_SIGNING_ORDER;
    }

    public String getEmail() {
        return email;
    }

    public int getExpirationDays() {
        return expirationDays;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getSigningOrder() {
        return signingOrder;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpirationDays(int expirationDays) {
        this.expirationDays = expirationDays;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSigningOrder(int signingOrder) {
        this.signingOrder = signingOrder;
    }
}
