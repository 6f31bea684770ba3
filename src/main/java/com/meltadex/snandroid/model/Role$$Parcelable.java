/*
 * Parcels a Role as its identity key followed by three strings and rebuilds it in the same order.
 * Each top-level write or read uses a fresh IdentityCollection. A role already written to the same
 * parcel is stored as its key only and restored as the same object.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Role$$Parcelable implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.Role> {

  /**
   * Android requires a static field named CREATOR on a Parcelable, so keep it public, static and
   * named this way.
   */
  public static final RoleParcelableCreator CREATOR = new RoleParcelableCreator();

  private com.meltadex.snandroid.model.Role role;

  public Role$$Parcelable(com.meltadex.snandroid.model.Role role) {
    this.role = role;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    Role$$Parcelable.write(role, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.Role role, Parcel parcel,
      int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(role);
    // Already written: store only its identity key
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    // The key is followed by signingOrder, name and id, the order read uses. All three are
    // strings, so swapping two here would silently load values into the wrong fields.
    parcel.writeInt(identityMap.put(role));
    parcel.writeString(role.signingOrder);
    parcel.writeString(role.name);
    parcel.writeString(role.id);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public com.meltadex.snandroid.model.Role getParcel() {
    return role;
  }

  public static com.meltadex.snandroid.model.Role read(Parcel parcel,
      IdentityCollection identityMap) {
    com.meltadex.snandroid.model.Role role;
    int identity = parcel.readInt();
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      role = (com.meltadex.snandroid.model.Role)identityMap.get(identity);
    } else {
      // Reserving and then binding the new Role before reading its fields makes later references
      // to this key resolve to it.
      int key = identityMap.reserve();

      role = new com.meltadex.snandroid.model.Role();

      identityMap.put(key, role);

      role.signingOrder = parcel.readString();
      role.name = parcel.readString();
      role.id = parcel.readString();
    }
    return role;
  }

  public static final class RoleParcelableCreator implements Parcelable.Creator<Role$$Parcelable> {

    @Override public Role$$Parcelable[] newArray(int size) {
      return new Role$$Parcelable[size];
    }

    @Override public Role$$Parcelable createFromParcel(Parcel parcel) {
      return new Role$$Parcelable(read(parcel, new IdentityCollection()));
    }
  }
}
