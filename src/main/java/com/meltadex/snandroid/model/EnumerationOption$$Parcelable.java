/*
 * Parcels an EnumerationOption and rebuilds it through Parceler. write emits an identity int and
 * then the option's five values in one fixed order, and read consumes them in that same order. A
 * repeated instance within one parceling is written as its identity only, and read returns the
 * instance it already built. The CREATOR and the instance methods adapt this to Android's
 * Parcelable contract, each with a fresh IdentityCollection.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EnumerationOption$$Parcelable
    implements Parcelable, ParcelWrapper<EnumerationOption>
{

    private EnumerationOption enumerationOption;
    public final static EnumerationOption$$Parcelable.EnumerationOptionCreator CREATOR = new EnumerationOption$$Parcelable.EnumerationOptionCreator();

    public EnumerationOption$$Parcelable(EnumerationOption enumerationOption) {
        this.enumerationOption = enumerationOption;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(enumerationOption, parcel, flags, (new IdentityCollection()));
    }

    public static void write(EnumerationOption enumerationOption, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(enumerationOption);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The order enumerationId, data, created, id, updated differs from the declaration
            // order in EnumerationOption. read must keep this order, not the declaration order.
            parcel .writeInt(identityMap .put(enumerationOption));
            parcel .writeString(enumerationOption .enumerationId);
            parcel .writeString(enumerationOption .data);
            // created and updated are primitive longs, so they are written directly with no null
            // marker.
            parcel .writeLong(enumerationOption .created);
            parcel .writeString(enumerationOption .id);
            parcel .writeLong(enumerationOption .updated);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public EnumerationOption getParcel() {
        return enumerationOption;
    }

    public static EnumerationOption read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((EnumerationOption) identityMap .get(identity));
        } else {
            // The empty option is stored under its identity before its values are read, matching
            // write, which records the object before its values.
            int reservedIdentity = identityMap .reserve();
            EnumerationOption enumerationOption = new EnumerationOption();
            identityMap .put(reservedIdentity, enumerationOption);
            enumerationOption.enumerationId = parcel .readString();
            enumerationOption.data = parcel .readString();
            enumerationOption.created = parcel .readLong();
            enumerationOption.id = parcel .readString();
            enumerationOption.updated = parcel .readLong();
            return enumerationOption;
        }
    }

    public final static class EnumerationOptionCreator
        implements Parcelable.Creator<EnumerationOption$$Parcelable>
    {


        @Override
        public EnumerationOption$$Parcelable[] newArray(int size) {
            return new EnumerationOption$$Parcelable[size] ;
        }

        @Override
        public EnumerationOption$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per unparceling keeps identities from separate parcels
            // apart.
            return new EnumerationOption$$Parcelable(EnumerationOption$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
