/*
 * Wraps an Integration for an Android Parcel. Integration has no fields, so the stream for one
 * instance is a single int key. write records that key, and read either returns the instance
 * already seen under it or creates a new empty Integration. writeToParcel and CREATOR each start a
 * fresh IdentityCollection, while the static write and read take one from the caller so other
 * wrappers can embed this type.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Integration$$Parcelable
 implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.Integration>
{

  private com.meltadex.snandroid.model.Integration document;

  public Integration$$Parcelable(com.meltadex.snandroid.model.Integration document) {
    this.document = document;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(document, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.Integration document, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 marks an instance not yet written in this stream; both branches write only the key
    // because there is nothing else to store.
    int identity = identityMap.getKey(document);
    if (identity != -1) {
      parcel .writeInt(identity);
    } else {
      parcel .writeInt(identityMap.put(document));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.meltadex.snandroid.model.Integration getParcel() {
    return document;
  }

  public static final com.meltadex.snandroid.model.Integration$$Parcelable.Creator<com.meltadex.snandroid.model.Integration$$Parcelable> CREATOR = new Creator<com.meltadex.snandroid.model.Integration$$Parcelable>() {


    @Override
    public com.meltadex.snandroid.model.Integration$$Parcelable createFromParcel(Parcel parcel) {
      return new com.meltadex.snandroid.model.Integration$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.meltadex.snandroid.model.Integration$$Parcelable[] newArray(int size) {
      return new com.meltadex.snandroid.model.Integration$$Parcelable[size];
    }
  };

  public static com.meltadex.snandroid.model.Integration read(Parcel parcel, IdentityCollection identityMap) {
    com.meltadex.snandroid.model.Integration document;
    int identity = parcel .readInt();
    if (identityMap .containsKey(identity)) {
      // A reserved key with no object means the instance is still being built, so reading stops
      // with an exception.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      document = ((com.meltadex.snandroid.model.Integration) identityMap .get(identity));
    } else {
      // The key is reserved and then filled in the same way as in the wrappers that have fields,
      // even though no fields follow here.
      int key = identityMap .reserve();
      document = new com.meltadex.snandroid.model.Integration();
      identityMap .put(key, document);
    }
    return document;
  }

}
