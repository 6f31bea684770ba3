/*
 * Wraps a TemplateCopyRequest as an Android Parcelable. write emits an identity key, then
 * documentName, templateId and clientTimestamp, and read consumes them in that same order. A key
 * already seen within one pass stands in for the whole object on both sides. Each top-level write
 * and each CREATOR call starts its own IdentityCollection.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TemplateCopyRequest$$Parcelable implements Parcelable, ParcelWrapper<TemplateCopyRequest> {

    private TemplateCopyRequest templateCopyRequest;

    public TemplateCopyRequest$$Parcelable(TemplateCopyRequest templateCopyRequest) {
        this.templateCopyRequest = templateCopyRequest;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(templateCopyRequest, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an instance that is new to this pass; put then assigns the key written
     * before the three fields.
     */
    public static void write(TemplateCopyRequest templateCopyRequest, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(templateCopyRequest);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(templateCopyRequest));
            parcel.writeString(templateCopyRequest.documentName);
            parcel.writeString(templateCopyRequest.templateId);
            // clientTimestamp is a primitive long, so no null flag is written, and read takes the
            // next long without checking first.
            parcel.writeLong(templateCopyRequest.clientTimestamp);
        }
    }

    public static TemplateCopyRequest read(Parcel parcel, IdentityCollection identityMap) {
        TemplateCopyRequest templateCopyRequest;
        int identity = parcel.readInt();
        // A repeated key returns the instance decoded earlier. A key that is still only reserved
        // means that instance is mid-construction, so decoding aborts with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            templateCopyRequest = (TemplateCopyRequest) identityMap.get(identity);
        } else {
            // The empty instance is registered under its reserved key before the fields are read,
            // which keeps key numbering aligned with write.
            int key = identityMap.reserve();
            templateCopyRequest = new TemplateCopyRequest();
            identityMap.put(key, templateCopyRequest);
            templateCopyRequest.documentName = parcel.readString();
            templateCopyRequest.templateId = parcel.readString();
            templateCopyRequest.clientTimestamp = parcel.readLong();
        }
        return templateCopyRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TemplateCopyRequest getParcel() {
        return templateCopyRequest;
    }

    /**
     * The Android framework finds this public static CREATOR by name when it unparcels the
     * wrapper.
     */
    public static final TemplateCopyRequestCreator CREATOR = new TemplateCopyRequestCreator();

    public static final class TemplateCopyRequestCreator implements Creator<TemplateCopyRequest$$Parcelable> {
        @Override
        public TemplateCopyRequest$$Parcelable createFromParcel(Parcel parcel) {
            return new TemplateCopyRequest$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TemplateCopyRequest$$Parcelable[] newArray(int size) {
            return new TemplateCopyRequest$$Parcelable[size];
        }
    }
}
