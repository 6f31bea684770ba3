/*
 * Writes a Request into an Android Parcel and restores it, mostly as strings plus a nullable
 * creation time. writeToParcel and CREATOR begin a new IdentityCollection. write and read accept a
 * shared one, and a repeated instance is written as its key only. The order of calls in write is
 * the wire format, and read must mirror it field for field.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Request$$Parcelable implements Parcelable, ParcelWrapper<com.meltadex.snandroid.model.Request> {

  /**
   * Android requires a static field named CREATOR on a Parcelable, so keep it public, static and
   * named this way.
   */
  public static final RequestParcelableCreator CREATOR = new RequestParcelableCreator();

  private com.meltadex.snandroid.model.Request request;

  public Request$$Parcelable(com.meltadex.snandroid.model.Request request) {
    this.request = request;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    Request$$Parcelable.write(request, parcel, flags, new IdentityCollection());
  }

  public static void write(com.meltadex.snandroid.model.Request request, Parcel parcel,
      int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(request);
    // Already written: store only its identity key
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    // The key from put goes first so read can tell a new object from a back-reference.
    parcel.writeInt(identityMap.put(request));
    parcel.writeString(request.signerEmail);
    parcel.writeString(request.canceled);
    parcel.writeString(request.unique_id);
    parcel.writeString(request.user_id);
    // Null writes just -1; a value of 42 writes 1 and then 42L, and read takes the long only when
    // the marker is not negative.
    if (request.created == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(1);
      parcel.writeLong(request.created);
    }
    parcel.writeString(request.signatureId);
    parcel.writeString(request.id);
    parcel.writeString(request.originatorEmail);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public com.meltadex.snandroid.model.Request getParcel() {
    return request;
  }

  public static com.meltadex.snandroid.model.Request read(Parcel parcel,
      IdentityCollection identityMap) {
    com.meltadex.snandroid.model.Request request;
    // A key already in the map means this Request was built earlier in the parcel. A key still
    // marked reserved means its build has not finished, and read stops with the exception below.
    int identity = parcel.readInt();
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      request = (com.meltadex.snandroid.model.Request)identityMap.get(identity);
    } else {
      // The reserved key must equal the one put produced in write, which holds only while objects
      // are read in the order they were written.
      int key = identityMap.reserve();

      request = new com.meltadex.snandroid.model.Request();

      identityMap.put(key, request);

      // Parcel.readString gives back null for a string written as null, so unset ids and emails
      // come back as null.
      request.signerEmail = parcel.readString();
      request.canceled = parcel.readString();
      request.unique_id = parcel.readString();
      request.user_id = parcel.readString();
      request.created = parcel.readInt() < 0
              ? null : parcel.readLong();
      request.signatureId = parcel.readString();
      request.id = parcel.readString();
      request.originatorEmail = parcel.readString();
    }
    return request;
  }

  public static final class RequestParcelableCreator implements Parcelable.Creator<Request$$Parcelable> {

    @Override public Request$$Parcelable[] newArray(int size) {
      return new Request$$Parcelable[size];
    }

    @Override public Request$$Parcelable createFromParcel(Parcel parcel) {
      return new Request$$Parcelable(read(parcel, new IdentityCollection()));
    }
  }
}
