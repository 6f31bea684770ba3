/*
 * Writes an Invite into an Android Parcel and reads it back as an identity key, then signingOrder,
 * expirationDays, roleId and email, in that fixed order. InviteRequest$$Parcelable calls the
 * static write and read directly with its own IdentityCollection. An Invite repeated in a
 * request's list is therefore written once and read back as one shared object.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Invite$$Parcelable
 implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.Invite>
{

  private com.meltadex.snandroid.model.Invite invite;

  public Invite$$Parcelable(com.meltadex.snandroid.model.Invite invite) {
    this.invite = invite;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(invite, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.Invite invite, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an unseen Invite; otherwise only its earlier key is written and no
    // fields follow.
    int identity = identityMap.getKey(invite);
    if (identity != -1) {
      parcel .writeInt(identity);
    } else {
      parcel .writeInt(identityMap.put(invite));
      // These four writes must stay in the same order as the reads in read, because the parcel
      // holds no field names.
      parcel .writeInt(invite.signingOrder);
      parcel .writeInt(invite.expirationDays);
      parcel .writeString(invite.roleId);
      parcel .writeString(invite.email);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.meltadex.snandroid.model.Invite getParcel() {
    return invite;
  }

  public static final com.meltadex.snandroid.model.Invite$$Parcelable.Creator<com.meltadex.snandroid.model.Invite$$Parcelable> CREATOR = new Creator<com.meltadex.snandroid.model.Invite$$Parcelable>() {


    @Override
    public com.meltadex.snandroid.model.Invite$$Parcelable createFromParcel(Parcel parcel) {
      return new com.meltadex.snandroid.model.Invite$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.meltadex.snandroid.model.Invite$$Parcelable[] newArray(int size) {
      return new com.meltadex.snandroid.model.Invite$$Parcelable[size];
    }
  };

  public static com.meltadex.snandroid.model.Invite read(Parcel parcel, IdentityCollection identityMap) {
    com.meltadex.snandroid.model.Invite invite;
    int identity = parcel .readInt();
    if (identityMap .containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      invite = ((com.meltadex.snandroid.model.Invite) identityMap .get(identity));
    } else {
      int key = identityMap .reserve();
      // The constructor's defaults of 60 days and order 1 are overwritten straight away by the
      // parcel values, so after read the parcelled values are the ones that stand.
      invite = new com.meltadex.snandroid.model.Invite();
      // Registering before the fields are read lets later references to this key resolve to this
      // object.
      identityMap .put(key, invite);
      invite.signingOrder = parcel .readInt();
      invite.expirationDays = parcel .readInt();
      invite.roleId = parcel .readString();
      invite.email = parcel .readString();
    }
    return invite;
  }

}
