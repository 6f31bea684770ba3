/*
 * Holds a routing record: cc addresses, CC steps, routing entries, an id, invite-link instructions
 * and created/updated numbers. Gson fills it from JSON through the SerializedName keys.
 * RoutingDetail$$Parcelable accesses the package-private fields directly and creates instances
 * with the no-argument constructor.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class RoutingDetail {
    @SerializedName("cc")
    List<String> cc;
    /**
     * The JSON key here is "ccStep", unlike the snake_case keys used by the other fields.
     */
    @SerializedName("ccStep")
    List<RoutingDetailCCStep> ccStep;
    /**
     * created and updated are primitives, so they read as 0 when absent from the JSON.
     */
    @SerializedName("created")
    long created;
    /**
     * Each element is parcelled through RoutingData$$Parcelable with a shared identity map, so
     * duplicate references survive the round trip.
     */
    @SerializedName("data")
    List<RoutingData> data;
    @SerializedName("id")
    String id;
    @SerializedName("invite_link_instructions")
    String inviteLinkInstructions;
    @SerializedName("updated")
    long updated;

    public List<String> getCc() {
        return cc;
    }

    public void setCc(List<String> cc) {
        this.cc = cc;
    }

    public List<RoutingDetailCCStep> getCcStep() {
        return ccStep;
    }

    public void setCcStep(List<RoutingDetailCCStep> ccStep) {
        this.ccStep = ccStep;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public List<RoutingData> getData() {
        return data;
    }

    public void setData(List<RoutingData> data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInviteLinkInstructions() {
        return inviteLinkInstructions;
    }

    public void setInviteLinkInstructions(String inviteLinkInstructions) {
        this.inviteLinkInstructions = inviteLinkInstructions;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
