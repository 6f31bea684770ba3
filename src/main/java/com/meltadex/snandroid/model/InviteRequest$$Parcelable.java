/*
 * Parcels an InviteRequest as its identity key, the from string, and then the to list, written as
 * a size followed by each Invite through Invite$$Parcelable. One IdentityCollection is passed
 * through the request and all its invites, so shared instances keep one key across the whole
 * stream. read rebuilds the list in the same order, so the writer and the reader must change
 * together.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class InviteRequest$$Parcelable
 implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.InviteRequest>
{

  private com.meltadex.snandroid.model.InviteRequest inviteRequest;

  public InviteRequest$$Parcelable(com.meltadex.snandroid.model.InviteRequest inviteRequest) {
    this.inviteRequest = inviteRequest;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(inviteRequest, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.InviteRequest inviteRequest, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(inviteRequest);
    if (identity != -1) {
      parcel .writeInt(identity);
    } else {
      parcel .writeInt(identityMap.put(inviteRequest));
      parcel .writeString(inviteRequest.from);
      // A null list is written as size -1 so read can tell it apart from an empty list, which is
      // written as size 0 with no elements.
      if (inviteRequest.to == null) {
        parcel .writeInt(-1);
      } else {
        parcel .writeInt(inviteRequest.to.size());
        // Each element goes through Invite$$Parcelable.write with the shared map, so a list [a, a]
        // writes a's key and fields once, then only a's key the second time.
        for (java.util.Iterator iterator = inviteRequest.to.iterator(); iterator .hasNext(); ) {
          com.meltadex.snandroid.model.Invite invite;
          invite = ((com.meltadex.snandroid.model.Invite) iterator .next());
          com.meltadex.snandroid.model.Invite$$Parcelable.write(invite, parcel , flags, identityMap);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.meltadex.snandroid.model.InviteRequest getParcel() {
    return inviteRequest;
  }

  public static final com.meltadex.snandroid.model.InviteRequest$$Parcelable.Creator<com.meltadex.snandroid.model.InviteRequest$$Parcelable> CREATOR = new Creator<com.meltadex.snandroid.model.InviteRequest$$Parcelable>() {


    @Override
    public com.meltadex.snandroid.model.InviteRequest$$Parcelable createFromParcel(Parcel parcel) {
      return new com.meltadex.snandroid.model.InviteRequest$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.meltadex.snandroid.model.InviteRequest$$Parcelable[] newArray(int size) {
      return new com.meltadex.snandroid.model.InviteRequest$$Parcelable[size];
    }
  };

  public static com.meltadex.snandroid.model.InviteRequest read(Parcel parcel, IdentityCollection identityMap) {
    com.meltadex.snandroid.model.InviteRequest inviteRequest;
    int identity = parcel .readInt();
    if (identityMap .containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      inviteRequest = ((com.meltadex.snandroid.model.InviteRequest) identityMap .get(identity));
    } else {
      int key = identityMap .reserve();
      inviteRequest = new com.meltadex.snandroid.model.InviteRequest();
      identityMap .put(key, inviteRequest);
      inviteRequest.from = parcel .readString();
      java.util.List<com.meltadex.snandroid.model.Invite> list;
      int size = parcel .readInt();
      // Any negative size restores null, while size 0 gives an empty list, so null and empty stay
      // distinct after a round trip.
      if (size < 0) {
        list = null;
      } else {
        // The list is sized to the count read, and each element is read with the same identity
        // map, so a key seen earlier returns that same Invite rather than a copy.
        list = new ArrayList<com.meltadex.snandroid.model.Invite>(size);
        for (int i = 0; i < size; i++) {
          com.meltadex.snandroid.model.Invite invite;
          invite = com.meltadex.snandroid.model.Invite$$Parcelable.read(parcel , identityMap);
          list .add(invite);
        }
      }
      inviteRequest.to = list;
    }
    return inviteRequest;
  }

}
