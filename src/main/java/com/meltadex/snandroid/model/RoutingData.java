/*
 * Holds one routing entry: a role id, a name, a default email, a signing order and an optional
 * inviter flag. Gson fills it from JSON through the SerializedName keys. RoutingData$$Parcelable
 * sets and reads the package-private fields directly and creates instances with the implicit
 * no-argument constructor.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class RoutingData {
    @SerializedName("default_email")
    String defaultEmail;
    /**
     * This field is boxed, so an absent JSON value stays null. The parceler keeps that null with a
     * -1 marker.
     */
    @SerializedName("inviter_role")
    Boolean inviterRole;
    @SerializedName("name")
    String name;
    @SerializedName("role_id")
    String roleId;
    /**
     * This field is a primitive, so it is 0 when the JSON has no value for it.
     */
    @SerializedName("signing_order")
    int signingOrder;

    public String getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    public Boolean getInviterRole() {
        return inviterRole;
    }

    public void setInviterRole(Boolean inviterRole) {
        this.inviterRole = inviterRole;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getSigningOrder() {
        return signingOrder;
    }

    public void setSigningOrder(int signingOrder) {
        this.signingOrder = signingOrder;
    }
}
