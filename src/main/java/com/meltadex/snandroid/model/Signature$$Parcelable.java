/*
 * Lets a Signature travel inside an Android Parcel by wrapping it as a Parcelable. writeToParcel
 * and CREATOR each start a fresh IdentityCollection and hand off to the static write and read.
 * Those methods put an identity key first and then every field in one fixed order. Because of the
 * key, an instance already written in the same pass is sent as its key alone and comes back as
 * that same object. write and read must list the fields in exactly the same order and with the
 * same types, because the Parcel carries no field names.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Signature$$Parcelable implements Parcelable, ParcelWrapper<Signature> {

    /**
     * The wrapped instance; getParcel hands it back unchanged, and write reads its package-private
     * fields directly rather than through getters.
     */
    private Signature signature;

    public Signature$$Parcelable(Signature signature) {
        this.signature = signature;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write means identity keys only mean
        // something within this one parcel pass.
        write(signature, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an instance not yet seen in this pass. In that case put assigns a new
     * key, which is written ahead of the fields so that read can register the rebuilt object under
     * the same key. A caller parceling a Signature nested in a larger object can pass its shared
     * identityMap, so that repeated references collapse to just a key.
     */
    public static void write(Signature signature, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(signature);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(signature));
            parcel.writeInt(signature.pageNumber);
            parcel.writeString(signature.data);
            parcel.writeInt(signature.widthBeforeResize);
            parcel.writeInt(signature.relativeY);
            parcel.writeInt(signature.relativeX);
            parcel.writeInt(signature.viewHeight);
            parcel.writeInt(signature.scaledWidth);
            parcel.writeFloat(signature.resizeScale);
            // A nullable Long is sent with a presence flag. Null writes -1 alone, while a value
            // such as 42 writes 1 and then the long 42. read treats any negative flag as null and
            // only reads a long when one was written.
            if (signature.clientTimestamp == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(signature.clientTimestamp);
            }
            parcel.writeInt(signature.resizeViewWidth);
            parcel.writeInt(signature.clickedPositionX);
            parcel.writeInt(signature.clickedPositionY);
            parcel.writeInt(signature.originalViewHeight);
            parcel.writeInt(signature.originalViewWidth);
            parcel.writeString(signature.signatureRequestId);
            parcel.writeString(signature.id);
            parcel.writeString(signature.fieldRequestId);
            parcel.writeString(signature.email);
            parcel.writeInt(signature.height);
            parcel.writeString(signature.fieldId);
            parcel.writeString(signature.fieldRealId);
            // Booleans travel as ints, true as 1 and false as 0; read maps only 1 back to true.
            parcel.writeInt(((signature.isSynchedToServer) ? 1 : 0));
            if (signature.created == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(signature.created);
            }
            parcel.writeInt(signature.viewWidth);
            parcel.writeString(signature.userId);
            parcel.writeInt(signature.scaledHeight);
            parcel.writeInt(signature.width);
            parcel.writeInt(signature.x);
            parcel.writeInt(signature.y);
            parcel.writeInt(((signature.isUserSaved) ? 1 : 0));
            parcel.writeInt(signature.heightBeforeResize);
            parcel.writeString(signature.fieldType);
            parcel.writeInt(signature.resizeViewHeight);
        }
    }

    /**
     * Mirrors write: the first int is the identity key. A key already in the map returns the
     * object decoded earlier in this pass without reading any fields, because write put nothing
     * after a back-reference.
     */
    public static Signature read(Parcel parcel, IdentityCollection identityMap) {
        Signature signature;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled belongs to an object still being built;
            // rather than return it half-built, decoding stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            signature = (Signature) identityMap.get(identity);
        } else {
            // The key is reserved and the empty instance registered before any field is read, so
            // that keys stay in the same sequence that write assigned them.
            int key = identityMap.reserve();
            signature = new Signature();
            identityMap.put(key, signature);
            // The field order from here on must match write line for line. Swapping two int reads,
            // such as relativeY and relativeX, would silently swap their values instead of
            // failing.
            signature.pageNumber = parcel.readInt();
            signature.data = parcel.readString();
            signature.widthBeforeResize = parcel.readInt();
            signature.relativeY = parcel.readInt();
            signature.relativeX = parcel.readInt();
            signature.viewHeight = parcel.readInt();
            signature.scaledWidth = parcel.readInt();
            signature.resizeScale = parcel.readFloat();
            signature.clientTimestamp = parcel.readInt()<0?null:parcel.readLong();
            signature.resizeViewWidth = parcel.readInt();
            signature.clickedPositionX = parcel.readInt();
            signature.clickedPositionY = parcel.readInt();
            signature.originalViewHeight = parcel.readInt();
            signature.originalViewWidth = parcel.readInt();
            signature.signatureRequestId = parcel.readString();
            signature.id = parcel.readString();
            signature.fieldRequestId = parcel.readString();
            signature.email = parcel.readString();
            signature.height = parcel.readInt();
            signature.fieldId = parcel.readString();
            signature.fieldRealId = parcel.readString();
            signature.isSynchedToServer = parcel.readInt() == 1;
            signature.created = parcel.readInt()<0?null:parcel.readLong();
            signature.viewWidth = parcel.readInt();
            signature.userId = parcel.readString();
            signature.scaledHeight = parcel.readInt();
            signature.width = parcel.readInt();
            signature.x = parcel.readInt();
            signature.y = parcel.readInt();
            signature.isUserSaved = parcel.readInt() == 1;
            signature.heightBeforeResize = parcel.readInt();
            signature.fieldType = parcel.readString();
            signature.resizeViewHeight = parcel.readInt();
        }
        return signature;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public Signature getParcel() {
        return signature;
    }

    /**
     * Android looks up this public static CREATOR by name when it rebuilds the wrapper from a
     * Parcel.
     */
    public static final SignatureCreator CREATOR = new SignatureCreator();

    public static final class SignatureCreator implements Creator<Signature$$Parcelable> {
        @Override
        public Signature$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel uses its own IdentityCollection, matching the fresh one created in
            // writeToParcel.
            return new Signature$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Signature$$Parcelable[] newArray(int size) {
            return new Signature$$Parcelable[size];
        }
    }
}
