/*
 * Moves a Thumbnail through an Android Parcel with the Parceler library: writeToParcel and the
 * CREATOR each start an empty IdentityCollection and pass it to the static write or read, which
 * carry the three size strings. The static methods take the collection from the caller, so one
 * collection can serve every object of a larger parcel.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Thumbnail. The parcel order is small, medium, large. write and read must
 * keep this same order.
 */
public class Thumbnail$$Parcelable
    implements Parcelable, ParcelWrapper<Thumbnail>
{

    private Thumbnail thumbnail;
    public final static Thumbnail$$Parcelable.ThumbnailCreator CREATOR = new Thumbnail$$Parcelable.ThumbnailCreator();

    public Thumbnail$$Parcelable(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(thumbnail, parcel, flags, (new IdentityCollection()));
    }

    /**
     * Writes the identity key first. An instance already written in this parcel is sent as its key
     * only and read back as the same instance.
     */
    public static void write(Thumbnail thumbnail, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(thumbnail);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key goes ahead of the fields so read can register the new instance under it
            // before reading them.
            parcel .writeInt(identityMap .put(thumbnail));
            parcel .writeString(thumbnail .small);
            parcel .writeString(thumbnail .medium);
            parcel .writeString(thumbnail .large);
        }
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return  0;
    }

    @Override
    public Thumbnail getParcel() {
        return thumbnail;
    }

    public static Thumbnail read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A reserved key whose instance is still being built cannot be handed back, so reading
            // stops here.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Thumbnail) identityMap .get(identity));
        } else {
            int reservedIdentity = identityMap .reserve();
            Thumbnail thumbnail = new Thumbnail();
            // The empty Thumbnail is registered before its fields are read, so a later key read in
            // this parcel resolves to this same instance.
            identityMap .put(reservedIdentity, thumbnail);
            thumbnail.small = parcel .readString();
            thumbnail.medium = parcel .readString();
            thumbnail.large = parcel .readString();
            return thumbnail;
        }
    }

    public final static class ThumbnailCreator
        implements Parcelable.Creator<Thumbnail$$Parcelable>
    {


        @Override
        public Thumbnail$$Parcelable[] newArray(int size) {
            return new Thumbnail$$Parcelable[size] ;
        }

        @Override
        public Thumbnail$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per parcel means keys are matched only within this one parcel.
            return new Thumbnail$$Parcelable(Thumbnail$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
