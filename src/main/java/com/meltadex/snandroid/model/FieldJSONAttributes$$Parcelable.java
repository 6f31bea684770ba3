/*
 * Carries a FieldJSONAttributes through Android parcels. writeToParcel and createFromParcel each
 * start an empty IdentityCollection and delegate to the static write and read. Those take the map
 * as a parameter so one map can be shared across nested objects written into the same parcel.
 * getParcel unwraps the instance.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for FieldJSONAttributes. The parcel order is x, y, width, height, pageNumber,
 * required, label, name, customDefinedOption, validatorId, prefilledText. write and read must keep
 * this same order.
 */
public class FieldJSONAttributes$$Parcelable
    implements Parcelable, ParcelWrapper<FieldJSONAttributes>
{

    private FieldJSONAttributes fieldJSONAttributes;
    /**
     * Android looks up this public static field named CREATOR to rebuild the wrapper from a
     * parcel.
     */
    public final static FieldJSONAttributes$$Parcelable.FieldJSONAttributesCreator CREATOR = new FieldJSONAttributes$$Parcelable.FieldJSONAttributesCreator();

    public FieldJSONAttributes$$Parcelable(FieldJSONAttributes fieldJSONAttributes) {
        this.fieldJSONAttributes = fieldJSONAttributes;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write, so keys are unique only within this one write.
        write(fieldJSONAttributes, parcel, flags, (new IdentityCollection()));
    }

    /**
     * Writes the identity key first. An instance already written in this parcel is sent as its key
     * only and read back as the same instance.
     */
    public static void write(FieldJSONAttributes fieldJSONAttributes, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written to this map.
        int identity = identityMap .getKey(fieldJSONAttributes);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // put assigns the next key and returns it, and the field values follow right after it
            // in the parcel.
            parcel .writeInt(identityMap .put(fieldJSONAttributes));
            parcel .writeInt(fieldJSONAttributes .x);
            parcel .writeInt(fieldJSONAttributes .y);
            parcel .writeInt(fieldJSONAttributes .width);
            parcel .writeInt(fieldJSONAttributes .height);
            parcel .writeInt(fieldJSONAttributes .pageNumber);
            // Stored as 1 or 0; read takes only 1 as true.
            parcel .writeInt((fieldJSONAttributes .required? 1 : 0));
            // writeString accepts null and readString returns null for it, so null strings come
            // back as null.
            parcel .writeString(fieldJSONAttributes .label);
            parcel .writeString(fieldJSONAttributes .name);
            parcel .writeString(fieldJSONAttributes .customDefinedOption);
            parcel .writeString(fieldJSONAttributes .validatorId);
            parcel .writeString(fieldJSONAttributes .prefilledText);
        }
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return  0;
    }

    @Override
    public FieldJSONAttributes getParcel() {
        return fieldJSONAttributes;
    }

    /**
     * A key already known returns the earlier instance. Otherwise the new instance is bound to a
     * reserved key before any field is read.
     */
    public static FieldJSONAttributes read(Parcel parcel, IdentityCollection identityMap) {
        // The first int is always the identity key, whether or not fields follow it.
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((FieldJSONAttributes) identityMap .get(identity));
        } else {
            int reservedIdentity = identityMap .reserve();
            FieldJSONAttributes fieldJSONAttributes = new FieldJSONAttributes();
            // Registered before the fields are read, so a later key equal to this one in the same
            // parcel returns this object.
            identityMap .put(reservedIdentity, fieldJSONAttributes);
            fieldJSONAttributes.x = parcel .readInt();
            fieldJSONAttributes.y = parcel .readInt();
            fieldJSONAttributes.width = parcel .readInt();
            fieldJSONAttributes.height = parcel .readInt();
            fieldJSONAttributes.pageNumber = parcel .readInt();
            fieldJSONAttributes.required = (parcel .readInt() == 1);
            fieldJSONAttributes.label = parcel .readString();
            fieldJSONAttributes.name = parcel .readString();
            fieldJSONAttributes.customDefinedOption = parcel .readString();
            fieldJSONAttributes.validatorId = parcel .readString();
            fieldJSONAttributes.prefilledText = parcel .readString();
            return fieldJSONAttributes;
        }
    }

    public final static class FieldJSONAttributesCreator
        implements Parcelable.Creator<FieldJSONAttributes$$Parcelable>
    {


        @Override
        public FieldJSONAttributes$$Parcelable[] newArray(int size) {
            // Elements start as null. Parcelable.Creator requires this for typed arrays.
            return new FieldJSONAttributes$$Parcelable[size] ;
        }

        @Override
        public FieldJSONAttributes$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh identity map per unparcel, matching the fresh one writeToParcel starts, so
            // keys from write line up with keys seen here.
            return new FieldJSONAttributes$$Parcelable(FieldJSONAttributes$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
