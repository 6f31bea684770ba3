/*
 * Groups the sender string from with the Invite entries in to, for Gson JSON and for parcelling
 * through InviteRequest$$Parcelable; to stays null unless Gson or setTo supplies a list.
 */
package com.meltadex.snandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class InviteRequest {
    @SerializedName("to")
    List<Invite> to;

    @SerializedName("from")
    String from;

    public String getFrom() {
        return from;
    }

    public List<Invite> getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(List<Invite> to) {
        this.to = to;
    }
}
