/*
 * Wraps a Check so it can be written to and rebuilt from Android Parcels. writeToParcel and the
 * CREATOR each create a fresh IdentityCollection for the static write and read. write emits an
 * identity key followed by every field in a fixed order, and read must consume them in that same
 * order and with the same types. Repeated objects within one pass are sent as a key alone and
 * resolve to the same instance on read. Both nullable Long fields use an int marker so that null
 * survives the round trip.
 */
package com.meltadex.snandroid.model;

import org.parceler.IdentityCollection;

public class Check$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<com.meltadex.snandroid.model.Check> {

    /**
     * The wrapped instance, returned by getParcel and filled by the creator.
     */
    private com.meltadex.snandroid.model.Check wrappedCheck;
    /**
     * Android finds this field by reflection when unparceling, so its name and its public static
     * final modifiers must stay as they are.
     */
    public static final Check$$Parcelable.CheckCreator CREATOR = new Check$$Parcelable.CheckCreator();

    public Check$$Parcelable(com.meltadex.snandroid.model.Check check) {
        wrappedCheck = check;
    }

    @Override
    public com.meltadex.snandroid.model.Check getParcel() {
        return wrappedCheck;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // The identity tracking starts empty for each top-level write.
        write(wrappedCheck, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(
        com.meltadex.snandroid.model.Check check, android.os.Parcel parcel,
        int i, org.parceler.IdentityCollection identitycollection
    ) {
        // -1 means this Check has not been written yet in this pass. Otherwise only its existing
        // key is written.
        int key = identitycollection.getKey(check);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // Writing the new key first lets read register the instance under the same number
            // before it reads the fields.
            parcel.writeInt(identitycollection.put(check));
            parcel.writeInt(check.pageNumber);
            parcel.writeInt(check.widthBeforeResize);
            parcel.writeInt(check.relativeY);
            parcel.writeInt(check.relativeX);
            parcel.writeInt(check.viewHeight);
            parcel.writeInt(check.scaledWidth);
            // resizeScale is written as a float and must be matched by readFloat at the same
            // position.
            parcel.writeFloat(check.resizeScale);
            // clientTimestamp is nullable, so it is written as -1 alone for null, or as 1 followed
            // by the long. For example, a value of 42 writes 1 and then 42.
            if (check.clientTimestamp == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(check.clientTimestamp.longValue());
            }
            parcel.writeInt(check.resizeViewWidth);
            parcel.writeInt(check.clickedPositionX);
            parcel.writeInt(check.clickedPositionY);
            parcel.writeInt(check.originalViewHeight);
            parcel.writeInt(check.originalViewWidth);
            parcel.writeString(check.id);
            parcel.writeString(check.fieldRequestId);
            parcel.writeString(check.email);
            parcel.writeInt(check.height);
            parcel.writeString(check.fieldId);
            parcel.writeInt(check.isSynchedToServer ? 1 : 0);
            parcel.writeString(check.fieldRealId);
            // created uses the same marker scheme, so read checks each marker before deciding
            // whether to read a long.
            if (check.created == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(check.created.longValue());
            }
            parcel.writeInt(check.viewWidth);
            parcel.writeString(check.userId);
            parcel.writeInt(check.scaledHeight);
            parcel.writeInt(check.width);
            parcel.writeInt(check.x);
            parcel.writeInt(check.y);
            parcel.writeInt(check.isUserSaved ? 1 : 0);
            parcel.writeInt(check.heightBeforeResize);
            parcel.writeInt(check.resizeViewHeight);
        }
    }

    public static com.meltadex.snandroid.model.Check read(
        android.os.Parcel parcel,
        org.parceler.IdentityCollection identitycollection
    ) {
        // The leading int is the identity key written by write.
        int identity = parcel.readInt();
        if (identitycollection.containsKey(identity)) {
            // A reserved key without a finished object means a reference loop reached an instance
            // that is still being built, so reading stops with an exception.
            if (identitycollection.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (com.meltadex.snandroid.model.Check) identitycollection.get(identity);
            }
        } else {
            // The key is reserved and the empty Check is stored under it before its fields are
            // read, so a repeated key in this pass maps to this same object.
            int reservedKey = identitycollection.reserve();
            com.meltadex.snandroid.model.Check check = new com.meltadex.snandroid.model.Check();
            identitycollection.put(reservedKey, check);
            // Declared here but assigned only once its marker is reached further down the stream.
            Long created;
            check.pageNumber = parcel.readInt();
            check.widthBeforeResize = parcel.readInt();
            check.relativeY = parcel.readInt();
            check.relativeX = parcel.readInt();
            check.viewHeight = parcel.readInt();
            check.scaledWidth = parcel.readInt();
            check.resizeScale = parcel.readFloat();
            // A marker of 0 or more is followed by a long, while -1 leaves clientTimestamp null
            // without reading anything more.
            Long clientTimestamp = parcel.readInt() >= 0 ? Long.valueOf(parcel.readLong()) : null;
            check.clientTimestamp = clientTimestamp;
            check.resizeViewWidth = parcel.readInt();
            check.clickedPositionX = parcel.readInt();
            check.clickedPositionY = parcel.readInt();
            check.originalViewHeight = parcel.readInt();
            check.originalViewWidth = parcel.readInt();
            check.id = parcel.readString();
            check.fieldRequestId = parcel.readString();
            check.email = parcel.readString();
            check.height = parcel.readInt();
            check.fieldId = parcel.readString();
            check.isSynchedToServer = parcel.readInt() == 1;
            check.fieldRealId = parcel.readString();
            // Same decoding as for clientTimestamp, applied to the created field.
            created = parcel.readInt() >= 0 ? Long.valueOf(parcel.readLong()) : null;
            check.created = created;
            check.viewWidth = parcel.readInt();
            check.userId = parcel.readString();
            check.scaledHeight = parcel.readInt();
            check.width = parcel.readInt();
            check.x = parcel.readInt();
            check.y = parcel.readInt();
            check.isUserSaved = parcel.readInt() == 1;
            check.heightBeforeResize = parcel.readInt();
            check.resizeViewHeight = parcel.readInt();
            // Returns the newly filled instance. The branch for a key that is already known
            // returns early without reading any fields.
            return check;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Rebuilds a wrapper from a Parcel with its own fresh IdentityCollection, and supplies typed
     * arrays of wrappers.
     */
    public static final class CheckCreator implements android.os.Parcelable.Creator<Check$$Parcelable> {

        @Override
        public Check$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new Check$$Parcelable(Check$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Check$$Parcelable[] newArray(int i) {
            return new Check$$Parcelable[i];
        }
    }
}
