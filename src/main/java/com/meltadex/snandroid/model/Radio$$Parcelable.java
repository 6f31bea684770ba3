/*
 * Flattens a Radio into an Android Parcel and rebuilds it from one. writeToParcel and CREATOR each
 * start a fresh IdentityCollection. The static write and read take one from the caller, so an
 * enclosing object can share it. An instance met again in the same parcel is stored as its
 * identity key alone. Fields go out as a fixed sequence of primitives and are read back in that
 * sequence, so write and read must always change together.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Radio$$Parcelable
    implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.Radio> {

  /**
   * Android looks up a static field named CREATOR on a Parcelable class, so this must stay public,
   * static and keep this name.
   */
  public static final RadioParcelableCreator CREATOR = new RadioParcelableCreator();

  private com.meltadex.snandroid.model.Radio radio;

  public Radio$$Parcelable(com.meltadex.snandroid.model.Radio radio) {
    this.radio = radio;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    Radio$$Parcelable.write(radio, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.Radio radio, Parcel parcel,
      int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(radio);
    // Already written: store only its identity key
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    // The key from put is written first; read sees an unknown key and rebuilds the object in its
    // place.
    parcel.writeInt(identityMap.put(radio));
    parcel.writeInt(radio.pageNumber);
    // A nullable Long is stored as a marker int and then the value: null writes only -1, while
    // 1700 writes 1 followed by 1700L.
    if (radio.created == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeLong(radio.created);
    }
    parcel.writeInt(radio.x);
    parcel.writeInt(radio.width);
    parcel.writeString(radio.radioId);
    parcel.writeInt(radio.y);
    parcel.writeString(radio.checked);
    parcel.writeString(radio.value);
    parcel.writeInt(radio.height);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public com.meltadex.snandroid.model.Radio getParcel() {
    return radio;
  }

  public static com.meltadex.snandroid.model.Radio read(Parcel parcel,
      IdentityCollection identityMap) {
    com.meltadex.snandroid.model.Radio radio;
    int identity = parcel.readInt();
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      radio = (com.meltadex.snandroid.model.Radio)identityMap.get(identity);
    } else {
      // The reserved key lines up with the key put returned in write only if objects are read in
      // the order they were written.
      int key = identityMap.reserve();

      radio = new com.meltadex.snandroid.model.Radio();

      // Binding the instance before reading its fields lets a later reference to this key resolve
      // to it.
      identityMap.put(key, radio);

      radio.pageNumber = parcel.readInt();
      radio.created = parcel.readInt() < 0
              ? null : parcel.readLong();
      radio.x = parcel.readInt();
      radio.width = parcel.readInt();
      radio.radioId = parcel.readString();
      radio.y = parcel.readInt();
      radio.checked = parcel.readString();
      radio.value = parcel.readString();
      radio.height = parcel.readInt();
    }
    return radio;
  }

  public static final class RadioParcelableCreator
    implements Parcelable.Creator<Radio$$Parcelable> {

    @Override public Radio$$Parcelable[] newArray(int size) {
      return new Radio$$Parcelable[size];
    }

    @Override public Radio$$Parcelable createFromParcel(Parcel parcel) {
      return new Radio$$Parcelable(read(parcel, new IdentityCollection()));
    }
  }
}
