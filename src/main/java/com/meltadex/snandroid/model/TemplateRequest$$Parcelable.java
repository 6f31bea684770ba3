/*
 * Wraps a TemplateRequest as an Android Parcelable. write emits an identity key, then documentId,
 * documentName and a flagged timestamp, and read consumes the same sequence into a new instance. A
 * key repeated within one pass returns the object already decoded. Each top-level write and each
 * CREATOR call uses a fresh IdentityCollection.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TemplateRequest$$Parcelable implements Parcelable, ParcelWrapper<TemplateRequest> {

    private TemplateRequest templateRequest;

    public TemplateRequest$$Parcelable(TemplateRequest templateRequest) {
        this.templateRequest = templateRequest;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(templateRequest, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this pass is sent as its key alone; otherwise put assigns a
     * new key ahead of the fields.
     */
    public static void write(TemplateRequest templateRequest, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(templateRequest);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(templateRequest));
            parcel.writeString(templateRequest.documentId);
            parcel.writeString(templateRequest.documentName);
            // The Long timestamp uses a presence flag: null writes -1 alone, while 42 writes 1 and
            // then 42.
            if (templateRequest.timestamp == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(templateRequest.timestamp);
            }
        }
    }

    public static TemplateRequest read(Parcel parcel, IdentityCollection identityMap) {
        TemplateRequest templateRequest;
        int identity = parcel.readInt();
        // A repeated key returns the earlier object. A key that is reserved but not yet filled
        // means the object is still being built, so decoding stops with ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            templateRequest = (TemplateRequest) identityMap.get(identity);
        } else {
            // Reserving the key and registering the empty object before reading any fields keeps
            // key numbering in step with write.
            int key = identityMap.reserve();
            templateRequest = new TemplateRequest();
            identityMap.put(key, templateRequest);
            templateRequest.documentId = parcel.readString();
            templateRequest.documentName = parcel.readString();
            // A negative flag gives null without reading a long, which mirrors the lone -1 that
            // write emits.
            templateRequest.timestamp = parcel.readInt()<0?null:parcel.readLong();
        }
        return templateRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TemplateRequest getParcel() {
        return templateRequest;
    }

    /**
     * Android looks up this public static CREATOR to rebuild the wrapper from a Parcel.
     */
    public static final TemplateRequestCreator CREATOR = new TemplateRequestCreator();

    public static final class TemplateRequestCreator implements Creator<TemplateRequest$$Parcelable> {
        @Override
        public TemplateRequest$$Parcelable createFromParcel(Parcel parcel) {
            return new TemplateRequest$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TemplateRequest$$Parcelable[] newArray(int size) {
            return new TemplateRequest$$Parcelable[size];
        }
    }
}
