/*
 * Carries a Tag across a Parcel as only an int identity key. Reading yields a new, empty Tag, or
 * the one already read under that key. Each writeToParcel and createFromParcel call starts a fresh
 * IdentityCollection, so keys only match within one write and its read.
 */
package com.meltadex.snandroid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Tag. Tag has no fields, so only the identity key is written.
 */
public class Tag$$Parcelable
    implements Parcelable, ParcelWrapper<Tag>
{

    private Tag tag;
    /**
     * Android reads this public static CREATOR field to unparcel the wrapper.
     */
    public final static Tag$$Parcelable.TagCreator CREATOR = new Tag$$Parcelable.TagCreator();

    public Tag$$Parcelable(Tag tag) {
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(tag, parcel, flags, (new IdentityCollection()));
    }

    /**
     * Writes the identity key first. An instance already written in this parcel is sent as its key
     * only and read back as the same instance.
     */
    public static void write(Tag tag, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Tag has not yet been written to this parcel.
        int identity = identityMap .getKey(tag);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(tag));
        }
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors in the parcel.
        return  0;
    }

    @Override
    public Tag getParcel() {
        return tag;
    }

    public static Tag read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                // A reserved key with no instance stored yet is a loop back into an object being
                // built, so reading stops.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Tag) identityMap .get(identity));
        } else {
            // The instance is stored under its reserved key at once, so a later read of the same
            // key returns it.
            int reservedIdentity = identityMap .reserve();
            Tag tag = new Tag();
            identityMap .put(reservedIdentity, tag);
            return tag;
        }
    }

    public final static class TagCreator
        implements Parcelable.Creator<Tag$$Parcelable>
    {


        @Override
        public Tag$$Parcelable[] newArray(int size) {
            return new Tag$$Parcelable[size] ;
        }

        @Override
        public Tag$$Parcelable createFromParcel(Parcel parcel) {
            return new Tag$$Parcelable(Tag$$Parcelable.read(parcel, (new IdentityCollection())));
        }

    }

}
