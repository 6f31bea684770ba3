/*
 * Converts a FieldInvite to and from an Android Parcel by writing its fields one by one and
 * reading them back in the same order. Android enters through writeToParcel and
 * CREATOR.createFromParcel, and each of these starts a fresh IdentityCollection before calling the
 * static write or read. Each instance gets an integer key, so an instance met again in the same
 * stream is written as just its key and read back as the same object. Field order in write and
 * read must match exactly, or every later value shifts.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FieldInvite$$Parcelable
 implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.FieldInvite>
{

  private com.meltadex.snandroid.model.FieldInvite fieldInvite;

  public FieldInvite$$Parcelable(com.meltadex.snandroid.model.FieldInvite fieldInvite) {
    this.fieldInvite = fieldInvite;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new collection per top-level call means keys only have meaning within this one parcel.
    write(fieldInvite, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.FieldInvite fieldInvite, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance not yet seen in this stream; any other value is its
    // earlier key, so only that key is written and the body is skipped.
    int identity = identityMap.getKey(fieldInvite);
    if (identity != -1) {
      parcel .writeInt(identity);
    } else {
      // put registers the instance and returns its new key, which must come before the fields
      // because read uses it to decide whether a body follows.
      parcel .writeInt(identityMap.put(fieldInvite));
      parcel .writeString(fieldInvite.role);
      parcel .writeString(fieldInvite.idVerificationRequired);
      parcel .writeInt(fieldInvite.reminder);
      parcel .writeString(fieldInvite.forceNewSignature);
      // The nullable created value is preceded by a marker int: null writes just -1, while 1500
      // writes 1 and then 1500L.
      if (fieldInvite.created == null) {
        parcel .writeInt(-1);
      } else {
        parcel .writeInt(1);
        parcel .writeLong(fieldInvite.created);
      }
      parcel .writeString(fieldInvite.roleId);
      parcel .writeString(fieldInvite.reassign);
      parcel .writeString(fieldInvite.prefillSignatureName);
      parcel .writeString(fieldInvite.signingInstructions);
      parcel .writeString(fieldInvite.idVerified);
      parcel .writeLong(fieldInvite.expirationTime);
      parcel .writeString(fieldInvite.passwordProtected);
      parcel .writeString(fieldInvite.requiredPresetSignatureName);
      parcel .writeString(fieldInvite.id);
      parcel .writeLong(fieldInvite.updated);
      parcel .writeString(fieldInvite.email);
      parcel .writeString(fieldInvite.status);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.meltadex.snandroid.model.FieldInvite getParcel() {
    return fieldInvite;
  }

  /**
   * Android looks up this static field by the name CREATOR to rebuild the wrapper from a parcel.
   */
  public static final com.meltadex.snandroid.model.FieldInvite$$Parcelable.Creator<com.meltadex.snandroid.model.FieldInvite$$Parcelable> CREATOR = new Creator<com.meltadex.snandroid.model.FieldInvite$$Parcelable>() {


    @Override
    public com.meltadex.snandroid.model.FieldInvite$$Parcelable createFromParcel(Parcel parcel) {
      return new com.meltadex.snandroid.model.FieldInvite$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.meltadex.snandroid.model.FieldInvite$$Parcelable[] newArray(int size) {
      return new com.meltadex.snandroid.model.FieldInvite$$Parcelable[size];
    }
  };

  public static com.meltadex.snandroid.model.FieldInvite read(Parcel parcel, IdentityCollection identityMap) {
    com.meltadex.snandroid.model.FieldInvite fieldInvite;
    int identity = parcel .readInt();
    if (identityMap .containsKey(identity)) {
      // A key that was reserved but never filled points at an object still under construction, so
      // reading stops with an exception instead of returning it.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      fieldInvite = ((com.meltadex.snandroid.model.FieldInvite) identityMap .get(identity));
    } else {
      // The new object is stored under its key before its fields are read, so a later reference to
      // the same key in this stream resolves to this instance.
      int key = identityMap .reserve();
      fieldInvite = new com.meltadex.snandroid.model.FieldInvite();
      identityMap .put(key, fieldInvite);
      fieldInvite.role = parcel .readString();
      fieldInvite.idVerificationRequired = parcel .readString();
      fieldInvite.reminder = parcel .readInt();
      fieldInvite.forceNewSignature = parcel .readString();
      int createdMarker = parcel .readInt();
      // Any negative marker becomes null, matching the -1 that write emits; otherwise the next
      // long is the value.
      fieldInvite.created = createdMarker < 0 ? null : parcel .readLong();
      fieldInvite.roleId = parcel .readString();
      fieldInvite.reassign = parcel .readString();
      fieldInvite.prefillSignatureName = parcel .readString();
      fieldInvite.signingInstructions = parcel .readString();
      fieldInvite.idVerified = parcel .readString();
      fieldInvite.expirationTime = parcel .readLong();
      fieldInvite.passwordProtected = parcel .readString();
      fieldInvite.requiredPresetSignatureName = parcel .readString();
      fieldInvite.id = parcel .readString();
      fieldInvite.updated = parcel .readLong();
      fieldInvite.email = parcel .readString();
      fieldInvite.status = parcel .readString();
    }
    return fieldInvite;
  }

}
