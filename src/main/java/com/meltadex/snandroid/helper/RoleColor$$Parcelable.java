package com.meltadex.snandroid.helper;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The type Role color  parcelable.
 */
public class RoleColor$$Parcelable
    implements Parcelable, ParcelWrapper<com.meltadex.snandroid.helper.RoleColor>
{
    /**
     * getParcel returns this same reference, so changes made through it show in what gets written.
     */
    private com.meltadex.snandroid.helper.RoleColor roleColor$$0;

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper from a Parcel.
     */
    public static final RoleColor$$Parcelable.Creator CREATOR = new Creator();

    /**
     * Instantiates a new Role color  parcelable.
     *
     * @param roleColor the role color
     */
    public  RoleColor$$Parcelable(com.meltadex.snandroid.helper.RoleColor roleColor) {
        this.roleColor$$0 = roleColor;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh IdentityCollection per top-level write numbers identities from scratch for each
        // parcel.
        write(this.roleColor$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Write.
     *
     * @param roleColor   the role color
     * @param parcel      the parcel
     * @param flags       the flags
     * @param identityMap the identity map
     */
    public static void write(com.meltadex.snandroid.helper.RoleColor roleColor, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written in this parcel is written as its identity alone, and read
        // resolves it back to the same object.
        int identity = identityMap.getKey(roleColor);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Layout: identity, then border, optional and required colors. read must consume them
            // in exactly this order, so any new field has to be added to both.
            identity = identityMap.put(roleColor);
            parcel.writeInt(identity);
            int value;
            value = roleColor.borderColor;
            parcel.writeInt(value);
            value = roleColor.optionalFieldColor;
            parcel.writeInt(value);
            value = roleColor.requireFieldColor;
            parcel.writeInt(value);
        }
    }

    /**
     * Gets parcel.
     *
     * @return the parcel
     */
    public com.meltadex.snandroid.helper.RoleColor getParcel() {
        return this.roleColor$$0;
    }

    /**
     * Describe contents int.
     *
     * @return the int
     */
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Read role color  parcelable.
     *
     * @param parcel      the parcel
     * @param identityMap the identity map
     * @return the role color
     */
    public static com.meltadex.snandroid.helper.RoleColor read(Parcel parcel, IdentityCollection identityMap) {
        com.meltadex.snandroid.helper.RoleColor roleColor = null;
        int identity;
        identity = parcel.readInt();
        // A repeated identity returns the earlier instance, so shared references stay shared after
        // reading.
        if (identityMap.containsKey(identity)) {
            // Reserved but not yet filled means the object is still being built, which is a loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            roleColor = ((com.meltadex.snandroid.helper.RoleColor) identityMap.get(identity));
        } else {
            // The slot is reserved and then filled right after construction, before the fields are
            // read.
            int reservation = identityMap.reserve();
            roleColor = new com.meltadex.snandroid.helper.RoleColor();
            identityMap.put(reservation, roleColor);
            int value;
            value = parcel.readInt();
            roleColor.borderColor = value;
            value = parcel.readInt();
            roleColor.optionalFieldColor = value;
            value = parcel.readInt();
            roleColor.requireFieldColor = value;
        }

        return roleColor;
    }

    /**
     * The type Creator.
     */
    public static final class Creator implements Parcelable.Creator<RoleColor$$Parcelable> {

        /**
         * Instantiates a new Creator.
         */
        public Creator() {
            super();
        }

        /**
         * Create from parcel role color  parcelable.
         *
         * @param parcel the parcel
         * @return the role color  parcelable
         */
        public RoleColor$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection here mirrors writeToParcel, so identities match the ones
            // the writer assigned.
            return new RoleColor$$Parcelable(RoleColor$$Parcelable.read(parcel, new IdentityCollection()));
        }

        /**
         * New array role color  parcelable [ ].
         *
         * @param size the size
         * @return the role color  parcelable [ ]
         */
        public RoleColor$$Parcelable[] newArray(int size) {
            return new RoleColor$$Parcelable[size];
        }
    }
}
