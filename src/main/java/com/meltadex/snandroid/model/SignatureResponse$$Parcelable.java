/*
 * Wraps a SignatureResponse as an Android Parcelable. Writing puts an identity key first and then
 * data, created, width, id, userId and height in that order. Reading consumes the same sequence
 * into a new instance, or returns the instance already decoded when a key repeats. Each top-level
 * write and each CREATOR call uses its own IdentityCollection, so keys only mean something within
 * one parcel.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SignatureResponse$$Parcelable implements Parcelable, ParcelWrapper<SignatureResponse> {

    private SignatureResponse signatureResponse;

    public SignatureResponse$$Parcelable(SignatureResponse signatureResponse) {
        this.signatureResponse = signatureResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(signatureResponse, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already seen is written as its key alone; otherwise put assigns a new key, which
     * is written ahead of the six fields.
     */
    public static void write(SignatureResponse signatureResponse, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(signatureResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(signatureResponse));
            parcel.writeString(signatureResponse.data);
            // created is nullable: -1 alone marks null, while 1 is followed by the long value, for
            // example 1 and then 42.
            if (signatureResponse.created == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(signatureResponse.created);
            }
            parcel.writeInt(signatureResponse.width);
            parcel.writeString(signatureResponse.id);
            parcel.writeString(signatureResponse.userId);
            parcel.writeInt(signatureResponse.height);
        }
    }

    public static SignatureResponse read(Parcel parcel, IdentityCollection identityMap) {
        SignatureResponse signatureResponse;
        int identity = parcel.readInt();
        // A repeated key returns the object decoded earlier. A key that is reserved but not yet
        // filled means the object is still mid-construction, so decoding stops with
        // ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            signatureResponse = (SignatureResponse) identityMap.get(identity);
        } else {
            // Registering the empty object before reading any fields keeps keys in the same
            // sequence that write assigned them.
            int key = identityMap.reserve();
            signatureResponse = new SignatureResponse();
            identityMap.put(key, signatureResponse);
            signatureResponse.data = parcel.readString();
            // A negative flag yields null without reading a long, which matches the lone -1 that
            // write emits for null.
            signatureResponse.created = parcel.readInt()<0?null:parcel.readLong();
            signatureResponse.width = parcel.readInt();
            signatureResponse.id = parcel.readString();
            signatureResponse.userId = parcel.readString();
            signatureResponse.height = parcel.readInt();
        }
        return signatureResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public SignatureResponse getParcel() {
        return signatureResponse;
    }

    /**
     * The Android framework looks up this public static CREATOR to rebuild the wrapper from a
     * Parcel.
     */
    public static final SignatureResponseCreator CREATOR = new SignatureResponseCreator();

    public static final class SignatureResponseCreator implements Creator<SignatureResponse$$Parcelable> {
        @Override
        public SignatureResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new SignatureResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SignatureResponse$$Parcelable[] newArray(int size) {
            return new SignatureResponse$$Parcelable[size];
        }
    }
}
